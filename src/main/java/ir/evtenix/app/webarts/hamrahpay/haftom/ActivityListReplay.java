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
 * One question (ASK, asked by ASKOWNER) with its replies; a reply goes through DialogAskCommit with
 * the question as its parent.
 */
public class ActivityListReplay extends AppCompatActivity {
    public static Uri imageUri;
    ArrayList<ModelAsk> asks = new ArrayList<>();
    String ask_id = "0";
    TextView txtTitleList, txtNewAsk;
    ListView lstList;
    ImageView imgCloseDialog;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_replay);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        txtTitleList = findViewById(R.id.txtTitleList);
        txtNewAsk = findViewById(R.id.txtNewAsk);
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
        if (bundle != null) {
            ask_id = bundle.getString("ASK", "0");
            txtTitleList.setText("پرسش " + bundle.getString("ASKOWNER", ""));
        }
        txtNewAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAskCommit dialogAskCommit = new DialogAskCommit(ActivityListReplay.this, ask_id);
                dialogAskCommit.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                dialogAskCommit.getWindow().setLayout(width, height);
            }
        });
        showReplays();
    }

    private void showReplays() {
        StringRequest request = new StringRequest(Request.Method.GET,
                G.SERVER_ADDRESS_SERVER_API + G.SERVER_ADDRESS_SERVER_API_LIST_ASKS + "ask=" + ask_id,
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
                                        ask.getInt("replay_count"), 1));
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
     * The image DialogAskCommit asked for (request code 1); the dialog sends it with the reply.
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
