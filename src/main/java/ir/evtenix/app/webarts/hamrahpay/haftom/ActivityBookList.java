/*
 * Main book-list screen: it shows a grid of books read from the current or an older local
 * database, a horizontal row of highlights whose stories are fetched over HTTP with Volley, and a
 * navigation drawer, ads and notice dialogs. onCreate wires the toolbar and drawer and turns the
 * OLD_YEAR intent extra into G.old_active. createView then picks the database and the title and
 * binds the static books list; onResume repeats this so the grid refreshes on return. Highlight
 * and story data go from the server into static lists, then through a DatabaseAccess sync, then
 * after a delay back into the adapter or the story viewer. The allowTouchStory flag blocks
 * highlight taps while a story fetch is pending.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import omari.hamza.storyview.StoryView;
import omari.hamza.storyview.callback.OnStoryChangedCallback;
import omari.hamza.storyview.callback.StoryClickListeners;
import omari.hamza.storyview.model.MyStory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static ArrayList<ModelBooks> TEMPbooks  = new ArrayList<>();
    /**
     * Static list the grid adapter is built from in createView. The getBook calls made just before
     * binding do not return anything that is read here, so whatever this list holds is what the
     * grid shows.
     */
    public static ArrayList<ModelBooks> books = new ArrayList<>();
    /**
     * One-element array, so requestPermisition checks and requests index 0, which is the
     * notification permission.
     */
    private static final String[] NOTIFICATIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Backs the highlight row: AdapterStory keeps this same list reference rather than a copy of
     * it. highliteFromServer below is cleared and refilled by Get_data_highlite before the
     * highlight sync runs.
     */
    public static ArrayList<ModelHighlite> highlite = new ArrayList<>();
    public static ArrayList<ModelHighlite> highliteFromServer = new ArrayList<>();
    /**
     * Stories of the highlight being opened. The list is filled from the network response, then
     * read by CreateViewLocalStory and by the viewer callbacks by position, so its order must
     * match the MyStory list built from it.
     */
    public static ArrayList<ModelStory> story = new ArrayList<>();
    GridView grdBookList;
    ArrayAdapter<ModelBooks> listViewAdapter;
    TextView txtMainTitle;
    TextView txtDate;
    Animation rotate180;
    Animation fadein;
    Animation fadeout;
    ImageView imgMoon;
    boolean force_new_year = false;
    /**
     * Set by the first back press and cleared by a 2000 ms timer; a second press while it is true
     * leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    static DialogMessage DialogMessage__know_you_have_old_buy;
    /**
     * Holds the application context, set in onCreate, so static code can reach a context that
     * outlives this activity.
     */
    public static Context conntex;
    DatabaseAccess databaseAccess;
    DatabaseAccessOld databaseAccessOld;
    ClickListiner listiner;
    RecyclerView rclHighlite;
    AdapterStory storyAdapter;
    /**
     * True when a highlight tap may start a story fetch; cleared on tap and set again on fetch
     * failure or when CreateViewLocalStory finishes.
     */
    public boolean allowTouchStory;
    static DialogAd dialogAd;
    public static DialogTools dialogTools;
    static DialogCurriculum Dialog_Curriculum;
    DialogUpdater d_update;
    ImageView imgLogoBookList;
    ImageView imgLogoOverBookList;
    ImageView imgLogoLowBookList;
    WebView standrad_banner;

    private boolean post_notification = false;
    /**
     * Registered in a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires. The callback records the answer in post_notification.
     */
    private ActivityResultLauncher<String> requestPermisstionLunchernoti =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted ->  {

                if (granted) {
                    post_notification = true;
                }else {
                    post_notification = false;

                    // On denial, the settings prompt appears only when the stored ad_count is a
                    // multiple of 5: counts of 0, 5 or 10 show it, a count of 3 does not. The
                    // counter is only read here, never changed.
                    int adCount = G.sharedPreferences.getInt("ad_count", 0);
                    if (adCount % 5 == 0) {
                        showPermisDilog("مجوز ارسال نوتیفیکیشن دانش‌نما");
                    }
                }
            });

    @Override
    protected void onResume() {
        // createView, the toasts and the dialogs use G.currentActivity, so it is set first. On
        // first launch onCreate has already run createView, so the grid is built twice.
        G.currentActivity = this;
        createView();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        conntex = getApplicationContext();
        // Forces right-to-left layout for the whole window, whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Animate();
        // The title stays empty because txtMainTitle in the layout carries the screen title
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState after registering it
        // makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Story taps start out allowed until the first highlight fetch begins.
        changeAllowTouch(true);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The version name falls back to an empty string if the package lookup fails. It is shown
        // as the title of the nav_version item, which does nothing when tapped.
        String version = "";
        try {
            version = G.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        navigationView.getMenu().findItem(R.id.nav_version).setTitle(version);


        grdBookList = findViewById(R.id.grdBookList);
        txtMainTitle = findViewById(R.id.txtMainApp);
        txtDate = findViewById(R.id.txtDate);
        // The date label keeps its layout text when G.persianDate has not been set.
        if (G.persianDate!=null)
        txtDate.setText(G.persianDate);
        Bundle bundle = getIntent().getExtras();
        // OLD_YEAR true selects the old database (G.old_active true). False selects the current
        // one. A missing extra or no extras leaves G.old_active as it was.
        if (bundle!=null) {
            if (bundle.containsKey("OLD_YEAR")) {
                if (bundle.getBoolean("OLD_YEAR",false)) {
                    force_new_year = false;
                    G.old_active = true;
                }
                else {
                    force_new_year = true;
                    G.old_active = false;
                }
            }
        }

        // Must run after grdBookList and txtMainTitle are found, since it writes to both.
        createView();
        showAd1();
        showAd2();

        // Any positive G.needUpdate schedules the update dialog, which appears two seconds later.
        if (G.needUpdate>0) {
            open_update_dialog();
        }

        if (G.know_you_have_old_buy==1) {
            open_know_you_have_old_buy();
        }

        // post_notification starts false and nothing before this point sets it. So on API 33 and
        // above requestPermisition always runs here, and it either records an existing grant or
        // launches the system prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!post_notification)
                requestPermisition();
        }
        // Done after createView so the highlight row is set up once the grid is in place.
        HandleHighlite();
        buyNotifSetup();
    }

    private void buyNotifSetup() {
        try {
            // b2 ends up true only when G.x is false and either G.old_active is false or G.xxxx()
            // returns true.
            boolean b = G.old_active && !G.xxxx();
            boolean b2 = !b;
            b2 = b2 & !G.x;

            if (b2) {
                // Schedules the repeating alarm through Activity_splash with its pendingIntent_buy
                // and fixed arguments. Any exception, including one from G.xxxx(), is printed and
                // ignored.
                Activity_splash.setRepeatingAlarmEveryXDays(14, 20, 13, Activity_splash.pendingIntent_buy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only shows a toast; the View parameter is there so the method fits the click-handler
     * signature.
     */
    public void openAsk(View view) {
        Toast.makeText(G.currentActivity, "ابتدا کتاب مورد نظر را انتخاب کنید", Toast.LENGTH_LONG).show();
    }

    /**
     * Sizes the tools dialog to 90% of screen width and 85% of height, e.g. 972 x 2040 on a 1080 x
     * 2400 display. setLayout is called after show so the size applies to the created window, and
     * the transparent background lets only the dialog's own layout show.
     */
    public void openTools(View view){
        this.dialogTools = new DialogTools(this, 0, "");
        this.dialogTools.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.85);

        dialogTools.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTools.getWindow().setLayout(width,height);
    }
    /**
     * Same pattern at 90% by 90%, e.g. 972 x 2160 on a 1080 x 2400 display, built on
     * G.currentActivity.
     */
    public void openCurr(View view){
        this.Dialog_Curriculum = new DialogCurriculum(G.currentActivity);
        this.Dialog_Curriculum.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

        Dialog_Curriculum.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Dialog_Curriculum.getWindow().setLayout(width,height);

    }
    /**
     * Plays the stories of one highlight, starting after the last one seen. It runs two seconds
     * after the story sync, and it runs on every path after a tap that reached the sync.
     */
    private void CreateViewLocalStory(int _id_Highlite){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        // Its result is not read; the loop below builds the viewer list from the static story
        // list.
        databaseAccess.getAllStoryWithHighlite(_id_Highlite);
        // A value of 0 means no story of this highlight was seen yet, so playback starts at index
        // 0.
        int last_viewed = databaseAccess.getlastSeenIDThisHighlite(_id_Highlite);
        databaseAccess.close();
        int startIndex = 0;

        ArrayList<MyStory> myStories = new ArrayList<>();
        // Start index is one past the last seen story. For ids 10, 11, 12 with last seen 11,
        // startIndex is 2. With last seen 12 it is 3, which equals the size, so the next check
        // resets it to 0. The loop does not stop at a match, so a later match wins.
        for (int i = 0; i < story.size(); i++) {

            try {
                // Each story gives an image URL, no title, and a description that falls back to an
                // empty string.
                myStories.add(new MyStory(story.get(i).getUrl(), null,story.get(i).getDes()!=null & story.get(i).getDes()!=""?story.get(i).getDes():""));

                if ((last_viewed!=0) & (last_viewed == story.get(i).get_id())) {
                    startIndex = i+1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // start over when the last seen story was the final one
        if ((startIndex==myStories.size())) startIndex = 0;


        // If the user left this screen during the two-second delay, the viewer is not shown, but
        // taps are still re-enabled below.
        if (G.currentActivity.getClass().getSimpleName().equals("ActivityBookList")) {
            if (!myStories.isEmpty()) {

                // Each story shows for 5000 ms in right-to-left order, starting at startIndex, and
                // the viewer is shown on this activity's fragment manager.
                new StoryView.Builder(getSupportFragmentManager())
                        .setStoriesList(myStories)
                        .setStoryDuration(5000)
                        .setStoryClickListeners(new StoryClickListeners() {
                            @Override
                            public void onDescriptionClickListener(int position) {
                                // The description opens the story's link in a viewing app, and
                                // does so only when a link is present.
                                if (story.get(position).getLink()!=null){
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(story.get(position).getLink()));
                                    startActivity(intent);
                                }

                            }

                            @Override
                            public void onTitleIconClickListener(int position) {

                            }
                        })
                        .setOnStoryChangedCallback(new OnStoryChangedCallback() {
                            @Override
                            public void storyChanged(int position) {
                                // Every change records the shown story's id as last seen, which is
                                // what startIndex resumes after next time. Reaching the final
                                // position also marks the whole highlight viewed, one second
                                // later.
                                lastSeenPostOFHighlite(_id_Highlite, story.get(position).get_id());

                                if (position == (story.size()-1)) {
                                    viewedThisHighlite(_id_Highlite);
                                }
                            }
                        })
                        .setStartingIndex(startIndex)
                        .setRtl(true)
                        .build()
                        .show();
            }
            else{
                // Shown when the story list is empty, so the viewer is never opened with no items.
                Toast toast = Toast.makeText(this,"امروز محتوایی نداریم" , Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Re-enables taps whether the viewer opened, the list was empty or another screen was
        // current.
        changeAllowTouch(true);
    }


    /**
     * Opens the database, stores this story id as the highlight's last seen post, and closes it
     * again.
     */
    private void lastSeenPostOFHighlite(int _id_H, int _id_P){
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.lastSeenPostOFHighlite(_id_H,_id_P);
        databaseAccess.close();
    }
    /**
     * Marks the highlight viewed after a 1000 ms delay posted on a Handler bound to the calling
     * thread's looper.
     */
    private void viewedThisHighlite(int _id_H){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                databaseAccess = DatabaseAccess.getInstance(G.context);
                databaseAccess.open();
                databaseAccess.viewedThisHighlite(_id_H);
                databaseAccess.close();

            }
        }, 1000);
    }

    private void HandleHighlite(){

        rclHighlite = findViewById(R.id.rclHighlite);

        // The row is shown only when the network is up and G.STORY_ACTIVE is true; otherwise it is
        // hidden and no fetch is made.
        if (G.isNetworkAvailable(G.currentActivity) & G.STORY_ACTIVE){
            rclHighlite.setVisibility(View.VISIBLE);
            // Local highlights are shown first, then UpdateHighlit asks the server for newer data.
            CreateViewLocalHighlite();
            rclHighlite.setLayoutManager(new LinearLayoutManager(G.currentActivity));
            LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            // This horizontal manager replaces the one set just before, so the row scrolls
            // sideways.
            rclHighlite.setLayoutManager(manager);
            UpdateHighlit();
        }else{

            rclHighlite.setVisibility(View.GONE);
        }


    }
    /**
     * Rebuilds the highlight adapter over the static highlite list. Its getAllHighlite result is
     * not read, and setting a new adapter rebinds every row.
     */
    private void CreateViewLocalHighlite(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.getAllHighlite();
        databaseAccess.close();

        storyAdapter = new AdapterStory(highlite,getApplication(),listiner);
        rclHighlite.setAdapter(storyAdapter);
    }
    private void UpdateHighlit(){
            // Both ids are read from the local database at call time and go into the request URL.
            Get_data_highlite((GetLastHighliteFromLocal()),GetLastStoryFromLocal());
    }
    /**
     * Each of these helpers opens the database, reads one id and closes it; the 0 initial value is
     * always overwritten by the database call.
     */
    private int GetLastHighliteFromLocal(){
        int lastItem =0;
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        lastItem = databaseAccess.GetLastHighliteFromLocal();
        databaseAccess.close();
        return lastItem;
    }
    private int GetLastStoryFromLocal(){
        int lastItem =0;
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        lastItem = databaseAccess.GetLastStoryFromLocal();
        databaseAccess.close();
        return lastItem;
    }
    /**
     * Per-highlight variant used when a single highlight's stories are fetched.
     */
    private int GetLastStoryWithHighliteFromLocal(int highlite_ID){
        int lastItem =0;
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        lastItem = databaseAccess.GetLastStoryWithHighliteFromLocal(highlite_ID);
        databaseAccess.close();
        return lastItem;
    }

    /**
     * Fetches highlights, passing the last local highlight and story ids in the URL path. When the
     * response has items, it refills highliteFromServer and triggers the sync.
     */
    private void Get_data_highlite(int lastHighliteFromLocal,int lastStoryFromLocal){

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://bookhelper.example/wp-json/custom/v2/highlite/highlite_id="
                        +lastHighliteFromLocal
                        +"/story_id="
                        +lastStoryFromLocal
                , new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                if (s != null) {

                    try {
                        JSONArray jsonArray = new JSONArray(s);

                        // isNull(0) is true for an empty array as well as for a JSON null, so an
                        // empty reply leaves highliteFromServer untouched and skips the sync.
                        if (!jsonArray.isNull(0)) {
                            highliteFromServer.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);

                                // Built from the id, name and image fields, with two zero
                                // arguments for the last two parameters. A missing field throws
                                // JSONException and aborts the whole batch.
                                ModelHighlite modelHighlite = new ModelHighlite(
                                        itemJson.getInt("id")
                                        , itemJson.getString("name")
                                        , itemJson.getString("image")
                                        , 0
                                        , 0

                                );

                                highliteFromServer.add(modelHighlite);

                            }
                            HandleOnlineServerDataHighlite();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            // Errors are ignored, so the row keeps showing the local highlights.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(request);
    }

    /**
     * Syncs story data for the given highlight, then opens the viewer 2000 ms later.
     */
    private void HandleOnlineServerDataStory(int lastHighliteFromLocal){
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.syncStoreisData(lastHighliteFromLocal);
        databaseAccess.close();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateViewLocalStory(lastHighliteFromLocal);
            }
        }, 2000);
    }
    /**
     * Syncs highlight data, then rebuilds the row 3000 ms later so the adapter reads the refreshed
     * local list.
     */
    private void HandleOnlineServerDataHighlite(){
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.syncHighliteData();
        databaseAccess.close();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateViewLocalHighlite();
            }
        }, 3000);
    }
    private void getStoriesThisHighlitID(int id_highlite){

        int lastStoryFromLocal =  0;
        // The last local story id of this highlight goes into the URL along with the highlight id.
        lastStoryFromLocal = GetLastStoryWithHighliteFromLocal(id_highlite);


        StringRequest request = new StringRequest(Request.Method.GET,
                "http://bookhelper.example/wp-json/custom/v2/story/highlite_id="+id_highlite+"/story_id="+lastStoryFromLocal
                , new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                if (s != null) {

                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // The list is cleared only when the reply has items, so an empty reply
                        // keeps the previous stories.
                        if (jsonArray.length()>0) {
                            story.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);

                            // Each story takes its id, the tapped highlight id and the link_media,
                            // link_name, link_referral and time fields.
                            ModelStory modelStory = new ModelStory(
                                    itemJson.getInt("id")
                                    , id_highlite
                                    , itemJson.getString("link_media")
                                    , itemJson.getString("link_name")
                                    , itemJson.getString("link_referral")
                                    , itemJson.getString("time")
                            );

                            story.add(modelStory);

                        }
                            }
                        // The sync runs for any parsed array, empty or not, and that sync leads to
                        // the viewer and the tap re-enable.
                        HandleOnlineServerDataStory(id_highlite);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure re-enables taps, because the sync and viewer path that
                        // would do it is skipped.
                        changeAllowTouch(true);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure also re-enables taps so the user can try again.
                changeAllowTouch(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(request);
    }

    /**
     * Binds highlight circles. A tap fetches that highlight's stories, while the allowTouchStory
     * gate keeps a second tap from starting another fetch.
     */
    private class AdapterStory extends RecyclerView.Adapter<highliteViewHolder>{


        ArrayList<ModelHighlite> list = new ArrayList<>();

        Context context;

        ClickListiner listiner;

        public AdapterStory(ArrayList<ModelHighlite> list, Context context, ClickListiner listiner) {

            // Keeps the list reference passed in, so the adapter reads the static highlite list
            // directly.
            this.list = list;
            this.context = context;
            this.listiner = listiner;
        }

        @NonNull
        @Override
        public highliteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.story_cart, parent, false);

            return new highliteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull highliteViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The id is read at bind time and captured by the click listener below.
            int highliteId = (list.get(position).get_id());

            // Picasso loads the image only when the link is non-blank.
            if ((list.get(position).getLink()!=null) && (!list.get(position).getLink().trim().isEmpty()))
                Picasso.with(G.currentActivity).load(list.get(position).getLink()).into(holder.imgStory);

            holder.imgStory.setClipToOutline(true); //apply corner radius;

            // The indicator is visible only while the highlight's viewed value is 0.
            if (list.get(position).getViewed()==0) {
                holder.imgHasStory.setVisibility(View.VISIBLE);
                holder.imgHasStory.setClipToOutline(true); //apply corner radius;
            }
            else holder.imgHasStory.setVisibility(View.GONE);

            holder.txtStoryNamed.setText(list.get(position).getName());


            holder.lytHighliteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without network only a toast is shown. With network, a tap is accepted only
                    // while allowTouchStory is true.
                    if (G.isNetworkAvailable(G.context)) {
                        if (allowTouchStory) {
                            Toast.makeText(G.currentActivity, "در حال آماده سازی", Toast.LENGTH_LONG).show();
                            getStoriesThisHighlitID(highliteId);
                            // Volley delivers responses on the main thread after this handler
                            // returns, so the flag is false before any callback can set it back to
                            // true.
                            changeAllowTouch(false);
                        } else {
                            Toast.makeText(G.currentActivity, "صبر کنید ، در حال دریافت اطلاعات", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(G.currentActivity, "اینترنت موبایل را روشن کنید", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    public void changeAllowTouch(boolean allow){
        allowTouchStory = allow;
    }

    /**
     * An existing grant only sets post_notification; otherwise the launcher shows the system
     * prompt and its callback records the result.
     */
    public void requestPermisition() {

        if (ContextCompat.checkSelfPermission(this, NOTIFICATIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            post_notification =  true;
        }
        else {
            requestPermisstionLunchernoti.launch(NOTIFICATIONS[0]);
        }
    }

    /**
     * The positive button opens this app's system details page via a package URI. The negative
     * button's empty listener still closes the dialog, since AlertDialog buttons dismiss it by
     * default.
     */
    public void showPermisDilog(String title) {
        AlertDialog alertDialog =
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setPositiveButton(
                                "تایید در تنظیمات",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri =
                                                Uri.fromParts(
                                                        "package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                "بیخیال",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                        .show();

    }

    /**
     * Shows the fixed notice in a DialogMessage sized to 90% of screen width and height.
     */
    private void open_know_you_have_old_buy(){

            this.DialogMessage__know_you_have_old_buy = new DialogMessage(this
                    ,"اطلاعیه نسخه جدید"
                    ,"کاربر عزیز شما نسخه جدید برنامه را به روز رسانی کرده اید ولی خرید قبلی شما مرتبط با سال های تحصیلی گذشته هست\n" +
                    "بنابراین فقط می توانید از سال تحصیلی خریداری شده استفاده کنید\n"+
                    "\n"+
                    "دکمه منو سمت راست بالا را بزنید ؛ سال های گذشته را انتخاب کنید و سپس سال تحصیلی که قبلا خرید کرده بودید را فعال سازی و استفاده بفرمایید.\n"+
                    "\n"+
                    "در صورتی که در این فرایند مشکلی داشتید به پشتیبانی برنامه پیام بدهید."

            );


        this.DialogMessage__know_you_have_old_buy.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

        this.DialogMessage__know_you_have_old_buy.getWindow().setLayout(width,height);

    }

    /**
     * Chooses which database fills books and which title to show, then binds a fresh adapter. It
     * runs from both onCreate and onResume.
     */
    private void createView() {
        try {
            // If G.y() throws, G.x keeps its previous value and the branch below uses that.
            G.x = G.y();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (G.x) {

            if (G.old_active) {
                // With G.x true, an active old database is reset via G.reset_to_new_year and the
                // current database is used.
                Toast.makeText(this, "اولویت مشاهده با آخرین سال تحصیلی فعال شده است.", Toast.LENGTH_LONG).show();
                G.reset_to_new_year();
            }
            txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1404));
            databaseAccess = DatabaseAccess.getInstance(G.context);
            databaseAccess.open();
            databaseAccess.getBook();
            databaseAccess.close();

        } else {
            // Called before reading the old database, as the old branch below depends on it.
            G.validationExistDB();

            if (G.old_active) {
                // Each value of G.old_active_year maps to its own title resource; a value matching
                // none leaves the title unchanged.
                if (G.old_active_year.toString().equals("97")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_97));
                }
                if (G.old_active_year.toString().equals("98")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_98));
                }
                if (G.old_active_year.toString().equals("99")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_99));

                }
                if (G.old_active_year.toString().equals("1400")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1400));
                }
                if (G.old_active_year.toString().equals("1401")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1401));
                }
                if (G.old_active_year.toString().equals("1402")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1402));
                }
                if (G.old_active_year.toString().equals("1403")) {
                    txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1403));
                }
                this.databaseAccessOld = DatabaseAccessOld.getInstance(G.context);
                this.databaseAccessOld.open();
                databaseAccessOld.getBook();
                databaseAccessOld.close();
            } else {
                txtMainTitle.setText(G.APP_NAME_FA + " " + getString(R.string.name_1404));
                this.databaseAccess = DatabaseAccess.getInstance(G.context);
                this.databaseAccess.open();
                this.databaseAccess.getBook();
                this.databaseAccess.close();
            }
        }

        // A new AdapterBooks is created each time, so the grid picks up whatever books now holds.
        listViewAdapter = new AdapterBooks(books);
        this.grdBookList.setAdapter(listViewAdapter);
    }

    /**
     * G.ad_1_available is read at call time, and the dialog is built 2000 ms later on whatever
     * G.currentActivity is by then, sized to 90% by 90%.
     */
    private void showAd1() {
        if (G.ad_1_available) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialogAd = new DialogAd(G.currentActivity, G.ad_1_content);
                    dialogAd.show();

                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);

                    dialogAd.getWindow().setLayout(width, height);
                }
            }, 2000);

        }
    }

    /**
     * G.ad_2_available is read inside the delayed task, so its value 1000 ms after creation
     * decides between the banner and disableAdvertise.
     */
    private void showAd2() {
        standrad_banner = findViewById(R.id.standrad_banner);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (G.ad_2_available) {
                    standrad_banner.setVisibility(View.VISIBLE);
                    // The link and image source are HTML-escaped before insertion; String.valueOf
                    // turns a null into the text null.
                    String myHtml = "<!DOCTYPE html>"
                            + "<html>"
                            + "<head>"
                            + "<meta charset=\"UTF-8\">"
                            + "<link rel=\"stylesheet\" href=\"style.css\">"
                            + "</head>"
                            + "<body dir=rtl>"
                            + "<table id=\"wrapper\"><tr><td><a href=\" " + TextUtils.htmlEncode(String.valueOf(G.ad_2_url)) + " \"> <img target=\"_blank\"  \" src=\" " + TextUtils.htmlEncode(String.valueOf(G.ad_2_content)) + " \" ></a></td></tr></table>"
                            + "</body>"
                            + "</html>";

                    // The asset base URL lets the relative style.css resolve from the app's assets
                    // folder.
                    standrad_banner.loadDataWithBaseURL("file:///android_asset/", myHtml, "text/html", "UTF-8", "");
                } else disableAdvertise();
            }
        }, 1000);
    }


    /**
     * Loads three animations but starts only the rotation on imgMoon; the fade animations are just
     * stored in fields.
     */
    private void Animate() {
        imgMoon = findViewById(R.id.imgMoon);
        rotate180 = AnimationUtils.loadAnimation(this, R.anim.rotate);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        imgMoon.startAnimation(rotate180);
    }

    /**
     * Gives the grid wrap-content size with zero margins and hides the banner; any exception while
     * hiding is swallowed.
     */
    private void disableAdvertise() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        grdBookList.setLayoutParams(params);
        try {
            standrad_banner.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }


    /**
     * Shown 2000 ms later through G.HANDLER; it can be dismissed and is sized to 90% by 90%.
     */
    private void open_update_dialog() {
            G.HANDLER.postDelayed(new Runnable() {

                @Override
                public void run() {
                    d_update = new DialogUpdater(ActivityBookList.this);
                    d_update.setCancelable(true);
                    d_update.show();

                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);

                    d_update.getWindow().setLayout(width, height);
                }
            }, 2000);
        }


    /**
     * An open drawer closes first. Otherwise the first press shows a toast and sets the flag, and
     * a second press within 2000 ms exits; after that the timer clears the flag.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce){
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(G.currentActivity, "برای خروج مجدد برگشت بزنید.", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating anything, so the toolbar gets an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Restarts this screen with OLD_YEAR false and finishes the current one, so the new
        // instance's onCreate sets G.old_active to false.
        if (id == R.id.nav_old_99) {
            Intent i = new Intent(G.currentActivity, ActivityBookList.class);
            i.putExtra("OLD_YEAR", false);
            G.currentActivity.startActivity(i);
            G.currentActivity.finish();
        }
        else if (id == R.id.nav_old) {
            // Switches to the old database only when G.verify_old_year returns true; otherwise
            // only the drawer closes.
            if (G.verify_old_year()) {
                Intent i = new Intent(G.currentActivity, ActivityBookList.class);
                i.putExtra("OLD_YEAR", true);
                G.currentActivity.startActivity(i);
                G.currentActivity.finish();
            }
        }
        else if (id == R.id.nav_vip){
                Intent i = new Intent(G.currentActivity, ActivityProduct.class);
                G.currentActivity.startActivity(i);
        }

        else if (id == R.id.nav_apps){

                open_url(G.link_share);

        }
        else if (id == R.id.nav_teacher){
                Intent i = new Intent(G.currentActivity, ActivityTeacher.class);
                G.currentActivity.startActivity(i);
        }

        else if (id == R.id.nav_giud){
            open_url("http://bookhelper.example/guide/");
        }
        else if (id == R.id.nav_work){
            open_url("http://bookhelper.example/work/");
        }
        else if (id == R.id.nav_questoin){
            open_url("http://bookhelper.example/question/");
        }
        else if (id == R.id.nav_support){
            // Support opens only with a network connection; otherwise a toast is shown.
            if (G.isNetworkAvailable(G.context))
                openSupport();
            else
                Toast.makeText(this,"به اینترنت متصل شوید.",Toast.LENGTH_SHORT).show();

        }

        else if (id == R.id.nav_share) {
            // Sends G.share_message as plain text with ACTION_SEND, without a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, G.share_message);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if (id == R.id.nav_add_teacher) {
            open_url("http://advisor.example/teacher/");
        }
        else if (id == R.id.nav_site){
            open_url("http://bookhelper.example/");
        }
        else if (id == R.id.nav_ad){
            open_url("https://t.me/examplegroup");
        }
        else if (id == R.id.nav_version){
        }
        else if (id == R.id.nav_setting){
            Intent i = new Intent(G.currentActivity, ActivitySetting.class);
            G.currentActivity.startActivity(i);

        }


        // Every item, handled or not, closes the drawer, and returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Opens the URL in whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    private void open_url(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Support dialog that can be dismissed, sized to 90% of screen width and height after show.
     */
    public void openSupport(){
        DialogSupport dialog = new DialogSupport(this);
        dialog.setCancelable(true);
        dialog.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

        dialog.getWindow().setLayout(width,height);
    }

    /**
     * Runs before onCreate, so every view this activity inflates goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // attach context to ViewPump
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
