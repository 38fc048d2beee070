/*
 * Shows one question and its replies, loaded through ActivityList.getAsks with an ask path and
 * isInAskView 1. It opens DialogAskCommit to post a reply under the question's id. An image picked
 * for that dialog returns through onActivityResult into this class's own static imageUri, kept
 * apart from ActivityList's.
 */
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
 * One question (ASK, asked by ASKOWNER) with its replies; a reply goes through DialogAskCommit with
 * the question as its parent.
 */
public class ActivityListReplay extends AppCompatActivity {
    /**
     * Static and separate from ActivityList.imageUri; a cancelled pick leaves the previous value.
     */
    public static Uri imageUri;
    ArrayList<ModelAsk> asks = new ArrayList<>();
    /**
     * Stays "0" when the intent has no extras; both the loaded path ask=0 and the dialog's parent
     * id then use it.
     */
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
            // The title names the asker; a missing ASKOWNER leaves only the prefix.
            txtTitleList.setText("پرسش " + bundle.getString("ASKOWNER", ""));
        }
        // Unlike the book list, this button is wired without checking G.ASK_NEW_ACTIVE.
        txtNewAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAskCommit dialogAskCommit = new DialogAskCommit(ActivityListReplay.this, ask_id);
                dialogAskCommit.show();
                // Sized to 90% of the screen each way after show(), truncated to whole pixels.
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                dialogAskCommit.getWindow().setLayout(width, height);
            }
        });
        // isInAskView 1 marks these rows as shown inside a question, unlike the 0 that
        // ActivityList's book list passes.
        ActivityList.getAsks("ask=" + ask_id, 1, asks, lstList);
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
