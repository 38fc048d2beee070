/*
 * run() opens each started activity in turn, so the last one opened is the current screen, and it
 * stops only when Robolectric has no further started intent. Text collection walks visible views
 * only. The screenshot draws the activity's decor view and, if a dialog is showing, that dialog's
 * decor view on one bitmap.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the app from its launcher activity with the backend
 * stand-in answering, lets the splash's delays pass, follows the screens it opens, then prints the
 * screen that shows and saves a screenshot as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = launchApp();
        // G.persianDate being set marks the server's options as received.
        waitFor("the server's options", () -> G.persianDate != null);
        pass(5000);
        // pass(5000) runs after each open so the new screen's own delays play out before the queue
        // is read again.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; pass(5000))
            screen = open(next);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print("texts:", screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            print("dialog " + dialog.getClass().getSimpleName() + ":", dialog.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View root = screen.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1080-wide root and a 900-wide dialog give an x shift of 90.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // FileOutputStream does not create folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder(title);
        collect(root, texts);
        System.out.println(texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible hides its children too, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
