/*
 * Shows a dialog for posting either a new question or a reply, chosen by parentId: "0" shows the
 * title field, while any other value hides it and posts under that parent. The image button starts
 * a document picker from G.currentActivity with request code 1, and send_comment later reads the
 * chosen image from ActivityList.imageUri or ActivityListReplay.imageUri depending on the mode.
 * Pressing Send checks the input, queues a multipart Volley request holding the form text, values
 * from G and optional image bytes, then dismisses the dialog without waiting. The outcome is shown
 * only as a toast on G.currentActivity.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class DialogAskCommit extends Dialog implements View.OnClickListener {

    public Activity activity;
    /**
     * Static, so it always points at the label of the most recently created dialog.
     */
    public static TextView txtUploadValidtion;
    EditText edtTitle, edtContent;
    Button btnSend;
    ImageView imgCloseDialog;
    TextView txtTitleAsk, txtDecAsk, txtTitle, txtBtnImage;
    /**
     * "0" for a new question; otherwise the id sent as the post's parent.
     */
    public String parentId;

    public DialogAskCommit(Activity activity, String parentId) {
        super(activity);
        this.activity = activity;
        this.parentId = parentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_ask);
        txtUploadValidtion = findViewById(R.id.txtUploadValidtion);
        txtUploadValidtion.setTypeface(G.iranSansXRegular);
        txtUploadValidtion.setText("فقط از گالری تصویر انتخاب کنید");
        txtTitleAsk = findViewById(R.id.txtTitleAsk);
        txtDecAsk = findViewById(R.id.txtDecAsk);
        txtTitleAsk.setTypeface(G.iranSansXMedium);
        txtDecAsk.setTypeface(G.iranSansXMedium);
        txtTitle = findViewById(R.id.txtTitle);
        txtBtnImage = findViewById(R.id.txtBtnImage);
        txtTitle.setTypeface(G.iranSansXMedium);
        txtBtnImage.setTypeface(G.iranSansXMedium);
        edtTitle = findViewById(R.id.edtTitle);
        edtContent = findViewById(R.id.edtContent);
        edtTitle.setTypeface(G.iranSansXMedium);
        edtContent.setTypeface(G.iranSansXMedium);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        imgCloseDialog = findViewById(R.id.imgCloseDialog);

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss runs 200 ms after the tap, on the looper of the thread that handled
                // the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);

            }
        });
        // "0" means a new question; anything else is a reply to that parent.
        if (parentId.equals("0")) {
            txtTitleAsk.setVisibility(View.VISIBLE);
            edtTitle.setVisibility(View.VISIBLE);
            txtDecAsk.setText("توضیحات کامل سوالت رو وارد کن");
            txtBtnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the hint and the stored Uri first means an earlier pick is not sent
                    // if the new pick never sets a Uri.
                    txtUploadValidtion.setText("");
                    ActivityList.imageUri = null;
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // The result goes to G.currentActivity's onActivityResult, not to this dialog,
                    // which is why the Uri is kept in a static field.
                    G.currentActivity.startActivityForResult(intent, 1);
                }

            });
            txtTitle.setText("ارسال سوال");
        } else {
            txtTitleAsk.setVisibility(View.GONE);
            edtTitle.setVisibility(View.GONE);
            txtDecAsk.setText("پاسخ شما به این پرسش");
            txtBtnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtUploadValidtion.setText("");
                    ActivityListReplay.imageUri = null;
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    G.currentActivity.startActivityForResult(intent, 1);
                }

            });
            txtTitle.setText("ارسال پاسخ");
        }

    }

    private void send_comment() {
        Toast.makeText(G.currentActivity, "در حال ثبت", Toast.LENGTH_SHORT).show();
        final MultipartRequest multipartRequest;
        String Url = "https://books.example/wp-json/custom/v2/add_ask";

        Map<String, String> params = new HashMap<>();
        // In reply mode the title field is hidden but still read, so whatever text it holds,
        // normally none, is sent.
        params.put("ask_title", "" + edtTitle.getText().toString());
        params.put("ask_content", "" + edtContent.getText().toString());
        params.put("userToken", "" + G.userToken);
        params.put("book_id", "" + G.book_id);
        params.put("degree_id", "" + G.degree_in_WP);
        params.put("nicname", "" + G.niceName);
        params.put("parent", parentId);
        Map<String, byte[]> data = new HashMap<>();
        Uri temp_uri;
        // The mode decides which activity's static Uri holds the picked image.
        if (parentId.equals("0")) {
            temp_uri = ActivityList.imageUri;
        } else {
            temp_uri = ActivityListReplay.imageUri;
        }

        if (temp_uri != null) {

            Toast.makeText(G.currentActivity, "صبر کنید در حال ارسال...", Toast.LENGTH_LONG).show();

            // The whole image is read into memory; if opening or reading throws IOException, data
            // stays empty and the post goes out without an image.
            try (InputStream iStream = getContext().getContentResolver().openInputStream(temp_uri)) {
                byte[] inputData = null;
                if (iStream != null) {
                    inputData = IOUtils.toByteArray(iStream);
                    data.put("image", inputData);
                }
            } catch (IOException e) {

            }
        }

        // Both Uris are cleared before the request is built, so the next dialog starts with no
        // image attached.
        ActivityList.imageUri = null;
        ActivityListReplay.imageUri = null;
        multipartRequest = new MultipartRequest(Url, null, data, params,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Toast.makeText(G.currentActivity, "با موفقیت ثبت شد، پس از تایید مدیر دانش‌نما نمایش داده می شود.", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(G.currentActivity, "متاسفانه سوال شما ثبت نشد", Toast.LENGTH_SHORT).show();

            }
        }
        );
        // 15 second timeout with zero retries, so a post that timed out is not sent a second time.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000 /*15 seconds*/,
                0 /*no retries*/,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley

        Volley.newRequestQueue(G.currentActivity).add(multipartRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                if (parentId.equals("0")) {
                    // In question mode the title must have at least 5 characters (matches("") is
                    // true only for an empty string); "abcd" is rejected, "abcde" passes, and the
                    // content is not checked.
                    if (edtTitle.getText().toString().matches("") || edtTitle.getText().length() < 5) {
                        Toast.makeText(G.currentActivity, "متن بهتری برای عنوان وارد کنید", Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog closes right after the request is queued; the result arrives
                        // later through the listeners.
                        send_comment();
                        dismiss();
                    }
                } else {
                    // A reply needs only non-empty content, so even a single space is accepted.
                    if (edtContent.getText().toString().matches("")) {
                        Toast.makeText(G.currentActivity, "پاسخ خود را وارد کنید", Toast.LENGTH_LONG).show();
                    } else {
                        send_comment();
                        dismiss();
                    }
                }

                break;

        }
    }
}
