// Stand-in for the Crashlytics crash-reporting kit, which is not served: the app only
// hands an instance to Fabric.with(), and nothing is reported anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
