/*
 * Runs the launch screen: while the views animate, it reads saved state from the "MyDataStack"
 * preferences and works out whether this device still has to be registered with the install server
 * and which screen comes next. starter chooses the path. It goes through main_function, which
 * sends the install request and then opens the register dialog or the book list after a delay, or
 * it shows the internet dialog. It also fetches server options when online and re-arms the daily
 * alarm. Volley callbacks write server replies into G and back into the same preferences.
 * init_notif must run before setAllNotif, because the alarm manager and pending intents it sets
 * are static and shared with the static scheduling methods.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_splash extends AppCompatActivity {
    ProgressBar prgDownloader;
    TextView txtPercent, txtMiniName, txtTitle, txtSemiTitle, txtSemiTitleg;
    ImageView logobigblure, logominiblure, logosplash, logooverflow, logolow, imgStudent, imgFooter, logobg;
    Animation animate, splash_rotion, logo, fadein, fadeout, slideup, apear;
    /**
     * Static so that the static install_server_again can write through it; it stays null until
     * starter assigns it.
     */
    private static SharedPreferences sharedPreferences;
    boolean check_db = false;
    boolean check_register = false;
    boolean install = false;
    private long megAvailable = 0;
    int download_counter = 1;
    DialogRegister register_dialog;
    DialogInternet internet_dialog;
    /**
     * Default used for every boolean read from preferences, so a key that was never stored reads
     * as false.
     */
    private static final boolean DEFAULT = false;
    static boolean internetDialog;
    /**
     * URL_INSTALL and URL_LOAD are appended to G's setup and option server addresses to form the
     * two endpoints used here.
     */
    static String model_name = "", model_version = "", URL_INSTALL = "install", URL_LOAD = "setup_option";
    static AlarmManager alarmManager;
    /**
     * Filled by init_notif; the static cancel and scheduling methods depend on them being set
     * first.
     */
    static PendingIntent pendingIntent_buy, pendingIntent_reOpen;
    /**
     * Allows a single retry of a failed install request; nothing in this class resets it, so the
     * limit applies for this activity instance.
     */
    boolean server2try = false;
    /**
     * Launch extras, read by go_book_list to decide whether to send the user to the shop instead.
     */
    Bundle extras = null;

    @Override
    protected void onResume() {
        // Set before the base call so that code elsewhere which loads images or starts activities
        // through G.currentActivity targets this screen.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // init_notif must come before starter, which calls setAllNotif using the alarm manager and
        // pending intents it creates; pre_install fills the model name and version that the
        // install request sends.
        init_notif();
        pre_install();


        animate = AnimationUtils.loadAnimation(this, R.anim.animate);
        splash_rotion = AnimationUtils.loadAnimation(this, R.anim.splash_rotion);
        logo = AnimationUtils.loadAnimation(this, R.anim.logo);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slideup);
        apear = AnimationUtils.loadAnimation(this, R.anim.apear);

        logobigblure = findViewById(R.id.logobigblure);
        logominiblure = findViewById(R.id.logominiblure);
        logosplash = findViewById(R.id.logosplash);
        logooverflow = findViewById(R.id.logooverflow);
        logolow = findViewById(R.id.logolow);
        imgStudent = findViewById(R.id.imgStudent);
        imgFooter = findViewById(R.id.imgFooter);
        logobg = findViewById(R.id.logobg);
        txtMiniName = findViewById(R.id.txtMiniName);
        txtTitle = findViewById(R.id.txtTitle);
        txtSemiTitle = findViewById(R.id.txtSemiTitle);
        txtSemiTitleg = findViewById(R.id.txtSemiTitleg);

        txtSemiTitleg.setText(" گام به گام " + G.APP_NAME_FA_MINI);

        logobigblure.startAnimation(animate);
        logominiblure.startAnimation(splash_rotion);
        logosplash.startAnimation(logo);
        imgStudent.startAnimation(slideup);
        txtMiniName.startAnimation(slideup);
        txtTitle.startAnimation(slideup);
        txtSemiTitle.startAnimation(slideup);
        txtSemiTitleg.startAnimation(slideup);
        imgFooter.startAnimation(apear);
        logobg.startAnimation(apear);
        logooverflow.startAnimation(fadeout);
        logolow.startAnimation(fadein);
        // Forces right-to-left layout whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Read before starter so that the delayed go_book_list task can see whether a discount
        // notification opened the app.
        extras = getIntent().getExtras();

        starter();

        txtMiniName.setText(G.APP_NAME_FA);
    }

    /**
     * Collects the device model and the app's versionName for the install parameters; if the
     * package lookup throws, model_version keeps its earlier value, which starts out empty.
     */
    private void pre_install() {
        model_name = Build.MODEL;
        try {
            PackageInfo pInfo = G.context.getPackageManager().getPackageInfo(getPackageName(), 0);
            model_version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the device is not yet installed and is offline, only the internet dialog is shown, so
     * neither the install request nor the register or book-list step runs. An installed device
     * goes straight to main_function. Separately, options are fetched when online; when offline,
     * the last saved server time is restored, or 0 if none was ever stored.
     */
    private void starter() {
        sharedPreferences = getSharedPreferences("MyDataStack", MODE_PRIVATE);
        check_db = true;
        check_register = sharedPreferences.getBoolean("check_register", DEFAULT);

        install = sharedPreferences.getBoolean("install", DEFAULT);
        // install_id reads as 0 until an install reply has stored a real one.
        G.install_id = sharedPreferences.getInt("install_id", 0);

        if (!install) {
            if (G.isNetworkAvailable(G.context))
                main_function();
            else
                open_internet_dialog();
        } else
            main_function();
//========================================================================================= Check INTERNET
        if (G.isNetworkAvailable(G.context))
            getMainData();
        else
            G.unixTime = sharedPreferences.getInt("last_unix", 0);

        setAllNotif();
    }

    private void init_notif() {
        notification_channel();

        // Both broadcasts use request code 0 but target different receiver classes, so they are
        // distinct PendingIntents and each can be cancelled on its own.
        pendingIntent_reOpen = PendingIntent.getBroadcast(
                getApplicationContext(), 0, new Intent(this, broadcast_receiver.class),
                PendingIntent.FLAG_IMMUTABLE);

        pendingIntent_buy = PendingIntent.getBroadcast(
                getApplicationContext(), 0, new Intent(this, broadcast_receiver_buy.class),
                PendingIntent.FLAG_MUTABLE);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Clears any alarm held by either PendingIntent, then schedules only the reopen broadcast
     * daily at 16:15; the buy alarm stays cancelled after this runs.
     */
    private void setAllNotif() {

        cancel_pendingIntent_buy();

        cancel_pendingIntent_reOpen();

        setRepeatingAlarmEveryXDays(1, 16, 15, pendingIntent_reOpen);
    }

    /**
     * Channels exist only from Android 8.0, hence the version checks. "Notification" gets default
     * importance and "NotificationOff" gets high importance, which lets discount notices interrupt
     * more prominently.
     */
    private void notification_channel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Notification"
                    , "همیاربوک", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("برنامه همیاربوک");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NotificationOff"
                    , "همیاربوک", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("تخفیف های همیاربوک");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Uses the elapsed-realtime clock, which keeps counting in deep sleep and ignores wall-clock
     * changes. The first firing is one interval from now; for example, minute = 30 gives dt =
     * 1,800,000 ms and a first alarm 30 minutes later.
     */
    public static void setRepeatingAlarmEveryXMinutes(int minute, PendingIntent pendingIntent) {
        long dt = minute * 60000;
        long time = SystemClock.elapsedRealtime() + dt;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, dt
                , pendingIntent);
    }

    public static void setRepeatingAlarmEveryXDays(int day, int hour, int minute, PendingIntent pendingIntent) {
        // The 24L forces long arithmetic for the product; day = 1 gives 86,400,000 ms.
        long dt = day * 24L * 60 * 60 * 1000;

        Calendar c = Calendar.getInstance();
        // First alarm at the given hour and minute of today, or tomorrow if that time has passed
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Example: called at 17:00 for 16:15, today's 16:15 has passed, so the first alarm moves
        // to 16:15 tomorrow; at 09:00 it would fire today.
        if (c.getTimeInMillis() < System.currentTimeMillis())
            c.add(Calendar.DAY_OF_YEAR, 1);

        long triggerAtMillis = c.getTimeInMillis();

        // RTC_WAKEUP uses wall-clock time and wakes the device; later firings are spaced by dt
        // from the first one rather than recomputed from hour and minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, dt
                , pendingIntent);
    }

    public static void cancel_pendingIntent_buy() {
        // alarmManager must already be set by init_notif; cancel removes any alarm whose
        // PendingIntent matches this one.
        alarmManager.cancel(pendingIntent_buy);
    }

    public static void cancel_pendingIntent_reOpen() {
        alarmManager.cancel(pendingIntent_reOpen);
    }

    /**
     * Starts the install request if one is still needed, then chooses the next screen from the
     * stored register flag. Both follow-ups run after a delay, while the install reply arrives
     * whenever the server answers.
     */
    private void main_function() {

        start_install();

        if (check_register) {
            go_book_list();
        } else {
            open_register_popup();
        }
    }

    /**
     * Posts an empty form to the options endpoint. On a SUCCESS reply it copies the server date,
     * Unix time and feature switches into G, and caches the time as last_unix for later offline
     * launches.
     */
    private void getMainData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_OPTION + URL_LOAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException for a missing key, so a reply
                                // that lacks a later key leaves the earlier G fields already
                                // updated and skips saving last_unix.
                                if (jsonObject.length() > 0 && jsonObject.getString("STATUS").equals("SUCCESS")) {
                                    G.persianDate = jsonObject.getString("DATE");
                                    G.unixTime = Integer.parseInt(jsonObject.getString("UNIX_DATE"));
                                    // STORY_ACTIVE, STORE_ACTIVE, ASK_NEW_ACTIVE and
                                    // VIDEO_PRACTICE_ACTIVE are only ever switched on here, so a
                                    // value other than "1" leaves whatever G already holds;
                                    // ASK_VIEW_ACTIVE alone is set either way.
                                    if (jsonObject.getString("STORY_ACTIVE").equals("1"))
                                        G.STORY_ACTIVE = true;
                                    if (jsonObject.getString("STORE_ACTIVE").equals("1"))
                                        G.STORE_ACTIVE = true;
                                    if (jsonObject.getString("ASK_VIEW_ACTIVE").equals("1"))
                                        G.ASK_VIEW_ACTIVE = true;
                                    else
                                        G.ASK_VIEW_ACTIVE = false;
                                    if (jsonObject.getString("ASK_NEW_ACTIVE").equals("1"))
                                        G.ASK_NEW_ACTIVE = true;
                                    if (jsonObject.getString("VIDEO_PRACTICE_ACTIVE").equals("1"))
                                        G.VIDEO_PRACTICE_ACTIVE = true;

                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putInt("last_unix", G.unixTime);
                                    // commit writes the preferences before returning, so the
                                    // cached time is stored by the time the callback ends.
                                    edit.commit();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    /**
     * Waits 4 s, so the splash animations play first, then shows a non-cancelable DialogInternet
     * sized to 90% of the screen; on a 1080×2400 display the window is 972×2160.
     */
    private void open_internet_dialog() {
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed())
                    return; // the user left the splash meanwhile
                // Static flag recording that the internet dialog has been shown; nothing in this
                // class clears it.
                internetDialog = true;
                internet_dialog = new DialogInternet(Activity_splash.this);
                internet_dialog.setCancelable(false);
                internet_dialog.show();
                int dialogWidth = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int dialogHeight = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                internet_dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }, 4000);
    }

    /**
     * Does nothing once the install flag is stored; otherwise it sends the install request, or
     * shows the internet dialog when offline.
     */
    private void start_install() {
        if (!install)
            if (G.isNetworkAvailable(G.context))
                install_server();
            else
                open_internet_dialog();
    }

    /**
     * Registers this device with the setup server by posting the device id, model, type "1" and
     * app version. INSTALL_SUCCESS and DATA_REPETITIVE both count as installed, so a device the
     * server already knows still has its install_id stored locally.
     */
    private void install_server() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_SETUP + URL_INSTALL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", "install_server json: " + response);

                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("STATUS").toString().equals("INSTALL_SUCCESS") || jsonObject.getString("STATUS").toString().equals("DATA_REPETITIVE")) {
                                    G.install_id = Integer.parseInt(jsonObject.getString("install_id"));
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putBoolean("install", true);
                                    edit.putInt("install_id", G.install_id);
                                    edit.commit();
                                }
                                // Other statuses, such as INSTALL_FAILED or DATA_NOT_VALID, change
                                // nothing, so install stays false and the next launch tries again.
                                if (jsonObject.getString("STATUS").toString().equals("INSTALL_FAILED")) {
                                } else if (jsonObject.getString("STATUS").toString().equals("DATA_NOT_VALID")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "error install : " + error);
                G.changeServer();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!server2try) {
                            Toast.makeText(G.context, "درحل تلاش مجدد", Toast.LENGTH_LONG).show();
                            server2try = true;
                            // Builds a fresh request, re-reading G.SERVER_ADDRESS_SETUP after the
                            // G.changeServer() call.
                            install_server();
                        } else
                            Toast.makeText(G.context, "مشکل در اتصال به سرور از برنامه خارج و چند دقیقه بعد تلاش کنید", Toast.LENGTH_LONG).show();
                    }
                }, 2000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device", G.device_id);
                params.put("mobile", model_name);
                params.put("type", "1");
                params.put("version", model_version);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    /**
     * Static form of install_server with the same request and the same handling of a successful
     * reply, but errors are dropped with no retry. It writes through the static sharedPreferences,
     * so starter must have assigned it in this process first.
     */
    public static void install_server_again() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_SETUP + URL_INSTALL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("STATUS").toString().equals("INSTALL_SUCCESS") || jsonObject.getString("STATUS").toString().equals("DATA_REPETITIVE")) {
                                    G.install_id = Integer.parseInt(jsonObject.getString("install_id"));
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putBoolean("install", true);
                                    edit.putInt("install_id", G.install_id);
                                    edit.commit();
                                }
                                if (jsonObject.getString("STATUS").toString().equals("INSTALL_FAILED")) {
                                } else if (jsonObject.getString("STATUS").toString().equals("DATA_NOT_VALID")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device", G.device_id);
                params.put("mobile", model_name);
                params.put("type", "1");
                params.put("version", model_version);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    /**
     * After the same 4 s delay as the internet dialog, shows a non-cancelable DialogRegister at
     * 90% of screen width and height, so back cannot skip registration.
     */
    private void open_register_popup() {
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed())
                    return; // the user left the splash meanwhile
                register_dialog = new DialogRegister(Activity_splash.this);
                register_dialog.setCancelable(false);
                register_dialog.show();
                int dialogWidth = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int dialogHeight = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                register_dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }, 4000);
    }

    /**
     * After 5 s, a launch whose extras set NOTIFY_WITH_OFF_MESSAGE to true goes to the shop
     * through G.goShopWithNotifOff(), and this method does not finish the splash. Any other launch
     * opens ActivityBookList and finishes the splash, so back does not return to it.
     */
    private void go_book_list() {
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed())
                    return; // the user left the splash meanwhile
                if (extras != null && extras.containsKey("NOTIFY_WITH_OFF_MESSAGE")
                        && extras.getBoolean("NOTIFY_WITH_OFF_MESSAGE", false)) {
                    G.goShopWithNotifOff();
                } else {
                    Intent goToActivity = new Intent(Activity_splash.this, ActivityBookList.class);
                    startActivity(goToActivity);
                    finish();
                }
            }
        }, 5000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
