// Stand-in for Firebase Cloud Messaging's message: a title, a body and a data map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * Built straight from title, body and data here; the library's message is built from a Bundle.
     */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        // Neither title nor body makes a data-only message, which has no notification part.
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
