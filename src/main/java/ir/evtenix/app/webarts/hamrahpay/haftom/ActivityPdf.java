/*
 * Displays a local PDF whose file path arrives in the "URL" extra, using the PDFView library. A
 * missing extra or a path with no file sends the user to the main page; a file that fails to load
 * shows a toast and closes this screen.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;

public class ActivityPdf extends Activity {

    PDFView pdfView;
    DialogMessage message_dialog;

    String URL = "";
    Integer pageNumber = 0;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                URL = bundle.getString("URL");
                File file = new File(URL);
                // When the file is absent, nothing is loaded, and this activity itself is not
                // finished here.
                if (!file.exists()) {
                    G.goMainPageFromG();
                } else {
                    pdfView = findViewById(R.id.pdfView);
                    // Loading runs in the library; the error listener fires if the file cannot be
                    // opened as a PDF.
                    pdfView.fromFile(file).onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Toast.makeText(G.currentActivity, "فایل به خوبی دانلود نشده و امکان باز شدن ندارد", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }).load();

                }
            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }
    }

}
