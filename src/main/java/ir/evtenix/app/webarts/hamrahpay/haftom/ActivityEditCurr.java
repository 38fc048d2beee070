/*
 * Shows the curriculum for one weekday per tab and reloads it whenever another tab is selected.
 * State lives in static fields: onCreate binds the views, resets dayPosition to 0 and loads that
 * day, and the tab listener updates dayPosition before reloading. getDataDailyCurr queries
 * DatabaseAccess for the current day, sets the day title and attaches a new AdapterCurriculum over
 * the static curriculum list. Because the views are static, onCreatedView and getDataDailyCurr
 * need onCreate to have run first.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class ActivityEditCurr extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; each reload wraps it in a new AdapterCurriculum.
     */
    public static ArrayList<ModelCurriculum> curriculum = new ArrayList<ModelCurriculum>();

    /**
     * These views are assigned in onCreate and written by the static getDataDailyCurr, so that
     * method needs onCreate to have run.
     */
    static ListView lstDayCurr;
    static TextView txtDayCurr;
    private TabLayout tabCurrItem;

    static DatabaseAccess databaseAccess;

    /**
     * Tab index from 0 to 5, Saturday first; it selects both the database query and the title.
     */
    public static int dayPosition;

    static ArrayAdapter<ModelCurriculum> listViewAdapter;

    ImageView imgCloseDialog;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    /**
     * A static entry point that reloads the current day into the views bound by the last onCreate.
     */
    public static void onCreatedView(){

        getDataDailyCurr();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_curr);

        // Reset before the first load, so the screen opens on day 0 even if an earlier instance
        // left another index in this static field.
        dayPosition = 0;

        tabCurrItem = findViewById(R.id.tabCurrItem);
        lstDayCurr = findViewById(R.id.lstDayCurr);
        txtDayCurr = findViewById(R.id.txtDayCurr);
        imgCloseDialog = findViewById(R.id.imgCloseDialog);



        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        imgCloseDialog.setOnClickListener(closeClick);

        //region create entries
        tabCurrItem.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab index becomes the day index, e.g. the third tab gives 2 and the Monday
                // title.
                dayPosition = tab.getPosition();
                getDataDailyCurr();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Adding the listener does not report the tab that is already selected, so day 0 is loaded
        // here.
        getDataDailyCurr();
        //endregion


        //region Set tab font face
        ViewGroup vg = (ViewGroup) tabCurrItem.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                //if text view
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(G.iranSansXMedium, Typeface.NORMAL);
                }
            }
        }
        //endregion
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private static void getDataDailyCurr() {

        // The database is opened and closed around this single query on each call.
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.getAllCurriculumDay(dayPosition);
        databaseAccess.close();

        // Only indexes 0 to 5 have titles; any other index leaves the previous text in place.
        switch (dayPosition) {
            case 0:
                txtDayCurr.setText("برنامه روز شنبه");
                break;
            case 1:
                txtDayCurr.setText("برنامه روز یکشنبه");
                break;
            case 2:
                txtDayCurr.setText("برنامه روز دوشنبه");
                break;
            case 3:
                txtDayCurr.setText("برنامه روز سشنبه");
                break;
            case 4:
                txtDayCurr.setText("برنامه روز چهارشنبه");
                break;
            case 5:
                txtDayCurr.setText("برنامه روز پنجشنبه");
                break;
        }

        // Each call replaces the list's adapter with a new one.
        listViewAdapter = new AdapterCurriculum(curriculum);
        lstDayCurr.setAdapter(listViewAdapter);
    }
}
