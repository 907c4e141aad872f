// Stand-in for Firebase Cloud Messaging's client: the push server can't be had, and the
// served firebase-messaging needs AndroidX and a Google project. It keeps the topics
// that the app subscribes to; nothing is sent anywhere.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void and records the topic at once, whereas the real method returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public Set<String> getTopics() {
        return topics;
    }
}
