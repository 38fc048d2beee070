/*
 * Plays a video whose hash arrives as the "URL" intent extra. onCreate reads the extras and, if
 * "NUMBER_SHOW" is also present, shows a DialogBuy sized to 90% of the screen. It then starts
 * getData, which fetches the video record from the videohash endpoint on a background thread. Back
 * on the UI thread, getData hands the record's "frame" value to Utils.play for the WebView and
 * toasts its "title". The url field is the state shared between onCreate and the task, so it must
 * be set before execute() is called.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.evtenix.app.webarts.hamrahpay.haftom.Utils.Utils;

import org.json.JSONObject;

public class PlayActivity extends AppCompatActivity {

    WebView webView;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        webView = findViewById(R.id.webView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");

                if (bundle.containsKey("NUMBER_SHOW")) {
                    int num = bundle.getInt("NUMBER_SHOW");

                    DialogBuy dialogBuy = new DialogBuy(this, num, 0);

                    dialogBuy.show();

                    // Example: a 1080 by 2340 px display gives a 972 by 2106 px dialog, with the
                    // int cast dropping any fraction.
                    int desiredWidth = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9); // 90% of screen width
                    int desiredHeight = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9); // 90% of screen height
                    dialogBuy.getWindow().setLayout(desiredWidth, desiredHeight);
                }

            } else {
                G.goMainPageFromG();
            }

        } else {
            G.goMainPageFromG();
        }

        // The task is started on every path, after the extras have been handled, so it reads
        // whatever url holds at this point.
        getData task = new getData(getApplicationContext());
        task.execute();
    }

    private class getData extends AsyncTask<Void, Void, String> {

        Context context;

        public getData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread. The hash is appended as the last path segment, and a null
            // return reaches onPostExecute as result.
            String response = Utils.getData("http://www.aparat.com/etc/api/video/videohash/" + url);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response, a parse failure or a missing key shows "No Data".
            if (result != null) {

                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject videoInfo = object.getJSONObject("video");

                    Utils.play(webView, videoInfo.getString("frame"));

                    Toast.makeText(context, videoInfo.getString("title"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
            }
        }
    }
}
