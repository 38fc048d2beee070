/*
 * Shows a book's cover and a button that opens the book's PDF, downloading it first when no local
 * copy is found. On tap, versions above Android 10 go straight to startBook. Older ones go there
 * only if storage permission is held; otherwise they ask for storage and phone-state permissions
 * through EasyPermissions. That answer returns through onRequestPermissionsResult to
 * onPermissionsGranted, which calls startBook. startBook tries a copy under G.DB_BOOK, then one in
 * the public Download folder, and only then starts a download.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom.Fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import ir.evtenix.app.webarts.hamrahpay.haftom.DatabaseAccess;
import ir.evtenix.app.webarts.hamrahpay.haftom.DialogDownload;
import ir.evtenix.app.webarts.hamrahpay.haftom.G;
import ir.evtenix.app.webarts.hamrahpay.haftom.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Book extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final int RC_STORAGE_PHONE_PERM = 124;

    Button btnDownloadBook;

    /**
     * Both permissions go in one request, and StorageandPhoneTask asks again whenever either one
     * is missing.
     */
    private static final String[] WRITE_AND_PHONE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE ,
            Manifest.permission.READ_PHONE_STATE
    };

    DatabaseAccess databaseAccess;

    private static final String TAG = "TAG";

    DialogDownload download_dialog;

    ImageView imgBookDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book, container, false);

        btnDownloadBook = view.findViewById(R.id.btnDownloadBook);
        imgBookDownload = view.findViewById(R.id.imgBookDownload);

        btnDownloadBook.setTypeface(G.iranSansXMedium);

        // The database is opened only for this one lookup and closed right after it.
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        String image = databaseAccess.getBook_image(G.book_id) ;
        databaseAccess.close();

        // The cover comes from the app's bundled assets, not the network, so the stored image name
        // must match a file in the imagebook asset folder.
        String pic = "file:///android_asset/imagebook/" + image;
        Picasso.with(G.currentActivity).load(pic).into(imgBookDownload);

        btnDownloadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Above API 29 no runtime storage permission is checked. On 29 and below, storage
                // permission alone is enough to proceed, and without it both permissions are
                // requested.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                {
                    startBook();
                }
                else if (hasStoragePermission()) {
                    startBook();
                }
                else {
                    StorageandPhoneTask();
                }

            }
        });
        return view;
    }

    public void startBook() {
        String url = "https://books.example/uploads/book/" + G.book_id + ".pdf";
        // Two places are tried in order, each file named by the book id (id 12 gives 12.pdf): the
        // app's own book folder first, then the shared Download folder.
        File bookFile = new File(G.DB_BOOK + "/" + G.book_id + ".pdf");
        File downloadedBookFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + G.book_id + ".pdf");
        if (bookFile.exists())
            G.goPDF(G.DB_BOOK + "/" + G.book_id + ".pdf");
        else if (downloadedBookFile.exists())
            G.goPDF(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + G.book_id + ".pdf");
        else
        {
            // This uses the same API threshold as the click handler. Newer versions pass the URL,
            // id and type to G.goDownload; older ones show a download dialog over the current
            // activity.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                G.goDownload(url,G.book_id + "","book");
            }
            else
            {
                download_dialog = new DialogDownload(G.currentActivity, url, "", "book");
                // Not cancelable, so a back press or outside touch cannot dismiss it while it is
                // shown.
                download_dialog.setCancelable(false);
                download_dialog.show();
                // The window is resized after show(). For example, a 1080 by 2340 screen gives a
                // 972 by 702 dialog (90% of the width, 30% of the height, truncated to int).
                int width = (int)(G.context.getResources().getDisplayMetrics().widthPixels * 0.90);
                int height = (int)(G.context.getResources().getDisplayMetrics().heightPixels * 0.30);
                download_dialog.getWindow().setLayout(width, height);
            }

        }
    }

    private static boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(G.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * EasyPermissions calls this method again once every requested permission is granted. With
     * both held, the check below is false and nothing happens, so opening the book is left to
     * onPermissionsGranted.
     */
    @AfterPermissionGranted(RC_STORAGE_PHONE_PERM)
    public void StorageandPhoneTask() {
        if (!hasPhonePermission() || !hasStoragePermission()) {
            // Asked by this fragment, so the result comes back to its callbacks.
            EasyPermissions.requestPermissions(this, "برنامه نیازمند مجوز است",
                    RC_STORAGE_PHONE_PERM, WRITE_AND_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what routes it to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens or downloads the book as soon as EasyPermissions reports granted permissions for
        // this request.
        startBook();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings screen is offered only when the user chose never to be asked again. A plain
        // denial does nothing, and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code comes back when the user returns from the settings screen opened by
        // AppSettingsDialog.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);
        }
    }
}
