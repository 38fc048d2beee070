/*
 * Shows one practice exercise as HTML in a WebView. It reads the exercise from one of two
 * databases, picked by G.old_active, and adds a style header that sets image width. On creation it
 * needs a PRACTICE_ID extra; without one it sends the user to the main page. The zoom buttons
 * rebuild the header and reload the whole exercise through show_data. Depending on flags in G, it
 * also shows a delayed banner ad, a video button that fetches a video address over the network and
 * opens PlayActivity, and a periodic feedback prompt. Drawer items open other screens, web pages,
 * sharing or support.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.evtenix.app.webarts.hamrahpay.haftom.helper.CryptoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPracticeShow extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    SharedPreferences sharedPreferences;
    DatabaseAccess databaseAccess;

    DatabaseAccessOld databaseAccessOld;
    int practice_id=0;
    String practice_page="";
    String practice_type="";
    String content="";
    ViewGroup lytPractice_box;

    WebView webPracticeShow;
    WebView standrad_banner_practice;
    /**
     * Image width as a percentage, used in part_one; it starts at 100 and the zoom buttons change
     * it in steps of 30.
     */
    int sBQ=100;
    Button btnBig,btnLow;

    ViewGroup lytAdvertise;
    ViewGroup lytbtnVideo;

    /**
     * HTML prefix placed before the exercise body in show_data; it is built here with sBQ at 100
     * and rebuilt whenever sBQ changes.
     */
    String part_one="<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style>img{width: "+sBQ+"% !important" +
            ";height: inherit !important} </style><body dir=rtl> ";


    @Override
    protected void onResume() {
        // Set before super so the network check in btnVideo and the activity launches in
        // initVideoPractice and onNavigationItemSelected use this screen while it is in front.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_show);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        getSupportActionBar().setTitle("نمایش تمرین");


        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();
        MenuItem button_old =  nav_Menu.findItem(R.id.nav_old);
        MenuItem button_old_99 =  nav_Menu.findItem(R.id.nav_old_99);
        // Both old-database menu entries are hidden on this screen whatever G.old_active is.
        button_old.setVisible(false);
        button_old_99.setVisible(false);

        sharedPreferences=getSharedPreferences("MyDataStack",MODE_PRIVATE);
        // Once the "comment" flag is true, the feedback prompt is never considered again.
        boolean post_dilog = sharedPreferences.getBoolean("comment",false);
        // Any exception from G.y or the prompt is only logged, so onCreate goes on to load the
        // exercise.
        try
        {
            if (G.y() && !post_dilog)
            {
                int comment_count = sharedPreferences.getInt("comment_count",0);
                // The count is read before G.increaseComment runs, which happens on both branches;
                // a stored 40 gives 40 % 20 == 0 and opens the prompt, while 0 is excluded so a
                // fresh install is not prompted.
                if(comment_count % 20  == 0 && comment_count!=0)
                {
                    Toast.makeText(G.context, "کاربر عزیز نظرتون رو درباره این برنامه برای ما بفرستید.", Toast.LENGTH_LONG).show();
                    open_popup();
                    G.increaseComment();
                }
                else G.increaseComment();
            }
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }

        // webPracticeShow must be found before show_data is called below, because show_data loads
        // into it.
        webPracticeShow = findViewById(R.id.webPracticeShow);
        standrad_banner_practice=findViewById(R.id.standrad_banner_practice);
        btnBig=findViewById(R.id.btnBig);
        btnLow=findViewById(R.id.btnLow);




        Bundle bundle_load=getIntent().getExtras();
        if(bundle_load != null)
        {
            if(bundle_load.containsKey("PRACTICE_ID"))
            {
                // show_data runs only when the ID is present; a missing ID or missing extras falls
                // through to G.goMainPageFromG instead.
                practice_id=bundle_load.getInt("PRACTICE_ID");

                show_data();

                if(bundle_load.containsKey("NUMBER_SHOW"))
                {
                    int number_show = bundle_load.getInt("NUMBER_SHOW");

                    // The optional NUMBER_SHOW extra opens a DialogBuy over the exercise, passing
                    // that count and the value 1.
                    DialogBuy alertDialog=new DialogBuy(this,number_show,1);
                    alertDialog.show();

                    // Dialog size is 90% of the screen in each direction, e.g. a 1080 x 1920
                    // screen gives 972 x 1728; it is applied after show().
                    int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
                    int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

                    alertDialog.getWindow().setLayout(width, height);
                }



            }
            else G.goMainPageFromG();
        }
        else G.goMainPageFromG();


        lytAdvertise = findViewById(R.id.lytAdvertise);
        lytPractice_box = findViewById(R.id.lytPractice_box);

        // The banner appears only when ad slot 2 is available and G.temp_is_buy is 0; in every
        // other case disableAdvertise gives the practice box the freed space.
        if (G.ad_2_available && G.temp_is_buy == 0)
        {


            lytAdvertise.setVisibility(View.VISIBLE);

            // The banner HTML is built and loaded 1000 ms later, so it reads the values of
            // G.ad_2_url and G.ad_2_content at that moment.
            Handler myHandler = new Handler();
            myHandler.postDelayed
                    (
                            new Runnable() {
                                @Override
                                public void run() {

                                    String advertise_practice = "<!DOCTYPE html>" +
                                            "<html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"style.css\"></head>" +
                                            "<body dir=rtl>" +
                                            "<table id=\"wrapper\">" +
                                            "<tr><td><a href=\" " + TextUtils.htmlEncode(String.valueOf(G.ad_2_url)) + " \">" +
                                            " <img target=\"_blank\"  \" src=\" " + TextUtils.htmlEncode(String.valueOf(G.ad_2_content)) + " \"" +
                                            " ></a></td>" +
                                            "</tr>" +
                                            "</table>" +
                                            "</body></html>";

                                    // The asset base URL lets the relative style.css link load
                                    // from the app's assets.
                                    standrad_banner_practice.loadDataWithBaseURL("file:///android_asset/", advertise_practice, "text/html", "UTF-8", "");

                                }
                            },
                            1000

                    );

        }
        else disableAdvertise();

        lytbtnVideo = findViewById(R.id.lytbtnVideo);
        if (G.VIDEO_PRACTICE_ACTIVE)
        {
            lytbtnVideo.setVisibility(View.VISIBLE);
        }
        else
        {
            lytbtnVideo.setVisibility(View.GONE);
        }






    }

    /**
     * Reporting a problem needs a network connection; the DialogIssue gets the current practice_id
     * and is sized to 90% of the screen.
     */
    public void btnissue(View view)
    {
        if(G.isNetworkAvailable(G.context))
        {


            DialogIssue alertIssue=new DialogIssue(ActivityPracticeShow.this,practice_id);
            alertIssue.show();

            int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
            int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

            alertIssue.getWindow().setLayout(width, height);
        }
        else
        {
            Toast.makeText(ActivityPracticeShow.this,"برای گزارش مشکل در تمرین باید به اینترنت متصل باشید.",Toast.LENGTH_LONG).show();
        }
    }


    public void btnVideo(View view)
    {

        if (G.isNetworkAvailableWithToast(G.currentActivity))
        {
            getVideo();
        }

    }


    private void getVideo()
    {
        // GET address built from G.book_id, G.chapter_id and practice_id; the reply is read as a
        // JSON array whose first object's "content" field holds the video address.
        StringRequest videoRequest = new StringRequest(
                Request.Method.GET,
                "http://books.example/wp-json/custom/v2/video/book" + "=" + G.book_id + "/season=" + G.chapter_id + "/practice=" + practice_id,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String responseGetVideo)
                    {
                        if (responseGetVideo != null)
                        {
                            try
                            {
                                JSONArray jsonArray = new JSONArray(responseGetVideo);

                                // JSONArray.isNull also returns true for an index with no value,
                                // so an empty array is skipped without an exception.
                                if (!jsonArray.isNull(0))
                                {
                                    JSONObject obj = jsonArray.getJSONObject(0);

                                    // getString throws JSONException when "content" is missing;
                                    // the catch below only logs it, so nothing happens for the
                                    // user.
                                    if (!obj.getString("content").isEmpty())
                                    {
                                        initVideoPractice(obj.getString("content"));
                                    }
                                    else
                                    {
                                        Toast.makeText(G.context, "فعلا برای این تمرین ویدئو وجود ندارد", Toast.LENGTH_LONG).show();
                                    }

                                }


                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }


                    }
                },
                new Response.ErrorListener()
                {
                    // Network errors are dropped without any message to the user.
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // An empty parameter map; Volley sends getParams only as a body for POST or PUT,
                // so this GET adds no parameters.
                return new HashMap<>();
            }


        };


        // A new request queue is created on each call.
        Volley.newRequestQueue(G.context).add(videoRequest);

    }

    private void initVideoPractice(String videoUrl)
    {
        // Launched from G.currentActivity, which onResume points at this activity while it is in
        // front.
        Intent intent = new Intent(G.currentActivity, PlayActivity.class);
        intent.putExtra("URL",videoUrl);
        G.currentActivity.startActivity(intent);
    }


    /**
     * Called only after lytAdvertise and lytPractice_box are found in onCreate; it hides the ad
     * area and gives the practice box MATCH_PARENT size with zero margins.
     */
    private  void disableAdvertise()
    {
        lytAdvertise.setVisibility(View.GONE);
        LinearLayout.LayoutParams lytAdvertise_para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        lytAdvertise_para.setMargins(0, 0, 0, 0);
        lytPractice_box.setLayoutParams(lytAdvertise_para);
    }

    public void btnMidQ(View view)
    {
        // Zooming out stops at 100: 160 goes to 130, then 100, and further presses leave 100
        // unchanged.
        if(sBQ>100)
        sBQ=sBQ-30;
        part_one="<html><head><meta charset=\"utf-8\" /><style>img{width: "+sBQ+"% !important" +
                ";height: inherit !important} </style></head><body dir=rtl>";
        show_data();
    }
    public void btnBigQ(View view)
    {
        // Zooming in has no upper limit: 100 goes to 130, then 160, and so on.
        sBQ=sBQ+30;
        part_one="<html><head><meta charset=\"utf-8\" /><style>img{width: "+sBQ+"% !important" +
                ";height: inherit !important}</style></head><body dir=rtl>";
        // Each zoom step reloads the exercise from the database instead of reusing the text
        // already held in content.
        show_data();
    }

    private void show_data()
    {
        // G.type is set true for the current database and false for the old one; both paths open
        // the database, read body, page and type, then close it.
        if(G.old_active)
        {
            G.type=false;
            databaseAccessOld= DatabaseAccessOld.getInstance(G.context);
            databaseAccessOld.open();
            content=databaseAccessOld.getPractice(practice_id);
            practice_page=databaseAccessOld.getPractice_page(practice_id);
            // The type name takes two lookups: the practice gives a type ID, which then gives the
            // type name.
            int idPractice=databaseAccessOld.getPracticeTypeId(practice_id);
            practice_type=databaseAccessOld.getTypePractice(idPractice);
            databaseAccessOld.close();
        }
        else
        {
            G.type=true;
            databaseAccess= DatabaseAccess.getInstance(G.context);
            databaseAccess.open();
            content=databaseAccess.getPractice(practice_id);
            practice_page=databaseAccess.getPractice_page(practice_id);
            int idPractice=databaseAccess.getPracticeTypeId(practice_id);
            practice_type=databaseAccess.getTypePractice(idPractice);
            databaseAccess.close();
        }

        // The title combines the type name and the page number.
        getSupportActionBar().setTitle(practice_type+" صفحه "+practice_page);

        // long content carries an encrypted 24-character block at offset 1950
        int len = content.length();
        // The length check above 2000 ensures indexes 1950 to 1974 exist; e.g. length 2100 gives
        // s1 as 0–1949, chunk as 1950–1973 and s3 as 1974–2099, so only that 24-character span is
        // replaced.
        if (len > 2000)
        {
            String s1 = content.substring(0, 1950);

            String chunk = content.substring(1950, 1950 + 24);
            // If decryption throws, the chunk stays as it was and the page still shows.
            String decryptedChunk = chunk;
            try {
                decryptedChunk = CryptoHelper.decrypt(chunk);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String s2 = decryptedChunk;

            String s3 = content.substring(1974, len);

            content = s1 + s2 + s3;

        }


        // The exercise body sits between the current style header and closing tags, and loads with
        // asset-relative URLs.
        String practice_show=part_one+content+"</body></html>";
        webPracticeShow.loadDataWithBaseURL("file:///android_asset/",practice_show,"text/html","UTF-8","");


    }



    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if(drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }



    private void open_popup()
    {
        DatabaseAccess db= DatabaseAccess.getInstance(G.context);
        db.open();
        int product_id;
        try
        {
            // A missing or non-numeric product_id setting makes parseInt throw
            // NumberFormatException, which is caught and gives 0, so the dialog always gets a
            // number.
            product_id=Integer.parseInt(db.get_setting("product_id"));
        }
        catch (NumberFormatException nfe)
        {
            System.out.println("Could not parse " + nfe);
            product_id=0;
        }
        db.close();

        // Username and API key default to empty strings when they are not stored.
        String username=sharedPreferences.getString("username","");
        String api=sharedPreferences.getString("api","");

        DialogComment dialogComment=new DialogComment(ActivityPracticeShow.this,product_id,username,api);
        dialogComment.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

        dialogComment.getWindow().setLayout(width, height);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * The VIP and teacher items start their activity and finish this one; the other items open a
     * page, share text or show support on top. The drawer is closed and true is returned for every
     * item, including ones not matched.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_vip)
        {
            Intent intent = new Intent(G.currentActivity, ActivityProduct.class);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        }
        else if (id == R.id.nav_apps)
        {
            open_url(G.link_share);
        }
        else
        if (id == R.id.nav_teacher)
        {
            Intent intent=new Intent(G.currentActivity, ActivityTeacher.class);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        }
        else if (id == R.id.nav_giud)
        {
            open_url("http://books.example/guide/");
        }
        else if (id == R.id.nav_work)
        {
            open_url("http://books.example/work/");
        }
        else
        if (id == R.id.nav_questoin)
        {
            open_url("http://books.example/question/");
        }


        else if (id == R.id.nav_support)
        {
            // Support needs a network connection; without one only a short toast is shown.
            if (G.isNetworkAvailable(G.context))
                openSupport();
            else Toast.makeText(ActivityPracticeShow.this,"به اینترنت متصل شوید.",Toast.LENGTH_SHORT).show();
        }


        else if (id == R.id.nav_share)
        {

            // Sends G.share_message as plain text through an ACTION_SEND intent, without a
            // chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, G.share_message);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if (id == R.id.nav_add_teacher)
        {
            open_url("http://advisor.example/teacher/");
        }
        else
        if (id == R.id.nav_site)
        {
            open_url("http://books.example/");
        }

        else if (id == R.id.nav_ad)
        {
            open_url("https://t.me/examplegroup");
        }






        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with ViewPump so this activity's view inflation goes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void open_url(String url)
    {
        // Opens the address in whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    public void openSupport()
    {

        // The support dialog can be dismissed with back or an outside tap, and is sized to 90% of
        // the screen after it is shown.
        DialogSupport dialogSupport = new DialogSupport(ActivityPracticeShow.this);
        dialogSupport.setCancelable(true);
        dialogSupport.show();

        int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels*0.9);

        dialogSupport.getWindow().setLayout(width, height);



    }



}
