/*
 * Builds one list screen whose content the TYPE extra selects. Exercise rows come from the local
 * database; pamphlets, videos and asks are fetched as JSON with Volley; questions are shown in a
 * fragment; online content is handed to another screen at once. Rows live in the lists and asks
 * collections, which the adapters read directly, so a fetch that clears and refills them must then
 * notify or replace the adapter. getAsks is static and shared with the replies screen.
 * onActivityResult passes an image picked for DialogAskCommit back to that dialog through the
 * static imageUri.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import ir.evtenix.app.webarts.hamrahpay.haftom.Fragment.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list screen for every tile of the chapter's tools dialog; TYPE chooses what it lists.
 */
public class ActivityList extends AppCompatActivity {
    /**
     * Static, so its rows outlive this screen until the next clear. showPractices reads it right
     * after the database's getPracticeList, and getListContent clears and refills it under the
     * same adapter object.
     */
    public static ArrayList<ModelList> lists = new ArrayList<>();
    /**
     * Static and set only by onActivityResult; a cancelled pick leaves the previous value in
     * place.
     */
    public static Uri imageUri;
    /**
     * Stays empty when the intent has no extras; then no case of the switch matches, and the
     * screen opens with no title and an empty list.
     */
    String type = "";
    TextView txtTitleList;
    ListView lstList;
    ImageView imgCloseDialog;
    ArrayList<ModelAsk> asks = new ArrayList<>();
    TextView txtNewAsk;

