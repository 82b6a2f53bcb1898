/*
 * Feeds RemoteMessages to MyFirebaseMessagingService under Robolectric and inspects what the
 * shadow NotificationManager holds. receive runs one message on a new service and checks what
 * every posted notification shares, its channel, title and body, under id 0; the tests then check
 * the icon, color, priority, picture style and the one-shot PendingIntent that reopens
 * MainActivity with the message's extras.
 */
package book.nooken.kg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kg.nooken.book.toolor.kulaganda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static Notification receive(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("Title", "Body", data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-null channel shows the service created channel_id before posting.
        assertNotNull(manager.getNotificationChannel("channel_id"));
        // Only the notification held under id 0 is read, and it must carry this message's title.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("channel_id", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    @Test
    public void messagePostsANotificationThatOpensMainActivityWithItsExtras() {
        Map<String, String> data = new HashMap<>();
        data.put("url_source", "https://example.com/a");
        data.put("url_cta_text", "Read");
        // A file URI to the bundled launcher image lets the picture download succeed with no
        // network.
        data.put("picture_url", new File("src/main/res/mipmap/ic_launcher.png").toURI().toString());

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data-only message is skipped, and an older message's extras don't stay on the next tap.
        service.onMessageReceived(new RemoteMessage(null, null, data));
        service.onMessageReceived(new RemoteMessage("Old", "Old", data));
        Notification notification = receive(data);

        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(0xFF303F9F, notification.color);
        // 2 is Notification.PRIORITY_MAX.
        assertEquals(2, notification.priority);
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        // Masking keeps only FLAG_ONE_SHOT, so other flags may be set alongside it.
        assertEquals(PendingIntent.FLAG_ONE_SHOT, pending.getFlags() & PendingIntent.FLAG_ONE_SHOT);
        Intent intent = pending.getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // These are the same extra keys that make MainActivity show its message dialog in
        // MainActivityTest.
        assertEquals("Title", intent.getStringExtra("title"));
        assertEquals("Body", intent.getStringExtra("body"));
        assertEquals("https://example.com/a", intent.getStringExtra("url_source"));
        assertEquals("Read", intent.getStringExtra("url_cta_text"));
    }

    @Test
    public void failedPictureDownloadLeavesThePlainNotification() {
        Map<String, String> data = new HashMap<>();
        // A file that doesn't exist makes the download fail, yet the notification is still posted,
        // just without the big-picture template.
        data.put("picture_url", new File("missing.png").toURI().toString());

        assertNull(receive(data).extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
