/*
 * Collects a problem report for one practice item and posts it to the server with Volley. onCreate
 * wires the close icon to onClick, and the send button to a length check that calls send_issue.
 * send_issue builds a POST StringRequest whose form parameters combine shared values from G with
 * practice_id and the typed text. The server's reply is parsed as JSON, and its STATUS value
 * decides whether the dialog closes.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogIssue extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    Button btnSendIssue;
    ImageView imgPopupClose;
    EditText edtIssue;
    /**
     * Identifies the practice item the report is about; it is fixed by the constructor and sent as
     * the practice_id parameter.
     */
    int practice_id = 0;


    public DialogIssue(Activity a, int _practice_id) {
        super(a);
        this.c = a;
        this.practice_id = _practice_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_issue);
        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);
        btnSendIssue = findViewById(R.id.btnSendIssue);
        edtIssue = findViewById(R.id.edtIssue);
        btnSendIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _errorvalue = edtIssue.getText().toString();

                // Rejects anything under five characters, empty text included. For example, "abcd"
                // (length 4) only shows a toast and nothing is sent, while "abcde" goes to
                // send_issue.
                if (_errorvalue.matches("") || _errorvalue.length() < 5) {
                    Toast.makeText(G.context, "توضیحات کاملی وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    send_issue();
                }
            }
        });
    }

    private void send_issue() {
        // Posts to G.SERVER_ADDRESS_ISSUE with "add_issue" appended. Volley delivers both
        // listeners on the main thread, so they can show toasts and dismiss the dialog directly.
        StringRequest issueRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_ISSUE + "add_issue", new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response == null) {
                    return;
                } else {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // Both recognised statuses show a toast and dismiss the dialog. Any other
                        // STATUS leaves the dialog open with no message. A body that is not JSON,
                        // or that lacks STATUS, throws JSONException, which is only printed.
                        if (jObject.getString("STATUS").toString().equals("ISSUE_SUCCESS")) {
                            Toast.makeText(G.context, "گزارش شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                        if (jObject.getString("STATUS").toString().equals("ISSUE_REP")) {
                            Toast.makeText(G.context, "قبلا ثبت شده است", Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure lands here; the dialog stays open, so the user can
                // press send again.
                Toast.makeText(G.context, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Params = new HashMap<String, String>();
                Params.put("username", G.username + "");
                Params.put("product_id", G.product_id + "");
                Params.put("practice_id", practice_id + "");
                Params.put("book_id", G.book_id + "");
                Params.put("issue", edtIssue.getText().toString() + "");
                Params.put("version", G.app_version + "");
                return Params;
            }
        };
        // A new request queue is created for every send, so each report goes out on its own queue.
        Volley.newRequestQueue(G.context).add(issueRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPopupClose:
                dismiss();
                break;
            default:
                break;
        }
    }
}
