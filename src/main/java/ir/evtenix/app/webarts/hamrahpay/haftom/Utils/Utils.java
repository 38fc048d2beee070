package ir.evtenix.app.webarts.hamrahpay.haftom.Utils;

import android.webkit.WebView;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// Shell: filled by issues 4 and 5 (progress line, Aparat data, video frame).
public class Utils {
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return "";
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
