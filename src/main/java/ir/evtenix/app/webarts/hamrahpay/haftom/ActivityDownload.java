/*
 * Downloads one PDF named by the launching intent and opens it when the download finishes.
 * onCreate stores the NAME and LOCATION extras, picks a target folder by Android version, enqueues
 * a DownloadManager request and keeps its id in lastDownload. The onComplete receiver reads the
 * same fields to rebuild the file path, hands it to G.goPDF and closes the screen. queryStatus
 * looks up lastDownload and turns its status into a toast through statusMessage. Both receivers
 * are registered in onCreate and unregistered in onDestroy.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Enqueues one PDF download from the URL, NAME and LOCATION extras, then opens it in the reader
 * once that download completes.
 */
public class ActivityDownload extends AppCompatActivity {

    /**
     * Assigned in onCreate before any download is enqueued; queryStatus depends on it being set.
     */
    private DownloadManager mgr=null;
    /**
     * Holds the id returned by enqueue and stays -1 until a request is made; onComplete and
     * queryStatus both match on it.
     */
    private long lastDownload=-1L;

    /**
     * NAME and LOCATION are set in onCreate and read again by onComplete to rebuild the path;
     * _path is only used when building the request.
     */
    String URL="", NAME="", LOCATION="", _path="";


    @Override
    protected void onResume() {
        // Runs each time this screen comes back to the front, so G.currentActivity points here
        // again.
        G.currentActivity = this;
        super.onResume();
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_download);

        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // Registered on every version (with the export flag from Android O on), as onDestroy
        // unregisters them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            registerReceiver(onNotificationClick,
                    new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        }

        // If there are no extras or no URL key, the user is sent to the main page and nothing is
        // enqueued.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("URL")){

                URL= b.getString("URL");
                NAME= b.getString("NAME");
                LOCATION= b.getString("LOCATION");

                // Spaces become underscores so the title and the file name match, e.g. "Math Book"
                // becomes "Math_Book.pdf"; the description keeps the original extra with its
                // spaces.
                NAME = NAME.replace(' ','_');

                Uri uri=Uri.parse(URL);

                // Below Android Q the file goes under a evtenix/LOCATION folder; from Q on it
                // goes to the shared Downloads folder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    _path = "evtenix/" + LOCATION;
                }else {
                    _path = Environment.DIRECTORY_DOWNLOADS;
                }

                // The request allows Wi-Fi or mobile data but not roaming, and saves NAME.pdf
                // under _path in public external storage; the returned id is kept so the
                // completion broadcast can be matched.
                lastDownload =
                        mgr.enqueue(new DownloadManager.Request(uri)
                                .setAllowedNetworkTypes(
                                        DownloadManager.Request.NETWORK_WIFI
                                                | DownloadManager.Request.NETWORK_MOBILE )
                                .setAllowedOverRoaming(false)
                                .setTitle(NAME+".pdf")
                                .setDescription(b.getString("NAME"))
                                .setDestinationInExternalPublicDir(_path, NAME+".pdf"));
            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once unregistered, onComplete no longer fires, so a download that finishes after this
        // screen is destroyed does not open the PDF.
        unregisterReceiver(onComplete);
        unregisterReceiver(onNotificationClick);
    }

    public void queryStatus(View v) {

        // A null or empty cursor reports "Download not found!"; otherwise the first row's status
        // is shown, and the cursor is closed in both cases.
        Cursor c= mgr.query(new DownloadManager.Query().setFilterById(lastDownload));

        if (c==null || !c.moveToFirst()) {
            Toast.makeText(this, "Download not found!", Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(this, statusMessage(c), Toast.LENGTH_LONG).show();
        }
        if (c!=null)
            c.close();
    }

    public void viewLog(View v) {
        // Opens the system list of downloads and does not touch this screen's state.
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Reacts to the completion of lastDownload only, and rebuilds the path from NAME and LOCATION;
     * a LOCATION other than "book" or "question" only closes the screen.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The receiver gets every completion broadcast, so any id other than this screen's
            // download is ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != lastDownload)
                return;

            // Below Q the folder comes from G.DB_BOOK or G.DB_QUESTION; from Q on both LOCATION
            // values resolve to the Download folder on external storage, where the
            // DIRECTORY_DOWNLOADS destination from onCreate puts the file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (LOCATION.equals("book"))
                    G.goPDF(G.DB_BOOK + "/" + NAME + ".pdf");
                if (LOCATION.equals("question"))
                    G.goPDF(G.DB_QUESTION + "/" + NAME + ".pdf");
            } else {
                if (LOCATION.equals("book"))
                    G.goPDF(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/" + NAME + ".pdf");
                if (LOCATION.equals("question"))
                    G.goPDF(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/" + NAME + ".pdf");
            }

            // The screen closes after its download's completion, whether or not a PDF was opened.
            finish();

        }
    };

    /**
     * Registered and unregistered with onComplete, but its body does nothing with the broadcast.
     */
    BroadcastReceiver onNotificationClick=new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
        }
    };

    private String statusMessage(Cursor c) {

        String msg = "";

        // Maps the status column to a message, and any value other than the five known statuses
        // gives "Download is nowhere in sight".
        switch(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to views inflated on this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
