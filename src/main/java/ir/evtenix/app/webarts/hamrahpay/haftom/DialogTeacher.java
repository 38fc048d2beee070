/*
 * Shows the details of one teacher, fetched from the teacher server by the id given to the
 * constructor. onCreate binds the views, wires the close image, and sends the request. When STATUS
 * is "TEACHER_FOUND", the reply fills the text views, loads the avatar with rounded corners, and
 * enables the call button, which opens the phone dialer with the teacher's number. Any other reply
 * or error leaves the layout as it is.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogTeacher extends Dialog
        implements android.view.View.OnClickListener {
    public Activity c;
    /**
     * Built once when the class loads, from G.SERVER_ADDRESS_TEACHER.
     */
    private static final String URL_GET_TEACHER = G.SERVER_ADDRESS_TEACHER + "get_teacher";
    TextView txtTeacherName;
    TextView txtTeacherCity;
    TextView txtTeacherLessen;
    TextView txtTeacherText;
    Button txtTeacherCall;
    ImageView imgPopupClose;
    ImageView imgTeacherAvatar;
    /**
     * Filled from the reply; the call button's listener reads it at tap time.
     */
    String mobile = "";
    String avatarUrl = "";
    /**
     * Sent as the "id" field; the no-argument constructor leaves it at 0.
     */
    int _id = 0;

    public DialogTeacher(Activity a, int id) {
        super(a);
        this.c = a;
        this._id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_teacher);

        txtTeacherName = findViewById(R.id.txtTeacherName);
        txtTeacherCity = findViewById(R.id.txtTeacherCity);
        txtTeacherLessen = findViewById(R.id.txtTeacherLessen);
        txtTeacherText = findViewById(R.id.txtTeacherText);
        txtTeacherCall = findViewById(R.id.txtTeacherCall);
        imgTeacherAvatar = findViewById(R.id.imgTeacherAvatar);
        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);
        get_teacher_data();
    }

    private void get_teacher_data() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_TEACHER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // For any other STATUS the views keep their layout content and the
                                // call button gets no listener, so tapping it does nothing.
                                if (jsonObject.getString("STATUS").toString().equals("TEACHER_FOUND")) {
                                    txtTeacherName.setText(jsonObject.getString("teacher_name").toString());
                                    txtTeacherCity.setText(jsonObject.getString("teacher_city").toString());
                                    txtTeacherLessen.setText(jsonObject.getString("teacher_book").toString());
                                    txtTeacherText.setText(jsonObject.getString("teacher_text").toString());
                                    mobile = jsonObject.getString("teacher_mobile").toString();
                                    avatarUrl = jsonObject.getString("teacher_avatar").toString();
                                    // A 250 dp corner radius on a non-oval transform rounds the
                                    // avatar's corners before it is shown.
                                    Transformation transformation = new RoundedTransformationBuilder()
                                            .cornerRadiusDp(250)
                                            .oval(false)
                                            .build();
                                    // Picasso loads the avatar in the background and puts it into
                                    // the image view when it is ready.
                                    Picasso.with(G.currentActivity).load(avatarUrl)
                                            .transform(transformation)
                                            .into(imgTeacherAvatar);
                                    txtTeacherCall.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String number = mobile;
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in; the user still has to start the call.
                                            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                                            G.currentActivity.startActivity(dial);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, leaving the dialog with its layout content.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The teacher id is sent as its decimal text, for example 0 becomes "0".
                params.put("id", _id + "");
                return params;
            }
        };

        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    public DialogTeacher() {
        this(G.currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the close image is registered with this listener; the call button gets its own
        // listener once the data has arrived.
        switch (v.getId()) {
            case R.id.imgPopupClose:
                dismiss();
                break;
        }
    }
}
