package ir.evtenix.app.webarts.hamrahpay.haftom.Utils;

import android.webkit.WebView;

// Shell: filled by issues 4 and 5 (progress line, Aparat data, video frame).
public class Utils {
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return "";
    }

    public static String getData(String url) {
        return "";
    }

    public static void play(WebView webView, String frame) {
    }
}
