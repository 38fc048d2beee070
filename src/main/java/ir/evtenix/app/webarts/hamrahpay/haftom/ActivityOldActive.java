/*
 * Lists products fetched from a server and activates the one chosen, first asking verification
 * servers whether it was already bought and otherwise offering a direct payment. onCreate loads
 * stored credentials, checks the network and permissions, then set_status_can_old_buy reads a
 * server option and calls main_function, which fills the shared static product list behind the
 * ListView. oldActive stores the chosen sku, action, product id and price in static fields and
 * starts one primary/secondary verify chain chosen by action. A "BEFORE_PAY" or "OLD_ACTIVE"
 * status leads to buy_old, which records the activation and downloads the product's database when
 * absent. When a chain ends without a purchase, DialogOld is shown; buy_now starts a direct
 * payment whose success also calls buy_old. The static request callbacks share state through
 * static fields, so buy_old needs onCreate to have set sharedPreferences first.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.devage.hamrahpay.LastPurchase;
import ir.devage.hamrahpay.Pasargad;
import ir.devage.hamrahpay.SupportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so permission results forwarded from
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied here.
 */
public class ActivityOldActive extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "TAG";
    /**
     * Holds the DialogOld most recently created by open_internet_dialog; each call replaces it
     * with a new instance.
     */
    private static DialogOld dialogOld;
    /**
     * Static so the static buy_old can write activation flags. It stays null until onCreate runs.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Product list endpoint. get_products posts the paye and level ids to it and expects a JSON
     * array back.
     */
    private static final String URL_GET_PRODUCTS = G.SERVER_ADDRESS_OLD_BUY + "products";
    /**
     * Backing list for AdapterProduct. Because it is static, it outlives the activity;
     * get_products clears and refills it.
     */
    public static ArrayList<ModelProduct> products = new ArrayList<>();
    /**
     * oldActive sets getDeviceID_work and sku, and onCreate sets _username and _api from
     * preferences. The request getParams methods read them when Volley builds each request body,
     * so they must be set before any verify call is sent.
     */
    public static String getDeviceID_work = "", sku = "", _username = "", _api = "";
    /**
     * Product id of the current selection. It is sent to the verify servers, saved as the
     * "db_number" preference and used in the database file name database<id>.db.
     */
    public static int product_id = 0;
    /**
     * action is the selected product's action code, saved under the "year" preference and in
     * G.old_active_year. amount is the price string given to the payment builder.
     */
    public static String action = "", amount = "";
    /**
     * Set to true whenever open_internet_dialog actually shows its dialog.
     */
    static boolean internetDialog = false;
    /**
     * Copy of the action code that onPaymentSucceed uses to choose the host for the final verify
     * request.
     */
    public static String actionn = "";

    DialogMessage DialogMessage_error;
    /**
     * Verify endpoint chosen in onPaymentSucceed. verify reads it, so it must be assigned before
     * verify is called.
     */
    public static String URL_USE = "";

    private static final int RC_STORAGE_PHONE_PERM = 124;
    /**
     * Created by open_permistion_dialog and dismissed once permissions are granted. It is static
     * so StorageandPhoneTask can reach it.
     */
    static DialogPermistion permistion_dialog;

    /**
     * Requested together in StorageandPhoneTask. POST_NOTIFICATIONS exists as a constant only on
     * recent SDKs, so building this class needs a matching compile SDK.
     */
    private static final String[] WRITE_AND_PHONE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Kept after pasargad_direct starts a payment so onNewIntent can call verifyPayment when the
     * payment flow returns to the app.
     */
    private static Pasargad ps = null;
    /**
     * The most recently created instance. buy_old finishes it after a successful activation that
     * needs no download.
     */
    public static Activity activity = null;
    /**
     * Starts true. pasargad_direct sets it to false, and only then does onNewIntent treat an
     * incoming intent as a payment return.
     */
    private static boolean payment_type = true;
    ListView lst_old_product;
    ArrayAdapter<ModelProduct> listViewAdapter;

    @Override
    protected void onResume() {
        // Static request callbacks show toasts and dialogs on G.currentActivity, so it has to
        // point at this screen while it is in the foreground.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_active);
        activity = this;

        // "username" and "api" default to empty strings when missing, and those empty values are
        // sent to the servers as they are.
        sharedPreferences = getSharedPreferences("MyDataStack", MODE_PRIVATE);
        _username = sharedPreferences.getString("username", "");
        _api = sharedPreferences.getString("api", "");

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The adapter wraps the static products list directly, so get_products only has to call
        // notifyDataSetChanged after refilling it.
        listViewAdapter = new AdapterProduct(products);
        lst_old_product = findViewById(R.id.lst_old_product);


        lst_old_product.setAdapter(listViewAdapter);
        // Offline, nothing is loaded and only DialogOld appears. Online, permissions are checked,
        // and loading continues whether or not they are granted.
        if (G.isNetworkAvailable(G.context)) {
            // Above API 29 only READ_PHONE_STATE is checked. On API 29 and below,
            // WRITE_EXTERNAL_STORAGE must also be held, or the permission dialog opens.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                if (!hasPhonePermission()) {
                    open_permistion_dialog();
                }
            } else {
                if (!hasPhonePermission() || !hasStoragePermission()) {
                    open_permistion_dialog();
                }
            }

            // Runs right after the permission dialog is scheduled. The dialog shows a second
            // later, on top of whatever has loaded by then.
            set_status_can_old_buy();
        } else {
            open_internet_dialog();
        }
    }

    /**
     * Posts param=active_buy_old to get_option. On status GET_VALUE it stores the integer VALUE in
     * G.active_buy_old, which open_internet_dialog later passes to DialogOld. On a network error,
     * main_function still runs with the previous G.active_buy_old. On any other status or
     * malformed JSON, main_function is not called and the list stays as it was.
     */
    private void set_status_can_old_buy() {
        StringRequest string_buy = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_OPTION + "get_option", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("GET_VALUE")) {
                            G.active_buy_old = jsonObject.getInt("VALUE");
                            main_function();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                main_function();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("param", "active_buy_old");
                return params;
            }
        };
        // Each request builds its own Volley queue from the application context, so it does not
        // depend on this activity staying alive.
        Volley.newRequestQueue(G.context).add(string_buy);
    }

    /**
     * Loads products. If the launching intent carries NEED_DOWNLOAD=true, it also shows an error
     * dialog; a missing key or false shows nothing.
     */
    private void main_function() {
        get_products();
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("NEED_DOWNLOAD")) {
            if (b.getBoolean("NEED_DOWNLOAD", false)) {
                DialogMessage_error = new DialogMessage(this, "خطا", "فایل سال تحصیلی فعال شده به خوبی دانلود نشده است یا مشکلی برای آن پیش آمده است،" + "ابتدا فیلترشکن موبایل را خاموش کنید و روی دکمه خرید یا فعال سازی بزنید و تا انتهای دانلود صبر کنید بعد از اتمام دانلود قادر به مشاهده تمرین های سال تحصیلی انتخاب شده هستید." +
                        "اگر همچنان مشکلی دارید به پشتیبانی برنامه پیام بدید.");
                DialogMessage_error.show();
                // The size is applied after show() so the dialog's window already exists. For
                // example, on a 1080x2340 screen the dialog becomes 972x2106, because the (int)
                // cast truncates each product.
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                DialogMessage_error.getWindow().setLayout(width, height);
            }
        }
    }


    /**
     * Static so verification callbacks can call it. After a 2000 ms delay on G.HANDLER, it shows a
     * cancelable DialogOld on whatever G.currentActivity is at that moment, sized to 90% of screen
     * width and 95% of height.
     */
    private static void open_internet_dialog() {
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                internetDialog = true;
                dialogOld = new DialogOld(G.currentActivity, G.active_buy_old);
                dialogOld.setCancelable(true);
                dialogOld.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.95);
                dialogOld.getWindow().setLayout(width, height);
            }
        }, 2000); // 2000 میلی‌ثانیه تأخیر
    }


    /**
     * After a 1000 ms delay, it shows a non-cancelable DialogPermistion (mode 1) on this instance
     * at 90% by 90% of the screen. It is dismissed only from the permission callbacks.
     */
    private void open_permistion_dialog() {
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                permistion_dialog = new DialogPermistion(ActivityOldActive.this, 1);
                permistion_dialog.setCancelable(false);
                permistion_dialog.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                permistion_dialog.getWindow().setLayout(width, height);
            }
        }, 1000); // 1000 میلی‌ثانیه تأخیر
    }

    /**
     * Entry point for activating a product. For example, action "1401" takes the device id from
     * getDeviceIDTelephony and runs verify_our_server_5 then 6. Action "97" uses G.getDeviceID and
     * verify_harahpay. Any other action outside the listed codes leaves the device id empty and
     * also uses verify_harahpay.
     */
    public static void oldActive(String sku_, String action_, int product_id, String price) {
        Log.i(TAG, "product_id_in: " + product_id);
        actionn = action_;
        getDeviceID_work = "";
        // The device id source depends on the action code, and getDeviceID_work is reset first so
        // a value from an earlier call never carries over.
        if (action_.toString().equals("98") || action_.toString().equals("99") || action_.toString().equals("1400") || action_.toString().equals("1401") || action_.toString().equals("1402") || action_.toString().equals("1403")) {
            getDeviceID_work = G.getDeviceIDTelephony(G.context);
        }
        if (action_.toString().equals("97")) {
            getDeviceID_work = G.getDeviceID(G.context);
        }

        Log.i(TAG, "actionn: " + actionn);

        sku = sku_;
        action = action_;
        // The parameter product_id shadows the static field, so the class name is needed here to
        // update the field.
        ActivityOldActive.product_id = product_id;
        amount = price;

        // G.product_id_old is set before any verification result arrives, and G.getUserMeta runs
        // on every call.
        G.product_id_old = "" + product_id;
        G.getUserMeta();

        // Chooses the verify pair: 1403 to 9/10, 1402 to 7/8, 1401 to 5/6, 1400 to 3/4, and
        // everything else to the payment service's trans-info check.
        if (action_.toString().equals("1403")) {
            verify_our_server_9();
        } else if (action_.toString().equals("1402")) {
            verify_our_server_7();
        } else if (action_.toString().equals("1401")) {
            verify_our_server_5();
        } else if (action_.toString().equals("1400")) {
            verify_our_server_3();
        } else {
            verify_harahpay();
        }

    }

    /**
     * Posts device_id and sku to the payment service's trans-info endpoint. The two response
     * checks are independent: TRANSACTION_NOT_FOUND moves on to verify_our_server_3, and an
     * "error" field of "false" calls buy_old. A missing key throws JSONException and stops
     * processing. A network error falls back to verify_our_server_1.
     */
    private static void verify_harahpay() {
        StringRequest string_ver = new StringRequest(Request.Method.POST, "https://hamrahpay.com/rest-api/trans-info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").toString().equals("TRANSACTION_NOT_FOUND")) {
                            verify_our_server_3();
                        }
                        if (jsonObject.getString("error").toString().equals("false")) {
                            buy_old();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verify_our_server_1();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("sku", sku);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_ver);
    }

    /**
     * Primary server of the first pair. It posts the device id, credentials, product id, market=1,
     * G.mobile and the device model. "BEFORE_PAY" or "OLD_ACTIVE" shows a toast and activates via
     * buy_old. "PASARGAD_DIRECT" saves payment_id into G.payment_id for the later verify call and
     * then asks the secondary. A network error also goes to the secondary; any other status ends
     * the chain silently.
     */
    public static void verify_our_server_1() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://99.primary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            G.payment_id = jsonObject.getString("payment_id").toString();
                            verify_our_server_2();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verify_our_server_2();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Secondary server of the first pair, with the same parameters. An earlier purchase still
     * activates. "PASARGAD_DIRECT" or a network error shows a toast and then DialogOld. It never
     * writes G.payment_id, so the primary's value stays in place.
     */
    public static void verify_our_server_2() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://99.secondary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                            open_internet_dialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                open_internet_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Primary of the 1400 pair, also reached from verify_harahpay on TRANSACTION_NOT_FOUND. It
     * handles statuses like verify_our_server_1, but falls through to verify_our_server_4.
     */
    public static void verify_our_server_3() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1400.primary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            G.payment_id = jsonObject.getString("payment_id").toString();
                            verify_our_server_4();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verify_our_server_4();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Secondary of the 1400 pair. On a network error it opens DialogOld without the toast that
     * verify_our_server_2 shows.
     */
    public static void verify_our_server_4() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1400.secondary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                            open_internet_dialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                open_internet_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Primary of the 1401 pair; "PASARGAD_DIRECT" or a network error passes to
     * verify_our_server_6.
     */
    public static void verify_our_server_5() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1401.primary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            G.payment_id = jsonObject.getString("payment_id").toString();
                            verify_our_server_6();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verify_our_server_6();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Secondary of the 1401 pair; it ends the chain as verify_our_server_4 does.
     */
    public static void verify_our_server_6() {
        String model_name = Build.MODEL;
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1401.secondary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                            open_internet_dialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                open_internet_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Primary of the 1402 pair. It matches the other primaries but logs the URL, the raw response
     * and errors, then falls through to verify_our_server_8.
     */
    public static void verify_our_server_7() {
        String model_name = Build.MODEL;
        Log.i(TAG, "BEFORE_1402_1403_SERVER_ADDRESS_SERVER_1: " + "http://1402.primary.example/payment/initialize_verify");
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1402.primary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "json 1402 server 1: " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            G.payment_id = jsonObject.getString("payment_id").toString();
                            verify_our_server_8();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse 1402 verify_our_server_1: " + error);
                verify_our_server_8();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Secondary of the 1402 pair, with logging; a "PASARGAD_DIRECT" status or a network error
     * leads to DialogOld.
     */
    public static void verify_our_server_8() {
        String model_name = Build.MODEL;
        Log.i(TAG, "BEFORE_1402_1403_SERVER_ADDRESS_SERVER_2: " + "http://1402.secondary.example/payment/initialize_verify");
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1402.secondary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "json 1402 server 2: " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                            open_internet_dialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse 1402 verify_our_server_2: " + error);
                open_internet_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }





    /**
     * Primary of the 1403 pair; it logs like the 1402 pair and falls through to
     * verify_our_server_10.
     */
    public static void verify_our_server_9() {
        String model_name = Build.MODEL;
        Log.i(TAG, "BEFORE_1403_1404_SERVER_ADDRESS_SERVER_1: " + "http://1403.primary.example/payment/initialize_verify");
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1403.primary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "json 1403 server 1: " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            G.payment_id = jsonObject.getString("payment_id").toString();
                            verify_our_server_10();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse 1403 verify_our_server_1: " + error);
                verify_our_server_10();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Secondary of the 1403 pair; it ends the chain at DialogOld on "PASARGAD_DIRECT" or a network
     * error.
     */
    public static void verify_our_server_10() {
        String model_name = Build.MODEL;
        Log.i(TAG, "BEFORE_1403_1404_SERVER_ADDRESS_SERVER_2: " + "http://1403.secondary.example/payment/initialize_verify");
        StringRequest string_create = new StringRequest(Request.Method.POST,
                "http://1403.secondary.example/payment/initialize_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "json 1402 server 2: " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("BEFORE_PAY") || jsonObject.getString("STATUS").toString().equals("OLD_ACTIVE")) {
                            Toast.makeText(G.currentActivity, " قبلا خرید شده است", Toast.LENGTH_LONG).show();
                            buy_old();
                        }
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید.", Toast.LENGTH_LONG).show();
                            open_internet_dialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse 1402 verify_our_server_2: " + error);
                open_internet_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", getDeviceID_work);
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", "" + product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", model_name);

                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Public way to start a direct payment for the sku and amount stored by the last oldActive
     * call.
     */
    public static void buy_now() {
        pasargad_direct();
    }

    /**
     * Sets payment_type to false first, so a return intent arriving later is verified in
     * onNewIntent. The builder uses device verification with the telephony device id and skips the
     * library's own dialog.
     */
    private static void pasargad_direct() {
        payment_type = false;
        ps = new Pasargad(G.currentActivity).sku(sku).amount(amount)
                .setApplicationScheme(G.APP_SCHEME_OLD)
                .verificationType("device_verification")
                .setCustomDeviceID(G.getDeviceIDTelephony(G.context)).listener(new Pasargad.Listener() {
                    @Override
                    public void onPaymentSucceed(@NonNull String payCode) {
                        Toast.makeText(G.currentActivity, "پرداخت موفقیت آمیز بوده است", Toast.LENGTH_SHORT).show();
                        // Activation runs before server verification, so preferences and the
                        // database download do not wait for the verify response.
                        buy_old();
                        // Chooses the verify host from actionn. For example, "1402" selects the
                        // 1402 host, while "97" or "98" fall through to the 99 host.
                        if (actionn.toString().equals("1403")) {
                            URL_USE = "http://1403.primary.example/payment/verify";
                        } else if (actionn.toString().equals("1402")) {
                            URL_USE = "http://1402.primary.example/payment/verify";
                        } else if (actionn.toString().equals("1401")) {
                            URL_USE = "http://1401.primary.example/payment/verify";
                        } else if (actionn.toString().equals("1400")) {
                            URL_USE = "http://1400.primary.example/payment/verify";
                        } else {
                            URL_USE = "http://99.primary.example/payment/verify";
                        }

                        verify(payCode);
                    }

                    @Override
                    public void onErrorOccurred(@NonNull String errorCode, @NonNull String message) {
                        // Shows the library's message to the user and logs the error code with it;
                        // nothing is activated.
                        Toast.makeText(G.currentActivity, message, Toast.LENGTH_SHORT).show();
                        Log.e("TAG", errorCode + ": " + message);
                    }

                    @Override
                    public void onGetSupportInfo(@NonNull SupportInfo supportInfo) {
                    }

                    @Override
                    public void onGetLastPurchaseInfo(@NonNull LastPurchase lastPurchase) {
                    }

                    @Override
                    public void onGetDeviceID(@NonNull String deviceID) {
                    }
                })
                .setShouldShowHamrahpayDialog(false)
                .startPayment();
    }

    /**
     * Posts G.paye_id and G.field_id and parses a JSON array of products. The list is cleared
     * before parsing, so if a JSONException occurs partway, the list holds only the entries read
     * so far and the adapter is not notified.
     */
    private void get_products() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_GET_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);

                                products.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Each object needs all five keys; getInt and getString throw
                                    // on a missing key, which ends the loop.
                                    int id = obj.getInt("product_id");
                                    String name = obj.getString("product_name");
                                    // These locals shadow the static sku and action fields, so
                                    // loading the list never changes the current selection.
                                    String sku = obj.getString("product_sku");
                                    String price = obj.getString("product_price");
                                    int action = obj.getInt("product_action");

                                    ModelProduct modelProduct = new ModelProduct(id, name, sku, price, action);
                                    products.add(modelProduct);
                                }
                                listViewAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the toast uses the application context, and the
                        // list keeps its previous contents.
                        Toast.makeText(G.context, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("paye", "" + G.paye_id);
                params.put("level", "" + G.field_id);
                return params;
            }
        };

        Volley.newRequestQueue(G.context).add(stringRequest);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a return intent with the "hamrahpay" scheme counts, and only after pasargad_direct
        // has run. That same call assigns ps, so it is non-null here.
        if (intent.getScheme() != null && intent.getScheme().equals("hamrahpay") && !payment_type)
            ps.verifyPayment();
    }

    /**
     * Sends the pay code and G.payment_id with the stored credentials to URL_USE. G.payment_id
     * holds whatever the last primary verify server returned with "PASARGAD_DIRECT". If the
     * response is not valid JSON, the app returns to the main page through G.goMainPageFromG.
     */
    private static void verify(String paycode) {
        StringRequest string_create = new StringRequest(Request.Method.POST,
                URL_USE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("STATUS").toString().equals("VERIFY_SUCCESS")) {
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
                Map<String, String> params = new HashMap<>();
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("paycode", paycode);
                params.put("payment", G.payment_id);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(string_create);
    }

    /**
     * Records the activation: the buy_old flag, db_number and year go into preferences with a
     * synchronous commit, then the same values are mirrored into G. For product_id 12, it looks
     * for G.DB_PATH/database12.db and downloads that name when the file is absent. Otherwise it
     * shows a confirmation toast and finishes the activity.
     */
    private static void buy_old() {
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putBoolean("buy_old", true);
        sp.putInt("db_number", product_id);
        sp.putString("year", action);
        sp.commit();

        G.product_id_old = "" + product_id;
        G.old_active_year = action;
        G.old_active = true;

        if (!new File(G.DB_PATH + "/database" + product_id + ".db").exists()) {
            // the year's database file is missing, download it
            DialogDownload dialogDownload = new DialogDownload(G.currentActivity, "http://primary.example/database/database" + product_id + ".db", "database" + product_id + ".db", "database");
            dialogDownload.setCancelable(false);
            dialogDownload.show();
            int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
            int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.3);
            dialogDownload.getWindow().setLayout(width, height);
        } else {
            Toast.makeText(G.currentActivity, "فعال شد", Toast.LENGTH_LONG).show();

            // Any exception from finish(), such as activity still being null, is swallowed so the
            // pending-intent cancel below still runs.
            try {
                activity.finish();
            } catch (Exception e) {
            }
        }
        // Runs on both branches, after the download starts or after the activity finishes.
        Activity_splash.cancel_pendingIntent_buy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its registered interceptors apply to views
        // inflated in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Both checks use the application context, which lets the static StorageandPhoneTask call
     * them.
     */
    private static boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @AfterPermissionGranted(RC_STORAGE_PHONE_PERM)
    public static void StorageandPhoneTask() {
        if (hasPhonePermission() && hasStoragePermission()) {
            permistion_dialog.dismiss();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(G.currentActivity, "برنامه نیازمند مجوز است", RC_STORAGE_PHONE_PERM, WRITE_AND_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions calls this when at least one requested permission was granted, so the
        // dialog closes even if others were refused.
        permistion_dialog.dismiss();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);
        }
    }
}
