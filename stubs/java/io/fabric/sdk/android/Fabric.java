// Stand-in for Fabric, the crash-reporting service's start-up, which is not served:
// it takes the kits it is handed and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        // The kits are ignored and every call returns a new object, unlike Fabric, which sets up
        // the kits once and returns one shared instance.
        return new Fabric();
    }
}
