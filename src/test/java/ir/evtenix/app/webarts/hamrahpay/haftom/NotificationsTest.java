/*
 * Checks reminders and push messages through Robolectric's shadow services. alarm() finds the
 * scheduled alarm whose saved intent targets a receiver class and checks its repeat interval and
 * its first time of day. fire() runs that alarm and returns the notification posted under the
 * given id, and tapped() gives the intent behind a notification's tap. bookList() marks the user
 * registered before launching, so the splash leads to the book list, which is where the
 * notification permission is asked.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** Daily and discount reminders, push messages, the notification permission prompt. */
public class NotificationsTest extends AppTestBase {
    /**
     * The application whose shadow holds the started activities and the system services that every
     * helper reads.
     */
    final Application app = RuntimeEnvironment.getApplication();

    ActivityBookList bookList() {
        // check_register set to true skips registration, so after the splash's wait next() is the
        // book list.
        G.sharedPreferences.edit().putBoolean("check_register", true).commit();
        launchApp();
        pass(5000);
        return (ActivityBookList) next();
    }

    ScheduledAlarm alarm(Class<?> receiver, int days, int hour, int minute) {
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                Calendar first = Calendar.getInstance();
                first.setTimeInMillis(a.getTriggerAtMs());
                assertEquals(days * AlarmManager.INTERVAL_DAY, a.getIntervalMs());
                // Both sides are minutes of the day, so 16:15 is 16*60+15 = 975; the interval is
                // days × INTERVAL_DAY, for example 14 days for the discount alarm.
                assertEquals(hour * 60 + minute, first.get(Calendar.HOUR_OF_DAY) * 60 + first.get(Calendar.MINUTE));
                return a;
            }
        // A missing alarm fails with the receiver's name rather than returning null.
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** The alarm goes off: its broadcast reaches the receiver the manifest declares. */
    Notification fire(ScheduledAlarm a, int id) {
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(a);
        pass(10);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    static Intent tapped(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void dailyReminderAt1615OpensTheSplash() {
        launchApp();
        // The daily alarm repeats every day from 16:15 and posts under id 200.
        Notification n = fire(alarm(broadcast_receiver.class, 1, 16, 15), 200);
        assertEquals("Notification", n.getChannelId());
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("همیاربوک"));
        assertEquals(Activity_splash.class.getName(), tapped(n).getComponent().getClassName());
    }

    @Test
    public void discountReminderFromTheBookListOpensTheShop() {
        bookList();
        fire(alarm(broadcast_receiver.class, 1, 16, 15), 200); // a daily reminder is still shown
        // The discount alarm also posts under id 200, so it replaces the daily reminder fired just
        // before.
        Notification n = fire(alarm(broadcast_receiver_buy.class, 14, 20, 13), 200);
        assertEquals("NotificationOff", n.getChannelId());
        assertEquals(1, G.off_active);
        Intent tap = tapped(n);
        assertTrue(tap.getBooleanExtra("NOTIFY_WITH_OFF_MESSAGE", false));
        open(tap);
        pass(5000);
        // The tap carries a boolean extra, but the shop is started with the string YES under the
        // same key.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProduct.class.getName(), shop.getComponent().getClassName());
        assertEquals("YES", shop.getStringExtra("NOTIFY_WITH_OFF_MESSAGE"));
    }

    @Test
    public void pushTokenIsSentAtRegistrationAndAMessageOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token arrives before registration, and the later register request still carries it
        // as najvaclient.
        service.onNewToken("fcm-token-1");
        registerNewUser();
        assertEquals("fcm-token-1", backend.last("/register_user_v2").p("najvaclient"));

        Bundle message = new Bundle(); // a notification message as Firebase delivers it
        // These gcm.n keys are the ones RemoteMessage reads as a notification's flag, title and
        // body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "آزمون جدید");
        message.putString("gcm.n.body", "آزمون فصل دوم آماده است");
        service.onMessageReceived(new RemoteMessage(message));
        // The pushed message is posted under id 0.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("آزمون جدید", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("آزمون فصل دوم آماده است", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Activity_splash.class.getName(), tapped(n).getComponent().getClassName());
    }

    @Test
    public void deniedNotificationsAskForTheSettingsEveryFifthStart() {
        deny(bookList()); // first start
        // After a first denial no settings prompt appears yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Setting ad_count to 5 puts the next start on the start where the prompt appears.
        G.sharedPreferences.edit().putInt("ad_count", 5).commit();
        deny((ActivityBookList) open(new Intent(app, ActivityBookList.class)));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("مجوز ارسال نوتیفیکیشن دانش‌نما", shadowOf(prompt).getTitle().toString());
        // The positive button opens the app's details screen in system settings, addressed by a
        // package: URI.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(10);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /**
     * Checks that POST_NOTIFICATIONS was the only permission asked, then answers with the same
     * request code and DENIED, as happens when the user refuses.
     */
    static void deny(ActivityBookList a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
    }
}
