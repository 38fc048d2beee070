/*
 * Posts a reminder notification each time the broadcast is received. Its body is one sentence
 * picked at random by getRandomSentence, and tapping it opens Activity_splash through an immutable
 * PendingIntent. It uses channel "Notification" and notification id 200, the same id
 * broadcast_receiver_buy posts with, so either receiver's notification replaces the other's while
 * it is still showing.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

public class broadcast_receiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent_main = new Intent(context, Activity_splash.class);
        // With CLEAR_TOP, if Activity_splash is already in the task, the activities above it are
        // finished before it is delivered.
        intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bitmap picture = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.n_bell);

        // Request code 0 keeps this PendingIntent separate from the one broadcast_receiver_buy
        // builds with request code 1 for the same activity, which carries an extra. FLAG_IMMUTABLE
        // means the intent cannot be altered when it is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_main, PendingIntent.FLAG_IMMUTABLE);


        // setAutoCancel(false) leaves the notification in the shade after it is tapped, until the
        // user dismisses it or the next post with id 200 replaces it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Notification")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notif) // Small Icon که در حالت بسته دیده خواهد شد
                .setContentTitle("همیاربوک")
                .setContentText(getRandomSentence())
                .setAutoCancel(false)
                .setLargeIcon(picture);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        managerCompat.notify(200, builder.build());

    }

    /**
     * Builds the array on each call and returns one of its 25 entries uniformly at random.
     * nextInt(25) yields 0 to 24, so the index stays in bounds; for example, 3 returns the fourth
     * sentence.
     */
    public static String getRandomSentence() {
        String[] sentences = {
                "موفقیت از تو، ابزارش از همیاربوک! شروع کنیم؟",
                "با همیاربوک، شاگرد اول کلاس بودن فقط یه قدم فاصله داره!",
                "وقتشه که سختی های درس رو آسون کنی! با همیاربوک برو جلو ، ما همراهتیم.",
                "آماده ای تکالیف تو جواب بدی؟ همیاربوک اینجاست!",
                "همیاربوک همراه تو برای درس خوندن هوشمندانه تر!",
                "شاگرد اول شدن یه راز داره: استفاده از همیاربوک!",
                "مشق فردات چیه؟ همیاربوک آمادست که برای درس فردا همراهیت کنه!",
                "میخوای یه مرور کوتاه برای درس فردا داشته باشیم ! با همیاربوک شروع کن.",
                "قبل از خواب، درسات رو مرور کردی؟ همیاربوک منتظرته!",
                "موفقیت فردا، با تلاش امروز! با همیاربوک هر روز ، برای فردایی بهتر آماده شو !",
                "با همیاربوک ، برای فردا آماده شو و با خیال راحت برو سر کلاس!",
                "هر روز یه قدم نزدیک تر به هدفت! امروز نوبت تو  و همیاربوکه.",
                "حل تکالیفت منتظر تو ان! بیا تو همیاربوک و شروع کن!",
                "یه مرور سریع بریا درس فردا، همیاربوک همیشه همراهته !",
                "موفقیت فردا از الان شروع میشه! با همیاربوک درسهات رو مرور کن!",
                "فردا یه روز بزرگه؟؟؟  الان با همیاربوک آمادگیت رو برای شاگرد اول بودن بساز!",
                "میخوای شاگرد اول کلاس بشی؟ با همیاربوک قدم به قدم به هدفت نزدیکتر شو!",
                "شاگرد زرنگ کلاس بودن دور نیست! فقط کافیه هر روز با همیاربوک جلو بری.",
                "تو هم میتونی شاگرد زرنگ کلاس باشی، با کمک همیاربوک حتما شدنیه !",
                "همه دنبال موفقیتن، ولی شاگرد زرنگ کلاس همیاربوک رو داره! تو هم زرنگی ؟",
                "وقتشه که به همه نشون بدی شاگرد اول بودن یعنی چی! همیاربوک همراهته.",
                "مسیر شاگرد اول شدن رو با همیاربوک کوتاهتر کن!",
                "سلام شاگرد زرنگ کلاس، میدونستی با همیاربوک مسیر موفقیتت هموارتره!",
                "می خوای تو کلاس بدرخشی؟ با همیاربوک شاگرد اول شدن دست یافتنیه!",
                "تو پتانسیل شاگرد اول شدن رو داری، همیاربوک فقط کمکت می کنه بهش برسی!"
    };
        Random random = new Random();
        return sentences[random.nextInt(sentences.length)];
    }

}
