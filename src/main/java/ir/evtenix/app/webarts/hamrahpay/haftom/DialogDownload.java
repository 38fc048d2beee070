/*
 * Downloads one file with PRDownloader while showing a progress bar and a percent line, then opens
 * the file or reports the result. The constructor stores url, name and type. onCreate inflates the
 * layout, creates the storage folders if needed and dispatches on _type to one of three start
 * methods ("question", "book", "database"); any other type starts nothing. All three attach the
 * same start, cancel and progress listeners and differ in target folder, file name, completion
 * step and error handling. Retries go through the shared G object: G.goDownload for PDFs, and
 * G.startDownloadAgain with the static counter G.init_download_again for the database.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import ir.evtenix.app.webarts.hamrahpay.haftom.Utils.Utils;

import java.io.File;

public class DialogDownload extends Dialog {
    public Activity c;
    /**
     * Percent text and bar are bound in onCreate and updated only from the download listeners.
     */
    TextView txtTitleDownload, txtPercent;
    ProgressBar pgrDownloader;
    String _url = "";
    String _name = "";
    String _name_temp = "";
    String _type = "";
    /**
     * Counts error retries of a book download within this dialog; the constructor resets it, so
     * each new dialog starts from 0.
     */
    int try_download = 0;


    /**
     * Set only by the database completion callback, which sizes the window of this dialog after
     * showing it.
     */
    DialogMessage message_dialog;


    /**
     * Uses G.currentActivity with empty url, name and type. With an empty type, onCreate
     * dispatches to none of the start methods, so no download begins.
     */
    public DialogDownload() {
        this(G.currentActivity, "", "", "");
    }

    public DialogDownload(Activity c, String url, String name, String type) {
        super(c);
        this.c = c;
        this._url = url;
        this._name = name;
        // _name_temp keeps the name as given, while _name may later have its spaces replaced by
        // stratDownload.
        this._name_temp = name;
        this._type = type;
        try_download = 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);

        txtTitleDownload = findViewById(R.id.txtTitleDownload);
        txtPercent = findViewById(R.id.txtPercent);
        pgrDownloader = findViewById(R.id.pgrDownloader);


        // All three folders sit under the external storage root. The subfolders are created only
        // together with a missing root folder.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "evtenix");
        File dirquestion = new File(Environment.getExternalStorageDirectory() + File.separator + "evtenix/question");
        File dirbook = new File(Environment.getExternalStorageDirectory() + File.separator + "evtenix/book");

        if (!dir.exists()) {
            dir.mkdirs();
            dirquestion.mkdirs();
            dirbook.mkdirs();
        }

        // String equals on _type is case-sensitive; only these three exact values start a
        // download.
        if (_type.equals("question")) {
            stratDownload(_url);
        } else if (_type.equals("book")) {
            stratDownload_book(_url);
        } else if (_type.equals("database")) {
            stratDownload_database(_url);
        }


    }

    /**
     * Saves to G.DB_PATH under _name as given, with no extension added and no spaces replaced,
     * unlike the two PDF paths.
     */
    private void stratDownload_database(final String _url) {
        final int downloadId = PRDownloader.download(_url,
                G.DB_PATH,
                _name)
                .build()
                .setOnStartOrResumeListener(new
                                                    OnStartOrResumeListener() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void onStartOrResume() {
                                                            pgrDownloader.setIndeterminate(false);
                                                            Toast.makeText(G.context, "دانلود شروع شد", Toast.LENGTH_LONG).show();
                                                        }
                                                    }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        pgrDownloader.setProgress(0);
                        pgrDownloader.setIndeterminate(false);
                        Toast.makeText(G.context, "دانلود کنسل شد", Toast.LENGTH_LONG).show();
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Long arithmetic keeps currentBytes * 100 from overflowing an int on
                        // large files. For example, 512000 of 2048000 bytes gives 51200000 /
                        // 2048000 = 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        pgrDownloader.setProgress((int) progressPercent);
                        txtPercent.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                        // Turning off indeterminate mode on every tick keeps the bar determinate
                        // even if a progress event arrives before the start callback.
                        pgrDownloader.setIndeterminate(false);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        message_dialog = new DialogMessage(G.currentActivity, "دانلود کامل شد.", "کاربر عزیز دانلود فایل به شکل کامل انجام شد ،حال به صفحه اول برنامه بروید و از برنامه استفاده کنید");
                        message_dialog.setCancelable(false);
                        message_dialog.show();
                        // Sized to 90% of the screen in each direction; for example, 1080 x 1920
                        // px gives 972 x 1728. setLayout comes after show(), once the window has
                        // been created.
                        int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                        int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                        message_dialog.getWindow().setLayout(width, height);


                        dismiss();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        pgrDownloader.setProgress(0);
                        pgrDownloader.setIndeterminate(false);
                        // G.init_download_again is static, so it counts failures across dialog
                        // instances. The first failure (counter 1) dismisses and calls
                        // G.startDownloadAgain. The second (counter 2) gives up, resets the
                        // counter to 0 and shows a final toast.
                        G.init_download_again++;
                        if (G.init_download_again < 2) {
                            Toast.makeText(G.currentActivity, "دانلود از سرور اول قطع شد.صبر کنید.", Toast.LENGTH_LONG).show();
                            dismiss();
                            G.startDownloadAgain();

                        } else {
                            dismiss();
                            G.init_download_again = 0;
                            Toast.makeText(G.currentActivity, "متاسفانه قادر به دانلود فایل نیسیتید مجدد تلاش کنید یا با پشتیبان در تماس باشید.", Toast.LENGTH_LONG).show();

                        }


                    }
                });
    }

    /**
     * Tints the indeterminate spinner with rgb(242, 110, 79) until the first start callback. The
     * file goes to G.DB_BOOK as book_id + ".pdf".
     */
    private void stratDownload_book(final String _url) {
        pgrDownloader.setIndeterminate(true);
        pgrDownloader.getIndeterminateDrawable().setColorFilter(Color.rgb(242, 110, 79), PorterDuff.Mode.SRC_IN);
        final int downloadId = PRDownloader.download(_url,
                G.DB_BOOK,
                G.book_id + ".pdf")
                .build()
                .setOnStartOrResumeListener(new
                                                    OnStartOrResumeListener() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void onStartOrResume() {
                                                            pgrDownloader.setIndeterminate(false);
                                                            Toast.makeText(G.context, "دانلود شروع شد", Toast.LENGTH_LONG).show();
                                                        }
                                                    }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        pgrDownloader.setProgress(0);
                        pgrDownloader.setIndeterminate(false);
                        Toast.makeText(G.context, "دانلود کنسل شد", Toast.LENGTH_LONG).show();
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        pgrDownloader.setProgress((int) progressPercent);
                        txtPercent.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                        pgrDownloader.setIndeterminate(false);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismiss();
                        // Opens the exact path the download was written to, G.DB_BOOK + "/" +
                        // book_id + ".pdf"; both places must change together if the file name
                        // changes.
                        G.goPDF(G.DB_BOOK + "/" + G.book_id + ".pdf");

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(G.currentActivity, "تلاش مجدد برای دانلود", Toast.LENGTH_SHORT).show();
                        // The first error retries in place with a fixed fallback URL built from
                        // book_id. The counter is raised after that call, which works because the
                        // new request reports back asynchronously. The second error (try_download
                        // 1) resets the bar, dismisses and hands the same fallback URL and type to
                        // G.goDownload.
                        if (try_download == 0) {
                            stratDownload_book("http://www.downloads.example/uploads/book/" + G.book_id + ".pdf");
                            try_download++;
                        } else if (try_download == 1) {
                            pgrDownloader.setProgress(0);
                            pgrDownloader.setIndeterminate(false);
                            dismiss();
                            G.goDownload("http://www.downloads.example/uploads/book/" + G.book_id + ".pdf", G.book_id + "", _type);
                        }


                    }
                });
    }

    /**
     * Blue-tinted spinner until the first start callback; the file is saved under G.DB_QUESTION.
     */
    private void stratDownload(final String _url) {
        pgrDownloader.setIndeterminate(true);
        pgrDownloader.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        // Writes back to the field, so completion and retry both use the underscored name; for
        // example, "final exam" becomes "final_exam.pdf". A second pass over the same name changes
        // nothing, since no spaces remain.
        _name = _name.replace(' ', '_');
        final int downloadId = PRDownloader.download(_url,
                G.DB_QUESTION,
                _name + ".pdf")
                .build()
                .setOnStartOrResumeListener(new
                                                    OnStartOrResumeListener() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void onStartOrResume() {
                                                            pgrDownloader.setIndeterminate(false);
                                                            Toast.makeText(G.context, "دانلود شروع شد", Toast.LENGTH_LONG).show();
                                                        }
                                                    }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        pgrDownloader.setProgress(0);
                        pgrDownloader.setIndeterminate(false);
                        Toast.makeText(G.context, "دانلود کنسل شد", Toast.LENGTH_LONG).show();
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        pgrDownloader.setProgress((int) progressPercent);
                        txtPercent.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                        pgrDownloader.setIndeterminate(false);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismiss();
                        G.goPDF(G.DB_QUESTION + "/" + _name + ".pdf");

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Every error resets the bar, dismisses and passes the same url,
                        // underscored name and type to G.goDownload. Unlike the book path, no
                        // retry counter is kept here.
                        pgrDownloader.setProgress(0);
                        pgrDownloader.setIndeterminate(false);
                        Toast.makeText(G.currentActivity, "تلاش مجدد", Toast.LENGTH_SHORT).show();
                        dismiss();
                        G.goDownload(_url, _name, _type);
                    }
                });
    }


}
