package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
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

    // Shell: filled by issue 6.
    private void showAsks() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
