/*
 * Thin static wrappers over two platform calls, so other classes can create a notification channel
 * and register a broadcast receiver with flags through one place.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class ApiCompat {

    /**
     * Callers must check for API 26 first, as MyFirebaseMessagingService does before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }
}
