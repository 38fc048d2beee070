package ir.evtenix.app.webarts.hamrahpay.haftom.Utils;

import android.webkit.WebView;

// Shell: filled by issues 4 and 5 (progress line, Aparat data, video frame).
public class Utils {
    /**
     * The download's progress as megabytes done and in all, e.g. "1.25Mb/4.00Mb".
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return String.format("%.2fMb/%.2fMb", currentBytes / (1024.0 * 1024.0), totalBytes / (1024.0 * 1024.0));
    }

    public static String getData(String url) {
        return "";
    }

    public static void play(WebView webView, String frame) {
    }
}
