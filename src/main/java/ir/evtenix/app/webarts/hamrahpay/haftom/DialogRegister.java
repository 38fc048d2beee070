/*
 * Shows a sign-up dialog that collects a mobile number and a name, checks them, and posts them to
 * the setup server. A tap on the register button animates the button box, waits 1.5 seconds, then
 * validates the inputs and calls Register_server, with btnPressed blocking repeat taps meanwhile.
 * The server's STATUS decides the outcome: three known values store the user data in G and close
 * the dialog, and any other value lets the user try again. A network error closes the dialog and
 * restarts the splash activity on G.currentActivity.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogRegister extends Dialog
        implements android.view.View.OnClickListener {
    /**
     * The activity this dialog was built on.
     */
    public Activity c;
    ViewGroup lytBtnBox;
    EditText edtMobile;
    EditText edtUserName;
    /**
     * Path suffix, appended to G.SERVER_ADDRESS_SETUP to form the POST address.
     */
    String URL_REGISTER = "register_user_v2";
    Animation myAnim;
    /**
     * Tap guard: set on the first tap and cleared on each validation failure and after each parsed
     * response, so only one validation or request runs at a time.
     */
    Boolean btnPressed = false;
    /**
     * Filled from the inputs in the delayed runnable just before Register_server, then read by
     * getParams and by G.setUserMeta2 on success.
     */
    String mobile;
    String name;


    public DialogRegister(Activity a) {
        super(a);
        this.c = a;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register);

        // The animation runs on the button box as soon as a tap is accepted, before the inputs are
        // checked.
        myAnim = AnimationUtils.loadAnimation(G.context, R.anim.translate);
        lytBtnBox = findViewById(R.id.lytBtnBox);
        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while a check or request is running are ignored.
                if (!btnPressed) {
                    btnPressed = true;
                    lytBtnBox.startAnimation(myAnim);
                    // Asks the splash activity to register the install again when no install id is
                    // known yet; this happens before the delay, while install_id is still sent as
                    // it stands when the request is built.
                    if (G.install_id == 0) {
                        Activity_splash.install_server_again();
                    }
                    // The Handler is created on the UI thread, so the runnable runs there too,
                    // 1500 ms later, after the animation has had time to play.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mobile = edtMobile.getText().toString();
                            name = edtUserName.getText().toString();
                            // The mobile number must be exactly 11 characters long; only the
                            // length is checked, so for example 10 or 12 characters are rejected
                            // while any 11 characters pass.
                            if (mobile.length() < 11 || mobile.length() > 11) {
                                btnPressed = false;
                                Toast.makeText(G.context, "موبایل اشتباه هست", Toast.LENGTH_LONG).show();
                            } else {
                                // The name needs at least 3 characters; for example "Ali" passes
                                // and "Al" is rejected.
                                if (name.length() < 3) {
                                    btnPressed = false;
                                    Toast.makeText(G.context, "نام باید بیشتر از 3 حرف باشد.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(G.context, "لطفا صبر کنید.", Toast.LENGTH_SHORT).show();
                                    // The button box stays hidden while the request is out. If
                                    // the response does not match a known status, or cannot be
                                    // read, the box is shown again.
                                    lytBtnBox.setVisibility(View.GONE);
                                    Register_server();
                                }
                            }
                        }
                    }, 1500);
                }
            }
        });
        edtMobile = findViewById(R.id.edtMobile);
        edtUserName = findViewById(R.id.edtUserName);

        // The stored client id is sent as "najvaclient"; a missing or empty value is replaced with
        // a fixed non-empty placeholder so the parameter always has content.
        G.firebaseClientID = G.sharedPreferences.getString("firebaseClientID", "");
        if(G.firebaseClientID == null || G.firebaseClientID.length() == 0){
            G.firebaseClientID = "nadarad";
        }
    }

    /**
     * Builds a form POST with the fields from getParams and sends it on a new Volley queue; Volley
     * calls the listeners back on the UI thread, so they can touch views and dismiss the dialog
     * directly.
     */
    protected void Register_server() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_SETUP + URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", "Register_server: " + response);
                        // With a null response nothing below runs, so btnPressed and the hidden
                        // button box stay as they are.
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Every one of the three accepted statuses sets isNew to true, and
                                // that value is passed on to G.setUserMeta.
                                boolean isNew = false;
                                // getString throws JSONException when STATUS is missing, which
                                // lands in the catch block and lets the user try again.
                                if (jsonObject.getString("STATUS").toString().equals("USER_REGISTER")) {
                                    Toast.makeText(G.context, "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                                    isNew = true;
                                }
                                if (jsonObject.getString("STATUS").toString().equals("USER_SET_PARENT")) {
                                    Toast.makeText(G.context, "با موفقیت وارد شدید", Toast.LENGTH_LONG).show();
                                    isNew = true;
                                }
                                if (jsonObject.getString("STATUS").toString().equals("USER_LOGIN")) {
                                    Toast.makeText(G.context, "با موفقیت وارد شدید", Toast.LENGTH_LONG).show();
                                    isNew = true;
                                }
                                // Only these three statuses store the user data and close the
                                // dialog. Any other STATUS clears btnPressed and shows the button
                                // box again, so the user can send once more.
                                if (jsonObject.getString("STATUS").toString().equals("USER_REGISTER") || jsonObject.getString("STATUS").toString().equals("USER_SET_PARENT") || jsonObject.getString("STATUS").toString().equals("USER_LOGIN")) {
                                    // USERNAME and API must both be present; if either is missing
                                    // the catch block runs and the dialog stays open.
                                    String username = jsonObject.getString("USERNAME");
                                    String token = jsonObject.getString("API");
                                    int demoPacks;
                                    // With DEMO equal to "ALLOWED" both demo counters become 10
                                    // and demoPacks 136; any other value sets all three to 0.
                                    // demoPacks is passed to G.setUserMeta twice.
                                    if (jsonObject.getString("DEMO").equals("ALLOWED")) {
                                        G.demo_counter = 10;
                                        G.demo_counter_xxx = 10;
                                        demoPacks = 136;
                                    } else {
                                        G.demo_counter = 0;
                                        G.demo_counter_xxx = 0;
                                        demoPacks = 0;
                                    }
                                    G.setUserMeta(username, token, G.demo_counter, isNew, demoPacks, G.demo_counter_xxx, demoPacks);
                                    G.setUserMeta2(mobile, name);
                                    // The dialog closes only here, after the user data has been
                                    // saved.
                                    dismiss();
                                } else
                                    lytBtnBox.setVisibility(View.VISIBLE);
                                // Reset on every parsed response, including after dismiss.
                                btnPressed = false;
                            } catch (JSONException e) {
                                Log.i("TAG", "Register_server e: " + e);
                                e.printStackTrace();
                                btnPressed = false;
                                lytBtnBox.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows a toast, then after 1000 ms closes the dialog,
                        // starts the splash activity from G.currentActivity and finishes that
                        // activity; btnPressed is not reset on this path.
                        Log.i("TAG", "onErrorResponse Register_server : " + error);
                        Toast.makeText(G.context, "ثبت نام ناموفق بود مجحدد تلاش کنید", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dismiss();
                                Intent intent = new Intent(G.currentActivity, Activity_splash.class);
                                G.currentActivity.startActivity(intent);
                                G.currentActivity.finish();
                            }
                        }, 1000);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Math.random() is in [0, 1), so the value is in [1, 51) and truncates to a whole
                // number from 1 to 50.
                int random = (int)(Math.random() * 50 + 1);
                params.put("mobile", mobile);
                params.put("name", name);
                params.put("device_id", G.device_id);
                // Concatenation with "" turns the int install id into its decimal text, for
                // example 0 becomes "0".
                params.put("install_id", "" + G.install_id);
                params.put("product_id", G.product_id);
                params.put("najvaclient", G.firebaseClientID);
                params.put("nonce", "" + random);
                Log.i("TAG", "_____________");
                Log.i("TAG", "device_id" + G.device_id);
                Log.i("TAG", "install_id" + G.install_id);
                Log.i("TAG", "product_id" + G.product_id);
                Log.i("TAG", "najvaclient" + G.firebaseClientID);
                Log.i("TAG", "random" + random);
                Log.i("TAG", "_____________");
                return params;
            }
        };

        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    /**
     * Required by the implemented listener interface; the register button uses its own anonymous
     * listener, so nothing calls this one.
     */
    @Override
    public void onClick(View v) {
    }



    /**
     * Shows on the current screen.
     */
    public DialogRegister() {
        // G.currentActivity must be set when this constructor runs, because it becomes the
        // dialog's owner and the field c.
        this(G.currentActivity);
    }

}
