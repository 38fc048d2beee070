package ir.evtenix.app.webarts.hamrahpay.haftom.Utils;

import android.webkit.WebView;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the download dialog and the video player.
 */
public class Utils {
    /**
     * The download's progress as megabytes done and in all, e.g. "1.25Mb/4.00Mb".
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return String.format("%.2fMb/%.2fMb", currentBytes / (1024.0 * 1024.0), totalBytes / (1024.0 * 1024.0));
    }

    /**
     * The body of a GET to url, or null when it fails; it blocks, so callers run it off the main
     * thread (PlayActivity's AsyncTask).
     */
    public static String getData(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the video's player page (Aparat's "frame" address) into the WebView.
     */
    public static void play(WebView webView, String frame) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(frame);
    }
}
