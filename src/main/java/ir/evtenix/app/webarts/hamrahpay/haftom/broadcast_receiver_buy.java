/*
 * Starts a time-limited discount offer when the broadcast fires. It marks the offer active in G,
 * stores the start time, and posts a notification whose tap or action button opens Activity_splash
 * with NOTIFY_WITH_OFF_MESSAGE set to true.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class broadcast_receiver_buy extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Activate the discount offer and remember when it started
        G.off_active = 1;

        SharedPreferences sharedPreferences = G.context.getSharedPreferences("MyDataStack", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // off_time is in epoch milliseconds. apply() updates the in-memory preferences at once and
        // writes the file in the background, so later readers of MyDataStack see the value
        // immediately.
        editor.putLong("off_time", System.currentTimeMillis());
        editor.apply();


        Intent intent_main = new Intent(context, Activity_splash.class);
        intent_main.putExtra("NOTIFY_WITH_OFF_MESSAGE" , true);
        intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bitmap picture = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.buy_icon);

        // Request code 1 keeps this PendingIntent distinct from broadcast_receiver's (code 0) for
        // the same activity, since extras alone do not distinguish two PendingIntents. The same
        // PendingIntent serves both the tap and the action button.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent_main, PendingIntent.FLAG_IMMUTABLE);


        // Unlike the reminder, setAutoCancel(true) removes this notification once it is tapped,
        // and its id 200 replaces a reminder that is still showing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NotificationOff")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notif) // Small Icon که در حالت بسته دیده خواهد شد
                .setContentTitle("تخفیف ۲۵٪ همیاربوک")
                .setContentText("فرصت ویژه ، فقط تا ۲۴ ساعت آینده ! فقط برای تو !")
                .setAutoCancel(true)
                .setLargeIcon(picture)
                .addAction(R.drawable.back_icon, "برای خرید، بزن رو این پیام", pendingIntent);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        managerCompat.notify(200, builder.build());

    }


}
