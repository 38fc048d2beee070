/*
 * Sells one product through a server-driven purchase. get_product loads the SKU and price,
 * discounted when opened from the discount notification, and enables buying; initialize asks the
 * server to open a payment and stores G.payment_id; pasargad_direct runs the payment library;
 * verify confirms the returned pay code, after which x() records the purchase locally. reactive
 * restores an earlier purchase by sending a server-found pay code and payment id through the same
 * verify. Comments load into a static list, and a dialog requests READ_PHONE_STATE through
 * EasyPermissions when it is missing.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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
import ir.evtenix.app.webarts.hamrahpay.haftom.helper.CryptoHelper;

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
 * Implements the EasyPermissions callbacks so the result forwarded from onRequestPermissionsResult
 * lands in onPermissionsGranted and onPermissionsDenied.
 */
public class ActivityProduct extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final int RC_PHONE_PERM = 124;
    private static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Static so the static PhoneTask can dismiss it; it is assigned only when the delayed dialog
     * is shown.
     */
    static DialogPermistion permistion_dialog;
    /**
     * Holds the payment session built by pasargad_direct; each buy replaces it.
     */
    private static Pasargad ps = null;
    /**
     * Static list that the comments adapter reads directly; get_comments clears and refills it.
     */
    public static ArrayList<ModelComment> comments = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * sku and amount stay empty until get_product succeeds, and get_product enables the buy button
     * only after setting them; initialize and pasargad_direct send whatever these fields hold.
     */
    String _username = "", _api = "", sku = "", amount = "";
    boolean off = false;
    TextView txtProductName, txtProductPrice, txtProductOff;
    Button btnProductBuy, btnProductReactive;
    ListView lstComments;
    ArrayAdapter<ModelComment> listViewAdapter;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The username and api key come from the app's private preferences, empty when never
        // saved; they are sent with initialize, verify and reactive.
        sharedPreferences = getSharedPreferences("MyDataStack", MODE_PRIVATE);
        _username = sharedPreferences.getString("username", "");
        _api = sharedPreferences.getString("api", "");
        G.getUserMeta();

        // opened from the discount notification: the discounted price is shown and paid
        Bundle b = getIntent().getExtras();
        off = b != null && "YES".equals(b.getString("NOTIFY_WITH_OFF_MESSAGE"));

        txtProductName = findViewById(R.id.txtProductName);
        txtProductPrice = findViewById(R.id.txtProductPrice);
        txtProductOff = findViewById(R.id.txtProductOff);
        btnProductBuy = findViewById(R.id.btnProductBuy);
        btnProductReactive = findViewById(R.id.btnProductReactive);
        txtProductName.setTypeface(G.iranSansXMedium);
        txtProductPrice.setTypeface(G.iranSansXMedium);
        txtProductOff.setTypeface(G.iranSansXMedium);

        listViewAdapter = new AdapterComments(comments);
        lstComments = findViewById(R.id.lstComments);
        lstComments.setAdapter(listViewAdapter);

        btnProductBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialize();
            }
        });

        btnProductReactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactive();
            }
        });

        // Without a connection nothing is loaded, so the price stays blank and get_product never
        // enables buying.
        if (G.isNetworkAvailableWithToast(G.context)) {
            // The permission dialog is only scheduled here; the product and comments requests go
            // out at once without waiting for it.
            if (!hasPhonePermission()) {
                open_permistion_dialog();
            }
            get_product();
            get_comments();
        }
    }

    private void get_product() {
        StringRequest request = new StringRequest(Request.Method.POST, G.URL_GET_PRODUCT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any STATUS other than SUCCESS leaves sku, amount and the labels empty
                        // and the buy button untouched.
                        if (jsonObject.getString("STATUS").toString().equals("SUCCESS")) {
                            sku = jsonObject.getString("product_sku");
                            // When off is set, the shown and paid amount is product_off_price. For
                            // example, an off price of 50000 with a list price of 80000 shows
                            // 50000 and puts 80000 in the discount line.
                            amount = jsonObject.getString(off ? "product_off_price" : "product_price");
                            txtProductName.setText(jsonObject.getString("product_name"));
                            txtProductPrice.setText("قیمت: " + amount + " تومان");
                            if (off) {
                                txtProductOff.setText("تخفیف ویژه، قیمت قبلی: " + jsonObject.getString("product_price") + " تومان");
                                txtProductOff.setVisibility(View.VISIBLE);
                            }
                            btnProductBuy.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.context, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as POST form fields; G.field_id goes under the key level.
                params.put("product_id", G.product_id);
                params.put("paye", G.paye_id);
                params.put("level", G.field_id);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(request);
    }

    private void get_comments() {
        StringRequest request = new StringRequest(Request.Method.POST, G.URL_GET_COMMENTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Cleared only once the reply parses as an array, so a bad reply keeps the
                        // earlier comments.
                        comments.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            comments.add(new ModelComment(obj.getInt("comment_id"), obj.getString("comment_text"), obj.getString("comment_number"), obj.getInt("reply")));
                        }
                        listViewAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors while loading comments are ignored and the list keeps what it had.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", G.product_id);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(request);
    }

    private void initialize() {
        StringRequest request = new StringRequest(Request.Method.POST, G.URL_INITIALIZE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the PASARGAD_DIRECT status continues to payment; any other status
                        // is dropped without a message.
                        if (jsonObject.getString("STATUS").toString().equals("PASARGAD_DIRECT")) {
                            // Stored in G for verify, which sends it with the pay code; reactive
                            // overwrites the same field.
                            G.payment_id = jsonObject.getString("payment_id");
                            pasargad_direct();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same device id is given to the payment library as its custom device id and
                // is sent again by reactive.
                params.put("device_id", G.getDeviceIDTelephony(G.context));
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", G.product_id);
                params.put("market", "" + 1);
                params.put("mobile", "" + G.mobile);
                params.put("phone", Build.MODEL);
                // The amount is the one shown on screen, so a discounted launch requests the off
                // price.
                params.put("amount", amount);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(request);
    }

    private void pasargad_direct() {
        // The payment uses the sku and amount from get_product, with device verification against
        // the telephony device id; the built session is kept in ps.
        ps = new Pasargad(this).sku(sku).amount(amount)
                .setApplicationScheme(G.APP_SCHEME)
                .verificationType("device_verification")
                .setCustomDeviceID(G.getDeviceIDTelephony(G.context)).listener(new Pasargad.Listener() {
                    @Override
                    public void onPaymentSucceed(@NonNull String payCode) {
                        Toast.makeText(G.currentActivity, "پرداخت انجام شد، در حال تایید خرید", Toast.LENGTH_SHORT).show();
                        // Only a success callback leads on to verify, so nothing is recorded
                        // locally until the server accepts the pay code.
                        verify(payCode);
                    }

                    @Override
                    public void onErrorOccurred(@NonNull String errorCode, @NonNull String message) {
                        // Failures show the library's message and log its code; no server call
                        // follows.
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
     * Confirms a pay code against G.payment_id, so initialize or reactive must have set that field
     * first; it serves both new purchases and restored ones.
     */
    private void verify(final String paycode) {
        StringRequest request = new StringRequest(Request.Method.POST, G.URL_VERIFY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("STATUS").toString().equals("VERIFY_SUCCESS")) {
                            // The purchase is recorded locally before the toast and navigation, so
                            // it is in place when the main page opens.
                            x();
                            Toast.makeText(G.currentActivity, "خرید با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            Activity_splash.cancel_pendingIntent_buy();
                            G.goMainPageFromG();
                        } else {
                            // Any status other than VERIFY_SUCCESS leaves the local purchase flag
                            // unset.
                            Toast.makeText(G.currentActivity, "پرداخت تایید نشد،به پشتیبان پیام دهید.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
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
        Volley.newRequestQueue(G.context).add(request);
    }

    /**
     * Asks the server for an earlier purchase, sending the device id, account, product and mobile
     * number.
     */
    private void reactive() {
        StringRequest request = new StringRequest(Request.Method.POST, G.URL_REACTIVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // a purchase found is granted only through verify, as a new payment is
                        if (jsonObject.getString("STATUS").toString().equals("PURCHASE_FOUND")) {
                            G.payment_id = jsonObject.getString("payment_id");
                            verify(jsonObject.getString("paycode"));
                        } else {
                            Toast.makeText(G.currentActivity, "خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید پیام دهید.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", G.getDeviceIDTelephony(G.context));
                params.put("username", "" + _username);
                params.put("api", "" + _api);
                params.put("product_id", G.product_id);
                params.put("mobile", "" + G.mobile);
                return params;
            }
        };
        Volley.newRequestQueue(G.context).add(request);
    }

    /**
     * Marks the product bought: sets G.type, stores the encrypted string "true" as the is_buy
     * setting, and writes install_pid 20 to preferences.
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
        editor.putInt("install_pid", 20);
        // commit writes synchronously, so the value is on disk before verify moves on to the main
        // page.
        editor.commit();
    }

    private void open_permistion_dialog() {
        // Shown one second after being scheduled, via G.HANDLER, at 90% of the screen each way.
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                permistion_dialog = new DialogPermistion(ActivityProduct.this, 2);
                // Not cancelable, so Back cannot close it; it is dismissed from PhoneTask or
                // onPermissionsGranted.
                permistion_dialog.setCancelable(false);
                permistion_dialog.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                permistion_dialog.getWindow().setLayout(width, height);
            }
        }, 1000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Static so PhoneTask can call it; it checks against G.context rather than this activity.
     */
    private static boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Dismisses the dialog if the permission is already held; otherwise it requests the permission
     * with a rationale from G.currentActivity under RC_PHONE_PERM. After a grant, EasyPermissions
     * calls this method again, which then takes the dismiss branch.
     */
    @AfterPermissionGranted(RC_PHONE_PERM)
    public static void PhoneTask() {
        if (hasPhonePermission()) {
            permistion_dialog.dismiss();
        } else {
            EasyPermissions.requestPermissions(G.currentActivity, "برنامه نیازمند مجوز است", RC_PHONE_PERM, PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the platform result to EasyPermissions, which dispatches it to the callbacks
        // below and to the annotated PhoneTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any grant dismisses the dialog, whatever the request code.
        permistion_dialog.dismiss();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the system settings dialog; an ordinary denial leaves the
        // permission dialog on screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
