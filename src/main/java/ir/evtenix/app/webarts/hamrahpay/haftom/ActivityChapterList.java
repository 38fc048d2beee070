/*
 * Shows a book's chapters in a grid and records the book's cover URL and title for
 * ActivityBookDownload. The grid's adapter is built on the static chapters list, and getChapter is
 * called on either DatabaseAccessOld or DatabaseAccess, chosen by G.old_active. Each database is
 * opened before that call and closed after it. The BOOK_ADDRESS and BOOK_NAME extras drive the
 * cover image and the header, and they are copied into the static bookAddress and bookName fields
 * that the download screen reads later.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class ActivityChapterList extends AppCompatActivity {
    /**
     * Static, so its contents persist across instances of this screen; the adapter is built on
     * this list object.
     */
    public static ArrayList<ModelChapter> chapters=new ArrayList<>();
    ArrayAdapter<ModelChapter> listViewAdapter;
    DatabaseAccess databaseAccess;
    DatabaseAccessOld databaseAccessOld;
    Animation rotate180;
    /**
     * Written only when the BOOK_ADDRESS extra is present; otherwise the fields keep the previous
     * book's values or stay null.
     */
    public static String bookAddress,bookName;
    TextView txtTitleNameBook,txtTitleListItemBook;
    ImageView imgBookList, imgCloseDialog,imgMoon;
    //GridView
    GridView grdChapter;
    @Override
    protected void onResume() {
        G.currentActivity = this;

        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        grdChapter =findViewById(R.id.grdChapter2);
        grdChapter.setHorizontalSpacing(0);
        txtTitleNameBook=findViewById(R.id.txtTitleNameBook);
        txtTitleListItemBook=findViewById(R.id.txtTitleListItemBook);
        imgBookList=findViewById(R.id.imgBookList);
        imgCloseDialog=findViewById(R.id.imgCloseDialog);

        // The adapter is created before the query, so it depends on getChapter filling the same
        // static list.
        listViewAdapter = new AdapterChapter(chapters);

        if (G.old_active) {
            databaseAccessOld = DatabaseAccessOld.getInstance(G.context);
            databaseAccessOld.open();
            // The return value of getChapter is not used here.
            databaseAccessOld.getChapter();
            // Close the database
            databaseAccessOld.close();

        }else {
            databaseAccess = DatabaseAccess.getInstance(G.context);
            databaseAccess.open();
            databaseAccess.getChapter();
            // Close the database
            databaseAccess.close();
        }

        grdChapter.setAdapter(listViewAdapter);
        txtTitleNameBook.setTypeface(G.iranSansXMedium);
        txtTitleListItemBook.setTypeface(G.iranSansXMedium);
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(5)
                .oval(false)
                .build();
        // BOOK_NAME is read only when BOOK_ADDRESS is present; if the name is missing, the ""
        // default leaves the title as just the prefix.
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
            if(extras.containsKey("BOOK_ADDRESS")){
                String address=extras.getString("BOOK_ADDRESS", "");
                Picasso.with(G.currentActivity)
                        .load(address)
                        .transform(transformation)
                        .into(imgBookList);
                // The same prefixed text is shown here and stored in bookName, so the download
                // screen displays an identical title.
                txtTitleNameBook.setText(" کتاب "+extras.getString("BOOK_NAME", ""));
                bookAddress=address;
                bookName=" کتاب "+extras.getString("BOOK_NAME", "");
            }


        // Tapping the close image finishes this screen and returns to the previous one.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };

        imgCloseDialog.setOnClickListener(mOnClickListener);

        Animate();
    }
    private void Animate() {
        imgMoon=findViewById(R.id.imgMoon);
        rotate180 = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgMoon.startAnimation(rotate180);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that view inflation on this screen passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