    @Override
    protected void onResume() {
        // G.currentActivity is pointed at this screen each time it returns to the front.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Forces right-to-left layout for the right-to-left labels, whatever the device locale.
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
                // bundle is non-null here, since type can only be ONLINE_CONTENT when the extras
                // were read; a missing ID falls back to "0".
                showOnlineContent(bundle.getString("ID", "0"));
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

    /**
     * The chapter's exercises by page; each row is named "<type> صفحه <page>" from the database
     * that is active (an earlier year or this one).
     */
    private void showPractices() {
        txtTitleList.setText("گام به گام " + G.chapter_name);
        if (G.old_active) {
            DatabaseAccessOld databaseAccessOld = DatabaseAccessOld.getInstance(G.context);
            databaseAccessOld.open();
            databaseAccessOld.getPracticeList(G.chapter_id);
            // Replaces each row with its display name, so list_name must hold a numeric type id or
            // parseInt throws. For example, name "3" with page 12 becomes getTypePractice(3) + "
            // صفحه 12", while id, page and url are copied unchanged.
            for (int i = 0; i < lists.size(); i++) {
                ModelList item = lists.get(i);
                lists.set(i, new ModelList(item.getList_id(), databaseAccessOld.getTypePractice(Integer.parseInt(item.getList_name())) + " صفحه " + item.getList_page(), item.getList_page(), item.getList_url()));
            }
            databaseAccessOld.close();
        } else {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
            databaseAccess.open();
            databaseAccess.getPracticeList(G.chapter_id);
            for (int i = 0; i < lists.size(); i++) {
                ModelList item = lists.get(i);
                lists.set(i, new ModelList(item.getList_id(), databaseAccess.getTypePractice(Integer.parseInt(item.getList_name())) + " صفحه " + item.getList_page(), item.getList_page(), item.getList_url()));
            }
            databaseAccess.close();
        }
        lstList.setAdapter(new AdapterPracticeList(lists));
    }

    /**
     * A server row of the chapter's tools dialog: its id is the content that
     * ActivityOnlineContentShow loads, so that screen takes this one's place.
     */
    private void showOnlineContent(String id) {
        Intent intent = new Intent(this, ActivityOnlineContentShow.class);
        // A non-numeric ID throws NumberFormatException here, before the new screen starts.
        intent.putExtra("ID_CONTENT", Integer.parseInt(id));
        startActivity(intent);
        // Finishing removes this empty list from the back stack, so Back returns to the screen
        // that opened it.
        finish();
    }

    /**
     * Hosts the book's paged questions; starterdata() fills the fragment's static views, so it
     * runs once this screen has started and the fragment's view exists.
     */
    private void showQuestions() {
        txtTitleList.setText("نمونه سوال");
        lstList.setVisibility(View.GONE);
        // commitNow attaches the fragment synchronously rather than on a later pass of the
        // fragment manager.
        getSupportFragmentManager().beginTransaction().add(R.id.frmList, new Question()).commitNow();
        // The Handler is created on the main thread, so the posted call runs on the main looper
        // after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Question.starterdata();
            }
        });
    }

    private void showPamphlets() {
        txtTitleList.setText("جزوه " + G.chapter_name);
        getListContent("pamphlet");
    }

    /**
     * The chapter's rows of one kind from the list API, e.g. list/book=1/season=2/type=video;
     * each row is {"id", "title", "content"}: a PDF address, or for a video its Aparat hash.
     */
    private void getListContent(final String kind) {
        // The static list may still hold another screen's rows, so it is emptied before the
        // adapter is bound to it; the adapter then shows the rows the response appends.
        lists.clear();
        // The flag is true only for the video kind.
        final AdapterQuestion adapter = new AdapterQuestion(lists, kind.equals("video"));
        lstList.setAdapter(adapter);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                G.SERVER_ADDRESS_SERVER_API + G.SERVER_ADDRESS_SERVER_API_LIST_CONTENT + "book=" + G.book_id + "/season=" + G.chapter_id + "/type=" + kind,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jArr = new JSONArray(response);
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = jArr.getJSONObject(i);
                                // Server rows carry no page, so page is stored as 0.
                                lists.add(new ModelList(obj.getInt("id"), obj.getString("title"), 0, obj.getString("content")));
                            }
                            // Rows are announced to the adapter only after the whole array has
                            // parsed.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request is ignored, leaving the list empty with no message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Each call creates its own Volley queue from the application context.
        Volley.newRequestQueue(G.context).add(stringRequest);
    }

    private void showVideos() {
        txtTitleList.setText("ویدئو آموزشی " + G.chapter_name);
        getListContent("video");
    }

    private void showAsks() {
        txtTitleList.setText("پرسش و پاسخ");
        txtNewAsk = findViewById(R.id.txtNewAsk);
        // The new-question button is shown and wired only while G.ASK_NEW_ACTIVE is set; otherwise
        // it keeps the visibility the layout gives it.
        if (G.ASK_NEW_ACTIVE) {
            txtNewAsk.setVisibility(View.VISIBLE);
            txtNewAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parent id "0" opens the dialog for a new question, where ActivityListReplay
                    // passes the open question's id.
                    DialogAskCommit dialogAskCommit = new DialogAskCommit(ActivityList.this, "0");
                    dialogAskCommit.show();
                    // Sized after show() to 90% of the screen each way, truncated to whole pixels;
                    // for example, a 1080 by 2340 screen gives 972 by 2106.
                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                    dialogAskCommit.getWindow().setLayout(width, height);
                }
            });
        }
        // Asks the list API for this book's questions, with isInAskView 0, into this screen's asks
        // list.
        getAsks("book=" + G.book_id, 0, asks, lstList);
    }

    /**
     * Loads asks/<path> (a book's questions, or one question and its replies) into the list;
     * isInAskView 0 shows each row's reply count and link.
     */
    static void getAsks(String path, final int isInAskView, final ArrayList<ModelAsk> asks, final ListView lstList) {
        // Static, so ActivityListReplay can reuse it with its own list and view; the caller's asks
        // list is refilled from the response.
        StringRequest request = new StringRequest(Request.Method.GET,
                G.SERVER_ADDRESS_SERVER_API + G.SERVER_ADDRESS_SERVER_API_LIST_ASKS + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared only after the response parses as an array, so a non-array
                            // reply leaves the previous rows in place.
                            asks.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ask = jsonArray.getJSONObject(i);
                                asks.add(new ModelAsk(ask.getInt("id"), ask.getString("title"), ask.getString("content"),
                                        ask.getString("author"), ask.getString("time"), ask.getString("link_media"),
                                        ask.getInt("replay_count"), isInAskView));
                            }
                            // A new adapter is set on each load rather than notifying an existing
                            // one, since the caller's ListView may have none yet.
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
        // Any other request code, a cancelled pick or an empty result leaves imageUri unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            // Confirms the pick on the dialog's static label.
            DialogAskCommit.txtUploadValidtion.setText("تصویر انتخاب شد");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to every view this
        // screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
