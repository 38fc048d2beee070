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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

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
    private void showOnlineContent(String name, String id) {
        Intent intent = new Intent(this, ActivityOnlineContentShow.class);
        intent.putExtra("ID_CONTENT", Integer.parseInt(id));
        startActivity(intent);
        finish();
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

    // Shell: filled by issue 6.
    private void showAsks() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
