/*
 * Shows a connection-problem dialog with a retry button. A click plays the translate animation on
 * the button box. After 1500 ms it dismisses the dialog, starts Activity_splash from
 * G.currentActivity and finishes that activity, so the user is sent back through the splash
 * screen.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

public class DialogInternet extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    Button btnReInternet;
    ImageView imgLayout;
    ViewGroup lytBtnBox;
    Animation myAnim;

    /**
     * Defaults the host to G.currentActivity, which must refer to a live activity when this runs.
     */
    public DialogInternet() {
        this(G.currentActivity);
    }

    public DialogInternet(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_internet);

        myAnim = AnimationUtils.loadAnimation(G.context, R.anim.translate);

        lytBtnBox = findViewById(R.id.lytBtnBox);

        btnReInternet = findViewById(R.id.btnReInternet);
        btnReInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytBtnBox.startAnimation(myAnim);

                // The 1500 ms delay lets the animation play before the screen changes; Handler()
                // binds to the looper of the clicking thread, the UI thread, so run() executes
                // there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();

                        Intent intent = new Intent(G.currentActivity, Activity_splash.class);
                        // G.currentActivity is read when the delay ends, not at click time, so the
                        // splash starts from, and finishes, whichever activity is current at that
                        // moment.
                        G.currentActivity.startActivity(intent);
                        G.currentActivity.finish();
                    }
                }, 1500);//delay
            }
        });

    }

    /**
     * Required by the interface; the retry button uses its own anonymous listener set in onCreate.
     */
    @Override
    public void onClick(View v) {

    }
}
