/*
 * Receives Firebase Cloud Messaging callbacks. A new token is saved to G.firebaseClientID and to
 * shared preferences. An incoming message with a notification payload is shown as a local
 * notification that opens the splash screen when tapped. Data-only messages are ignored.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) { // get token/ID this time once and when change
        G.firebaseClientID = s;
        // Empty tokens are not persisted. commit writes synchronously, so the stored value is on
        // disk before the callback returns.
        if (G.firebaseClientID != null && G.firebaseClientID.length() != 0) {
            SharedPreferences.Editor editor = G.sharedPreferences.edit();
            editor.putString("firebaseClientID", G.firebaseClientID);
            editor.commit();
        }
    }
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if(message.getNotification() != null){
            showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    public void showNotification(String title, String body){
        Intent intent = new Intent(this, Activity_splash.class);
        // CLEAR_TOP drops any activities above an existing splash instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // The vibrate pattern alternates wait and vibrate durations: wait 1 s, vibrate 1 s, pause
        // 1 s, vibrate 1 s, pause 1 s. This channel id must match the one created below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),"notification_channel")
                .setSmallIcon(R.drawable.ic_launcher_web)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000,1000,1000,1000,1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel that already exists with the same id changes nothing, so
            // repeating this call keeps the first channel's settings.
            NotificationChannel notificationChannel = ApiCompat.createNotificationChannel("notification_channel", "notification_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A fixed id of 0 means each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0,notificationBuilder.build());
    }
}
