package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list screen for every tile of the chapter's tools dialog; TYPE chooses what it lists.
 */
public class ActivityList extends AppCompatActivity {
    public static ArrayList<ModelList> lists = new ArrayList<>();
    public static Uri imageUri;
    String type = "";
    TextView txtTitleList;
    ListView lstList;
    ImageView imgCloseDialog;
    ArrayList<ModelAsk> asks = new ArrayList<>();
    TextView txtNewAsk;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        txtTitleList = findViewById(R.id.txtTitleList);
        lstList = findViewById(R.id.lstList);
        imgCloseDialog = findViewById(R.id.imgCloseDialog);
        txtTitleList.setTypeface(G.iranSansXMedium);
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            type = bundle.getString("TYPE", "");
        switch (type) {
            case "GAMBEGAM_PRACTICE":
                showPractices();
                break;
            case "ONLINE_CONTENT":
                showOnlineContent(bundle.getString("NAME", ""), bundle.getString("ID", "0"));
                break;
            case "QUESTION":
                showQuestions();
                break;
            case "PAMPHLET":
                showPamphlets();
                break;
            case "VIDEO":
                showVideos();
                break;
            case "ASK":
                showAsks();
                break;
        }
    }

    // Shell: filled by issue 4.
    private void showPractices() {
    }

    // Shell: filled by issue 4.
    private void showOnlineContent(String name, String id) {
    }

    // Shell: filled by issue 5.
    private void showQuestions() {
    }

    // Shell: filled by issue 5.
    private void showPamphlets() {
    }

    // Shell: filled by issue 5.
    private void showVideos() {
    }

    private void showAsks() {
        txtTitleList.setText("پرسش و پاسخ");
        txtNewAsk = findViewById(R.id.txtNewAsk);
        if (G.ASK_NEW_ACTIVE) {
            txtNewAsk.setVisibility(View.VISIBLE);
            txtNewAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogAskCommit dialogAskCommit = new DialogAskCommit(ActivityList.this, "0");
                    dialogAskCommit.show();
                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                    dialogAskCommit.getWindow().setLayout(width, height);
                }
            });
        }
        StringRequest request = new StringRequest(Request.Method.GET,
                G.SERVER_ADDRESS_SERVER_API + G.SERVER_ADDRESS_SERVER_API_LIST_ASKS + "book=" + G.book_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            asks.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ask = jsonArray.getJSONObject(i);
                                asks.add(new ModelAsk(ask.getInt("id"), ask.getString("title"), ask.getString("content"),
                                        ask.getString("author"), ask.getString("time"), ask.getString("link_media"),
                                        ask.getInt("replay_count"), 0));
                            }
                            lstList.setAdapter(new AdapterAsksList(asks));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(request);
    }

    /**
     * The image DialogAskCommit asked for (request code 1); the dialog sends it with the question.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            DialogAskCommit.txtUploadValidtion.setText("تصویر انتخاب شد");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
