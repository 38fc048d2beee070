/*
 * Runs a settings screen that shows and shares a device code, shows the user's account details,
 * activates the app offline with a 16-character code, and pulls content updates from a server into
 * the local database one step at a time. For updates, startTimer first asks the updater's counter
 * endpoint how many steps are pending and stores the count in G.needUpdate. It then calls
 * startUpdate once per step, and each answer is applied through the insert, edit and delete
 * helpers, which write the row and then record the new database version. G.needUpdate,
 * G.databaseVersion and _counter are shared by these calls and decide when a run ends. Offline
 * activation posts the entered code and, on success, records the purchase in the database and in
 * preferences. Below Android 10 the device code needs READ_PHONE_STATE, which is requested through
 * EasyPermissions callbacks.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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

import ir.evtenix.app.webarts.hamrahpay.haftom.helper.CryptoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ActivitySetting extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code that ties the permission request in PhoneTask to the AfterPermissionGranted
     * annotation and the EasyPermissions callbacks.
     */
    private static final int RC_PHONE_PERM = 124;
    private static final String TAG = "TAG";
    private static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE};
    ImageView darkmoon, logooverflow, logolow;
    Animation fadein, fadeout, rotate180, apear;
    Button btnSupport, btnPersonal, btnActiveOffline, btnUpdate;
    TextView txtDeviceCode, txtVersion;
    DatabaseAccess databaseAccess;
    /**
     * One-based number of the next update step, shown as "_counter/G.needUpdate" in the progress
     * text; reset to 1 when a run finishes or fails.
     */
    int _counter = 1;
    SharedPreferences sharedPreferences;
    /**
     * _code holds the last offline code typed by the user and is read by InitializeOffline's
     * request parameters when the request body is built.
     */
    String _username = "", _api = "", _code = "";
    ViewGroup lytDevice, lytOffline, lytUpdate, lytDownload;
    DialogPermistion permistion_dialog;
    EditText edtCodeOffline;
    /**
     * Set while an offline activation is in progress so that repeated taps within five seconds
     * send nothing.
     */
    boolean btnPressed = false;
    DialogMessage DialogMessage_Personal;
    ProgressBar progressBar_cyclic;
    private TextView txtProgressbar;
    String deviceCode = "";

    @Override
    protected void onResume() {
        // PhoneTask is static and requests the permission through G.currentActivity, so this
        // activity must be registered here before that request can target it.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The layout is forced right-to-left whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        sharedPreferences = getSharedPreferences("MyDataStack", Context.MODE_PRIVATE);
        txtDeviceCode = findViewById(R.id.txtDeviceCode);

        // From API 29 (Android 10) on, the device code is built without asking for the phone
        // permission and ends with the ">10" suffix. Older versions need READ_PHONE_STATE first,
        // so without it a permission dialog is opened, and the code is filled in later by
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            deviceCode = G.getDeviceIDTelephony(G.context) + "\n" +
                    G.APP_NAME_FA + getString(R.string.name_1401) + "\nA >10";
            txtDeviceCode.setText(deviceCode);
        } else if (!hasPhonePermission()) {
            open_permistion_dialog();
        } else {
            getdeviceunder10();
        }

        btnSupport = findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // Shares whatever deviceCode holds at tap time; before the permission is granted
                // on older Android versions this is still the empty string.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, deviceCode);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });


        sharedPreferences = getSharedPreferences("MyDataStack", Context.MODE_PRIVATE);
        _username = sharedPreferences.getString("username", "");
        _api = sharedPreferences.getString("api", "");

        txtProgressbar = findViewById(R.id.txtProgressbar);
        lytDownload = findViewById(R.id.lytDownload);

        progressBar_cyclic = findViewById(R.id.progressBar_cyclic);
        progressBar_cyclic.setIndeterminate(true);
        // Tints the spinning indicator shown during an update run with a fixed orange-red colour.
        progressBar_cyclic.getIndeterminateDrawable().setColorFilter(Color.rgb(242, 110, 79), PorterDuff.Mode.SRC_IN);

        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lytDownload.getVisibility() != View.VISIBLE) // not while an update runs
                    startTimer();
            }
        });

        Bundle extra = getIntent().getExtras();
        // A caller can pass ON_FORCE=true to start the update run as soon as the screen opens,
        // without a tap.
        if (extra != null && extra.containsKey("ON_FORCE")) {
            boolean ON_FORCE = extra.getBoolean("ON_FORCE", false);
            if (ON_FORCE) {
                startTimer();
            }
        }

        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(G.app_version);

        btnActiveOffline = findViewById(R.id.btnActiveOffline);

        btnPersonal = findViewById(R.id.btnPersonal);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    open_DialogMessage_Personal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        edtCodeOffline = findViewById(R.id.edtCodeOffline);

        btnActiveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _code = edtCodeOffline.getText().toString();
                // Only codes of exactly 16 characters get past this check; the first six must then
                // form a number strictly between 700000 and 999999. For example,
                // "7512340000000000" gives 751234 and is accepted, while a code starting with
                // 700000 or 999999 is rejected.
                if (_code.length() != 16) {
                    Toast.makeText(G.context, "کد به درستی وارد نشده است", Toast.LENGTH_LONG).show();
                } else {
                    int code = Integer.parseInt(_code.substring(0, 6));

                    if (700000 < code && 999999 > code) {
                        if (!btnPressed) {
                            // The flag is cleared five seconds later whether or not a network was
                            // available. Without a network nothing is sent and no toast appears.
                            btnPressed = true;
                            if (G.isNetworkAvailable(getBaseContext())) {
                                G.getUserMeta();
                                Toast.makeText(G.context, "لطفا صبر کنید...", Toast.LENGTH_SHORT).show();
                                InitializeOffline();
                            }
                            G.HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnPressed = false;
                                }
                            }, 5000);
                        }
                    } else {
                        Toast.makeText(G.context, "کد به درستی وارد نشده است", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        Animate();
    }

    /**
     * Builds the account text from the stored phone and username, then a purchased-product line
     * when G.y() returns true, then whatever G.OldList() returns. Any exception from the product
     * check is swallowed, and the line is left out.
     */
    private void open_DialogMessage_Personal() throws Exception {

        String phone = sharedPreferences.getString("phone", "");
        String username = sharedPreferences.getString("username", "");
        String exam = "";

        String oldlist = G.OldList();
        try {
            if (G.y())
                exam = "محصول خریداری شده: \n" + G.getsetting("level");
        } catch (Exception e) {
        }

        DialogMessage_Personal = new DialogMessage(this, "اطلاعات حساب کاربر", "شماره تلفن ثبت شده:\n" +
                phone + "\nشناسه کاربری:\n" + username + "\n" + exam + oldlist + "\n");
        DialogMessage_Personal.show();

        // The dialog takes 90% of the screen in each direction; on a 1080x2340 display that is
        // 972x2106 pixels. The size is applied after show().
        int dialogWidth = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int dialogHeight = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.90);
        DialogMessage_Personal.getWindow().setLayout(dialogWidth, dialogHeight);


    }

    /**
     * Builds the device code for devices below Android 10 and is called only once the phone
     * permission is held, either directly from onCreate or from onPermissionsGranted.
     */
    private void getdeviceunder10() {
        deviceCode = G.getDeviceIDTelephony(G.context) + "\n" +
                G.APP_NAME_FA + getString(R.string.name_1401) + "\nA <10";
        txtDeviceCode.setText(deviceCode);
    }

    /**
     * The three layouts share one "apear" animation instance, so they enter together.
     */
    private void Animate() {
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        rotate180 = AnimationUtils.loadAnimation(this, R.anim.rotate);
        apear = AnimationUtils.loadAnimation(this, R.anim.apear);

        logooverflow = findViewById(R.id.logooverflow);
        logolow = findViewById(R.id.logolow);
        darkmoon = findViewById(R.id.imgdarkmoon);
        lytOffline = findViewById(R.id.lytOffline);
        lytUpdate = findViewById(R.id.lytUpdate);
        lytDevice = findViewById(R.id.lytDevice);

        logooverflow.startAnimation(fadeout);
        logolow.startAnimation(fadein);
        darkmoon.startAnimation(rotate180);
        lytOffline.startAnimation(apear);
        lytUpdate.startAnimation(apear);
        lytDevice.startAnimation(apear);
    }

    /**
     * Entry point of an update run and also its loop body. A run needs G.xxxx2(true) to return
     * true; otherwise only a toast is shown. With steps pending, each call shows the progress,
     * advances _counter and starts one step. With G.needUpdate at zero or below, it fetches the
     * pending count first and calls itself again.
     */
    private void startTimer() {
        if (G.xxxx2(true)) {
            if (G.needUpdate > 0) {
                lytDownload.setVisibility(View.VISIBLE);

                // Example with G.needUpdate = 3: the calls show "1/3", "2/3" and "3/3", leaving
                // _counter at 4. After the third step 4 > 3, so the run ends, the count is cleared
                // and _counter returns to 1. Exactly needUpdate steps are made.
                txtProgressbar.setText(_counter + "/" + G.needUpdate);
                _counter++;

                // The next step runs a second after this one's answer is stored, so it asks from the
                // version that answer brought.
                startUpdate(new Runnable() {
                    @Override
                    public void run() {
                        if (_counter <= G.needUpdate) {
                            startTimer();
                        } else {
                            lytDownload.setVisibility(View.GONE);
                            Toast.makeText(G.context, "با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            G.needUpdate = 0;
                            _counter = 1;
                        }
                    }
                });


            } else {
                // The local database version is checked before the count is requested because the
                // request sends G.databaseVersion as "version".
                G.checkDbVersion();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_UPDATER + "counter",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Only STATUS "1" starts the steps, using VALUE as the step count.
                                // Any other status means nothing is pending, and a toast is shown.
                                // Malformed JSON is only logged, and network errors are ignored,
                                // so the screen stays as it was.
                                if (response != null) {
                                    JSONObject object = null;
                                    try {
                                        object = new JSONObject(response);
                                        String status = object.getString("STATUS");
                                        if (status.toString().equals("1")) {
                                            int counter = object.getInt("VALUE");
                                            G.needUpdate = counter;
                                            startTimer();
                                        } else {
                                            Toast.makeText(G.context, "آپدیتی موجود نیست", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // getParams is read when Volley builds the request body, so these values
                        // are the ones in G at send time, not at construction.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("paye", G.paye_id);
                        params.put("level", G.field_id);
                        params.put("version", "" + G.databaseVersion);
                        params.put("app_version", G.db_code);
                        return params;
                    }
                };

                RequestQueue requestQueue = Volley.newRequestQueue(G.context);
                requestQueue.add(stringRequest);

            }

        } else {
            Toast.makeText(G.context, "سال تحصیلی جدید هنوز خرید نشده است.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Performs one update step. It posts the current version, applies the single change the server
     * returns, and schedules next one second later; parse and network failures end the run through
     * stopUpdate instead.
     */
    private void startUpdate(final Runnable next) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_UPDATER + "update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response);
                                String status = object.getString("STATUS");
                                if (status.toString().equals("1")) {
                                    // The returned _VERSION is stored in G first, so the helpers
                                    // below record it and the next step's request sends it.
                                    G.databaseVersion = object.getInt("_VERSION");
                                    int next = object.getInt("_NEXT_UPDATE");
                                    String COMMAND = object.getString("MESSAGE");


                                    // MESSAGE picks the change: a delete of a practice (_TYPE 1)
                                    // or a part (_TYPE 2), an edit or insert of a practice, or an
                                    // edit or insert of a part. Any other message changes nothing
                                    // but still lets the run go on.
                                    if (COMMAND.equals("UPDATE_FOUND_DELETE")) {
                                        int _type = object.getInt("_TYPE");//1 practice 2 part
                                        int _practice_ID = object.getInt("_PRACTICE_ID");
                                        int _part_ID = object.getInt("_PART_ID");
                                        if (_type == 1) {//delete practice
                                            deletePractice(_practice_ID, G.databaseVersion);
                                        } else if (_type == 2) {//delete part
                                            deletePart(_part_ID, G.databaseVersion);
                                        }
                                    }

                                    if (COMMAND.equals("UPDATE_FOUND_PRACTICE") ||
                                            COMMAND.equals("CREATE_FOUND_PRACTICE")) {
                                        String _type_id = object.getString("_TYPE_ID");
                                        int _part_id = object.getInt("_PART_ID");
                                        String _content = object.getString("_CONTENT");
                                        int _page = object.getInt("_PAGE");
                                        int _localid = object.getInt("_LOCAL_ID");
                                        // UPDATE_ passes mode 1, which edits the existing practice
                                        // row; CREATE_ passes mode 0, which inserts a new one.
                                        if (COMMAND.equals("UPDATE_FOUND_PRACTICE"))
                                            doUpdatePractice(_type_id, _part_id, _content, _page,
                                                    _localid, G.databaseVersion, 1);
                                        else doUpdatePractice(_type_id, _part_id, _content, _page,
                                                _localid, G.databaseVersion, 0);
                                    }

                                    if (COMMAND.equals("UPDATE_FOUND_PART") ||
                                            COMMAND.equals("CREATE_FOUND_PART")) {
                                        // For parts, the server's _LOCAL_ID is used as the part id
                                        // passed to insertPart or editePart.
                                        int _part_id = object.getInt("_LOCAL_ID");
                                        String _name = object.getString("_NAME");
                                        String _nic_name = object.getString("_NICNAME");
                                        int _page = object.getInt("_PAGE");
                                        int _local_bookid = object.getInt("_BOOK_ID");
                                        if (COMMAND.equals("UPDATE_FOUND_PART"))
                                            doUpdatePart(_local_bookid, _name, _nic_name, _part_id,
                                                    G.databaseVersion, 1);
                                        else doUpdatePart(_local_bookid, _name, _nic_name, _part_id,
                                                G.databaseVersion, 0);
                                    }

                                }
                                // This call sits outside the STATUS check, so the next step is
                                // scheduled whatever STATUS was. The name next here is the
                                // Runnable parameter, because the int of the same name is scoped
                                // to the if block above.
                                G.HANDLER.postDelayed(next, 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopUpdate();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopUpdate();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("paye", G.paye_id);
                params.put("level", G.field_id);
                params.put("version", "" + G.databaseVersion);
                params.put("app_version", G.db_code);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    /** A failed step ends the run; G.needUpdate stays, so the update button takes it up again. */
    private void stopUpdate() {
        lytDownload.setVisibility(View.GONE);
        _counter = 1;
        Toast.makeText(G.context, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
    }

    /**
     * Mode 0 inserts the part and any other mode edits it. In both cases the database is closed
     * before the version is written, and updateDbVersion opens its own connection.
     */
    private void doUpdatePart(int _local_bookid, String _name, String _nic_name, int last_part_id, int databaseversion, int mode) {
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        if (mode == 0)
            databaseAccess.insertPart(_local_bookid, _name, _nic_name, last_part_id);
        else databaseAccess.editePart(_local_bookid, _name, _nic_name, last_part_id);
        databaseAccess.close();
        updateDbVersion(databaseversion);
    }

    private void doUpdatePractice(String _type_id, int _part_id, String _content, int _page,
                                  int _local_id, int _databaseversion, int mode) {


        // Only content longer than 2000 characters is altered. For a 2500-character text, a is
        // characters 0 to 1949, b is characters 1950 to 1954, which get encrypted, and c is the
        // remaining 545 characters. If encryption throws, b stays as plain text and the content is
        // stored unchanged.
        int length = _content.length();
        if (length > 2000) {
            // long content: encrypt the five characters at the split position
            int split_pos = 1950;
            String a = _content.substring(0, split_pos);
            String b = _content.substring(split_pos, split_pos + 5);
            String c = _content.substring(split_pos + 5, length);

            try {
                b = CryptoHelper.encrypt(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
            _content = a + b + c;
        }


        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        // A missing type, an empty one, or the literal text "null" from the JSON all become type
        // 0.
        if (_type_id == null || _type_id.isEmpty() || _type_id.equals("null"))
            _type_id = "0";

        // The pattern accepts an optional minus sign and an integer without leading zeros, such as
        // "12", "0" or "-3". Anything else, including "07" or a type name, is resolved to a number
        // through findTypePractice.
        if (!_type_id.matches("-?(0|[1-9]\\d*)"))//is number?
            _type_id = databaseAccess.findTypePractice(_type_id) + "";

        // Mode 0 inserts the practice and any other mode edits the row identified by _local_id.
        if (mode == 0)
            databaseAccess.insertPractice(_content, _part_id, _page, Integer.parseInt(_type_id), _local_id);
        else
            databaseAccess.editePractice(_content, _part_id, _page, Integer.parseInt(_type_id), _local_id);

        databaseAccess.close();
        updateDbVersion(_databaseversion);
    }

    private void deletePractice(int _practice_ID, int databaseversion) {
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.deletePractice(_practice_ID);
        databaseAccess.close();
        updateDbVersion(databaseversion);
    }

    private void deletePart(int _part_id, int databaseversion) {
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.deletePart(_part_id);
        databaseAccess.close();
        updateDbVersion(databaseversion);
    }

    /**
     * Saves the version under the "db_version" setting, so the stored version follows each applied
     * step and an interrupted run resumes from the last step written.
     */
    private void updateDbVersion(int nextDatabaseversion) {
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.update_setting("db_version", nextDatabaseversion + "");
        databaseAccess.close();
    }

    /**
     * Posts the offline activation code with the device and account details. The answer is read by
     * checking STATUS "-1" and MESSAGE "SELL_SUCCESS" independently of each other. A JSON error,
     * such as a missing MESSAGE after a failure status, sends the user to the main page through
     * G.goMainPageFromG.
     */
    public void InitializeOffline() {
        G.device_id = G.getDeviceIDTelephony(G.context);
        String model_name = android.os.Build.MODEL;
        StringRequest request = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_OFFLINE + "active",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response);
                                String status = object.getString("STATUS");
                                if (status.toString().equals("-1")) {
                                    Toast.makeText(G.context, "کد به درستی وارد نشده است", Toast.LENGTH_LONG).show();
                                }
                                String message = object.getString("MESSAGE");
                                if (message.toString().equals("SELL_SUCCESS")) {
                                    Toast.makeText(G.context, "فعال سازی انجام شد", Toast.LENGTH_LONG).show();
                                    x();
                                }
                            } catch (JSONException e) {
                                G.goMainPageFromG();
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each value has "" appended, so a null becomes the text "null" instead of a
                // missing parameter.
                params.put("device_id", G.getDeviceIDTelephony(G.context) + "");
                params.put("username", _username + "");
                params.put("api", _api + "");
                params.put("product_id", G.product_id);
                // The "phone" parameter carries the device model name, not a phone number.
                params.put("market", 1 + "");
                params.put("mobile", G.mobile + "");
                params.put("phone", "" + model_name);
                params.put("code", _code + "");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(request);
    }

    /**
     * Records a successful activation in three places: G.type in memory, an encrypted "true" under
     * the "is_buy" setting, and install_pid = 20 in preferences. If encryption throws, the plain
     * text "true" is stored.
     */
    private void x() {
        G.type = true;
        String encodedValue = "true";
        try {
            encodedValue = CryptoHelper.encrypt(encodedValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.update_setting("is_buy", encodedValue);
        databaseAccess.close();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously, so the value is saved before this callback returns.
        editor.putInt("install_pid", 20);
        editor.commit();
    }

    private void open_permistion_dialog() {

        // The dialog is shown one second after the request so that it opens over the finished
        // screen. It cannot be cancelled, so the user has to act on the permission.
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {

                permistion_dialog = new DialogPermistion(ActivitySetting.this, 3);
                permistion_dialog.setCancelable(false);
                permistion_dialog.show();

                int dialogWidth = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.90);
                int dialogHeight = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.90);
                permistion_dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }, 1000);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors process every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Uses the application context in G, so it can be static and be called from PhoneTask.
     */
    private static boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.READ_PHONE_STATE);
    }


    /**
     * EasyPermissions runs this method again once RC_PHONE_PERM is fully granted. When the
     * permission is already held, it does nothing.
     */
    @AfterPermissionGranted(RC_PHONE_PERM)
    public static void PhoneTask() {

        if (!hasPhonePermission()) {
            EasyPermissions.requestPermissions(G.currentActivity,
                    "برنامه نیازمند مجوز است",
                    RC_PHONE_PERM, PHONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and the annotated PhoneTask.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Closes the dialog opened by open_permistion_dialog and fills in the device code that
        // onCreate had to skip.
        permistion_dialog.dismiss();
        getdeviceunder10();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the system app-settings dialog; an ordinary denial leaves
        // the permission dialog on screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the user returns from the app-settings screen, the permission is checked again and
        // the yes or no string is inserted into the name_1402 message.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String message_yes = getString(R.string.yes);
            String message_no = getString(R.string.no);
            String message = (hasPhonePermission()) ? message_yes : message_no;
            Toast.makeText(this, getString(R.string.name_1402, message), Toast.LENGTH_LONG).show();
        }
    }

}
