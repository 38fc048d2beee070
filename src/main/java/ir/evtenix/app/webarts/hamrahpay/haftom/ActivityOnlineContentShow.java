/*
 * Shows one piece of server-provided HTML content, picked by the int extra "ID_CONTENT", in a
 * WebView inside a navigation-drawer screen. onCreate wires the toolbar, drawer and views, then
 * getDataItem issues a Volley GET whose listener stores the fetched HTML in content and calls
 * show_data. show_data wraps that HTML between part_one, a header whose style sets every image
 * width to sBQ percent, and closing tags. btnBigQ and btnMidQ change sBQ, rebuild part_one and
 * render again. Drawer items open other screens, share text, open links or a support dialog, using
 * G.currentActivity, which onResume points at this activity.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOnlineContentShow extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    int content_id = 0;
    String content = "";

    /**
     * Image width in percent, injected into the CSS of part_one; it starts at 100 and only changes
     * in steps of 30.
     */
    int sBQ = 100;
    /**
     * Built once at construction with sBQ at 100; later sBQ changes have no effect on it until
     * btnMidQ or btnBigQ rebuild it.
     */
    String part_one = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style>" +
            "img{width: " + sBQ + "% !important;" +
            "height: inherit !important} " +
            "</style><body dir=rtl> ";

    WebView webPracticeShow, standrad_banner_practice;
    ViewGroup lytPractice_box, lytAdvertise, lytbtnVideo;
    Button btnBig, btnLow, btnissue;

    SharedPreferences sharedPreferences;

    @Override
    protected void onResume() {
        // Set before super so the navigation handlers, which start and finish G.currentActivity,
        // act on this screen.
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
        toggle.syncState();

        //title text
        getSupportActionBar().setTitle("نمایش");
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        MenuItem nav_old = menu.findItem(R.id.nav_old);
        MenuItem nav_old_99 = menu.findItem(R.id.nav_old_99);
        nav_old.setVisible(false);
        nav_old_99.setVisible(false);

        webPracticeShow = findViewById(R.id.webPracticeShow);
        standrad_banner_practice = findViewById(R.id.standrad_banner_practice);
        btnBig = findViewById(R.id.btnBig);
        btnLow = findViewById(R.id.btnLow);
        btnissue = findViewById(R.id.btnissue);


        // Without the id extra the user is sent to the main page, but onCreate still runs on, so
        // the view setup below always executes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ID_CONTENT")) {
                content_id = bundle.getInt("ID_CONTENT");
                // The request is asynchronous, so the layouts found below are ready before any
                // response can call show_data.
                getDataItem();


            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }


        lytbtnVideo = findViewById(R.id.lytbtnVideo);
        lytAdvertise = findViewById(R.id.lytAdvertise);
        lytPractice_box = findViewById(R.id.lytPractice_box);

        //make default
        btnissue.setVisibility(View.GONE);
        lytbtnVideo.setVisibility(View.GONE);
        standrad_banner_practice.setVisibility(View.GONE);
        lytAdvertise.setVisibility(View.GONE);
        // Must follow the lookup of lytPractice_box, since it replaces that view's layout
        // parameters.
        disableAdvertise();
    }

    /**
     * Fetches the content for content_id with a GET request; the id is appended to the request
     * path, not sent as a parameter.
     */
    private void getDataItem() {
        StringRequest contentRequest = new StringRequest(Request.Method.GET, "http://bookhelper.example/wp-json/custom/v2/mini_learn/id=" + content_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // The body must be a JSON array; only element 0 and its "content"
                                // string are used.
                                JSONArray result = new JSONArray(response);
                                // An empty array makes isNull(0) true, so nothing is shown and no
                                // toast appears.
                                if (!result.isNull(0)) {
                                    JSONObject contentItem = result.getJSONObject(0);
                                    // An empty string shows a long toast instead of rendering a
                                    // blank page.
                                    if (!contentItem.getString("content").isEmpty()) {
                                        content = contentItem.getString("content");
                                        show_data();
                                    } else {
                                        Toast.makeText(G.context, "فعلا برای این تمرین ویدئو وجود ندارد", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing "content" key lands here and shows
                                // the same toast as a network error.
                                e.printStackTrace();
                                Toast.makeText(G.context, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG).show();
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
                // No form parameters are sent; the request carries nothing beyond the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(G.context);
        queue.add(contentRequest);
    }


    /**
     * Hides the ad area and gives the content box the full width and height of its parent with no
     * margins.
     */
    private void disableAdvertise() {
        lytAdvertise.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        lytPractice_box.setLayoutParams(params);
    }

    /**
     * Shrinks images by 30 points but never below 100 percent: 160 becomes 130, then 100, and
     * further presses leave it at 100.
     */
    public void btnMidQ(View view) {
        if (sBQ > 100) {
            sBQ = sBQ - 30;
        }
        part_one = "<html><head><meta charset=\"utf-8\" /><style>" +
                "img{width: " + sBQ + "% !important;" +
                "height: inherit !important} " +
                "</style></head><body dir=rtl>";
        show_data();
    }

    /**
     * Grows images by 30 points with no upper bound, e.g. 100 to 130 to 160; a press before the
     * response arrives renders an empty body, since content is still empty.
     */
    public void btnBigQ(View view) {
        sBQ = sBQ + 30;
        part_one = "<html><head><meta charset=\"utf-8\" /><style>" +
                "img{width: " + sBQ + "% !important;" +
                "height: inherit !important}" +
                "</style></head><body dir=rtl>";
        show_data();
    }

    /**
     * Rebuilds the whole page on each call, so the current sBQ always applies to the latest
     * content.
     */
    private void show_data() {
        String part_two = content;
        String part_three = "</body></html>";
        String text = part_one + part_two + part_three;
        // The asset base URL makes relative links and images in the content resolve against the
        // app's asset folder.
        webPracticeShow.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", "");
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a closed drawer lets back leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The product and teacher entries start their screen and then finish this one, so back
        // does not return here.
        if (id == R.id.nav_vip) {
            Intent i = new Intent(G.currentActivity, ActivityProduct.class);
            G.currentActivity.startActivity(i);
            G.currentActivity.finish();
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, G.share_message);
            intent.setType("text/plain");
            startActivity(intent);
        } else if (id == R.id.nav_site) {
            open_url("http://bookhelper.example/");
        } else if (id == R.id.nav_apps) {
            open_url(G.link_share);
        } else if (id == R.id.nav_ad) {
            open_url("https://t.me/example_channel");
        } else if (id == R.id.nav_giud) {
            open_url("http://bookhelper.example/guide/");
        } else if (id == R.id.nav_work) {
            open_url("http://bookhelper.example/work/");
        } else if (id == R.id.nav_teacher) {
            Intent intent = new Intent(G.currentActivity, ActivityTeacher.class);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_questoin) {
            open_url("http://bookhelper.example/question/");
        } else if (id == R.id.nav_add_teacher) {
            open_url("http://advisor.example/teacher/");
        } else if (id == R.id.nav_support) {
            // The support dialog opens only with a network connection; otherwise a short toast is
            // shown.
            if (!G.isNetworkAvailable(G.context)) {
                Toast toast = Toast.makeText(this, "به اینترنت متصل شوید.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                openSupport();
            }
        }
        // Runs for every item, including unmatched ones, and returning true marks the selection as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void open_url(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    public void openSupport() {
        // The dialog is shown first and then resized to 90 percent of the screen in each
        // direction, e.g. 1080 by 1920 pixels gives 972 by 1728.
        final DialogSupport dialogSupport = new DialogSupport(this);
        dialogSupport.setCancelable(true);
        dialogSupport.show();
        Resources resources = G.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.9);
        int height = (int) (metrics.heightPixels * 0.9);
        dialogSupport.getWindow().setLayout(width, height);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu has no entries.
        return true;
    }
}
