/*
 * Turns incoming push messages that have a notification part into a system notification that opens
 * MainActivity. The title and body, together with the url_source and url_cta_text data entries,
 * travel as intent extras that MainActivity.showIntentDialog reads to build its dialog. When the
 * data holds a picture_url, the image is downloaded and shown as a big picture. On Android O and
 * later, a notification channel is created before posting.
 */
package book.nooken.kg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import kg.nooken.book.toolor.kulaganda.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
        }
    }

    /**
     * Every call posts with notification id 0, so a new message replaces the previous notification
     * instead of stacking next to it.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        String channelId = "channel_id";

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", notification.getTitle());
        intent.putExtra("body", notification.getBody());
        // These two are null when the message data lacks them; MainActivity then shows a close
        // button only, or the default open label.
        intent.putExtra("url_source", data.get("url_source"));
        intent.putExtra("url_cta_text", data.get("url_cta_text"));

        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent once;
        // FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, channelId).setContentTitle(notification.getTitle()).setContentText(notification.getBody()).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent).setTicker(notification.getTitle()).setLargeIcon(icon).setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setLights(ContextCompat.getColor(this, R.color.colorPrimaryDark), 1000, 300).setPriority(NotificationCompat.PRIORITY_MAX).setSmallIcon(R.mipmap.ic_launcher);

        // The image is fetched synchronously before posting. A missing or empty picture_url skips
        // the download, and an IOException is only logged, which leaves the plain text style.
        try {
            String picture_url = data.get("picture_url");
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                InputStream inputStream = url.openConnection().getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Recreating one with the same id on later messages
        // doesn't reset settings the user changed, and the channel's importance governs there
        // instead of setPriority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, "channel_name", importance);
            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Alternating milliseconds starting with a pause: wait 100, vibrate 200, wait 300,
            // vibrate 400, wait 500.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }
}
