/*
 * Shows one book's cover and title and either opens its PDF from local storage or downloads it.
 * The cover URL and title come from static fields that ActivityChapterList sets, so that screen
 * must have run earlier in the same process. Above Android Q the download button goes straight to
 * startBook; on Q and below it first needs write-storage permission, which is requested through
 * EasyPermissions, and startBook runs again from onPermissionsGranted. An intent extra
 * NEED_AGAIN_DOWNLOAD skips the local-file lookup and starts a download as soon as the screen is
 * created.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ActivityBookDownload extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    ImageView imgCloseDialog,imgBookList,imgMoon;
    Button btnDownloadBook;
    TextView txtTitleListItemBook;
    DialogDownload download_dialog;
    /**
     * Requested together as one group, so if any single one of the three is missing,
     * StorageandPhoneTask asks for all of them again.
     */
    private static final String[] WRITE_AND_PHONE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE};
    private static final int RC_STORAGE_PHONE_PERM = 124;
    Animation rotate180;
    private static final String TAG = "TAG";

    @Override
    protected void onResume() {
        // onCreate runs before onResume, so during onCreate G.currentActivity still holds
        // whichever activity was resumed before this one.
        G.currentActivity = this;

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_download);
        // Forces right-to-left layout whatever the device locale is.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        btnDownloadBook = findViewById(R.id.btnDownloadBook);
        txtTitleListItemBook =findViewById(R.id.txtTitleListItemBook);
        imgBookList=findViewById(R.id.imgBookList);
        imgCloseDialog=findViewById(R.id.imgCloseDialog);
        txtTitleListItemBook.setTypeface(G.iranSansXMedium);
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(5)
                .oval(false)
                .build();
        // ActivityChapterList.bookAddress keeps its value only when that screen received a
        // BOOK_ADDRESS extra; otherwise this loads whatever an earlier book stored, or null.
        Picasso.with(G.currentActivity)
                .load(ActivityChapterList.bookAddress)
                .transform(transformation)
                .into(imgBookList);


        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };

        imgCloseDialog.setOnClickListener(mOnClickListener);
        txtTitleListItemBook.setText(ActivityChapterList.bookName);
        Animate();
        btnDownloadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Above Android 10 no storage permission is requested
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    startBook();
                }
                else
                {
                    // Only write-storage is checked before opening; the phone and manage
                    // permissions are only asked for alongside it in StorageandPhoneTask.
                    if(hasStoragePermission())
                        startBook();
                    else {
                        StorageandPhoneTask();
                    }
                }
            }
        });
        // Only the presence of the NEED_AGAIN_DOWNLOAD key matters, not its value, and the forced
        // download skips both the permission and the network checks.
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
            if(extras.containsKey("NEED_AGAIN_DOWNLOAD")){
                needForcedDownload();
            }

        // The label is chosen once here, so it does not switch to the view text when a download
        // finishes while this screen stays open.
        if(fileExist())
            btnDownloadBook.setText("مشاهده متن کتاب درسی");
        else
            btnDownloadBook.setText("دانلود متن کتاب درسی");
    }

    private void Animate() {
        imgMoon=findViewById(R.id.imgMoon);
        rotate180 = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgMoon.startAnimation(rotate180);
    }
    /**
     * For book_id 12 this checks DB_BOOK/12.pdf and <external storage>/Download/12.pdf, and
     * returns true if either file exists.
     */
    public boolean fileExist(){
        File file = new File(G.DB_BOOK+"/"+G.book_id+".pdf");
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/"+G.book_id+".pdf");
        return file.exists()||file2.exists();
    }
    /**
     * Tries the G.DB_BOOK copy first and the public Download copy second, and downloads only when
     * neither file exists.
     */
    public void startBook(){
        String url="http://bookstore.example/uploads/book/"+G.book_id+".pdf";
        File file = new File(G.DB_BOOK+"/"+G.book_id+".pdf");
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/"+G.book_id+".pdf");

        if (file.exists()){
            G.goPDF(G.DB_BOOK+"/"+G.book_id+".pdf");
        }
        else if(file2.exists()){
            G.goPDF(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/"+G.book_id+".pdf");
        }
        else {
            // If the network check fails, nothing further happens in this method.
            if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                // Above Q the download goes through G.goDownload with the book id as its name; on
                // older versions a dialog handles it.
                if (Build.VERSION.SDK_INT> Build.VERSION_CODES.Q){
                    G.goDownload(url, "" + G.book_id, "book");
                }
                else {

                    // The dialog cannot be dismissed by back or an outside tap, and it is sized
                    // after show() so the size applies to the window now on screen. On a 1080×1920
                    // screen it is 972×576 pixels.
                    download_dialog = new DialogDownload(G.currentActivity, url, "", "book");
                    download_dialog.setCancelable(false);
                    download_dialog.show();
                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.3);
                    download_dialog.getWindow().setLayout(width, height);
                }

            }
        }
    }
    /**
     * Uses the same download branch as startBook, with no check for an existing file and no
     * network check.
     */
    public void needForcedDownload(){
        String url="http://bookstore.example/uploads/book/"+G.book_id+".pdf";
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.Q){
            G.goDownload(url, "" + G.book_id, "book");
        }
        else {

            download_dialog = new DialogDownload(G.currentActivity, url, "", "book");
            download_dialog.setCancelable(false);
            download_dialog.show();
            int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
            int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.3);
            download_dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for code 124 is granted; the
     * condition is then false and nothing happens here.
     */
    @AfterPermissionGranted(RC_STORAGE_PHONE_PERM)
    public static void StorageandPhoneTask() {
        if (!(hasPhonePermission())||!hasStoragePermission()||!hasManagePermission() ) {
            EasyPermissions.requestPermissions(G.currentActivity,
                    "میخوای pdf کتاب رو دانلود کنی ؟ بهم مجوز بده",
                    RC_STORAGE_PHONE_PERM,
                    WRITE_AND_PHONE);
        }

    }

    /**
     * All three checks use G.context rather than the activity, which is why they can be static.
     */
    private static boolean hasManagePermission() {
        return  EasyPermissions.hasPermissions(G.context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
    private static boolean hasPhonePermission() {
        return  EasyPermissions.hasPermissions(G.context, Manifest.permission.READ_PHONE_STATE);
    }
    private static boolean hasStoragePermission() {
        return  EasyPermissions.hasPermissions(G.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that view inflation on this screen passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches it to the two callbacks below and
        // to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // startBook does not recheck permissions, so it goes ahead with whatever was granted.
        startBook();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Sends the user to app settings only after a permanent denial; after an ordinary denial
        // nothing happens until the button is tapped again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


}
