/*
 * Shows a permission prompt with a single button. A click plays the translate animation on the
 * button box. 1500 ms later, it calls a static task chosen by the type given at construction: 1
 * goes to ActivityOldActive, 2 to ActivityProduct and 3 to ActivitySetting.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

public class DialogPermistion extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    /**
     * Selects which activity's task runs after the animation. 0, which the no-arg constructor
     * passes, or any value outside 1 to 3, runs none of them.
     */
    int _type = 0;
    Button btnGroundP;
    ImageView imgLayout;
    ViewGroup lytBtnBox;
    Animation myAnim;

    public DialogPermistion() {
        this(G.currentActivity, 0);
    }

    public DialogPermistion(Activity a, int type) {
        super(a);
        this.c = a;
        this._type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permistion);

        myAnim = AnimationUtils.loadAnimation(G.context, R.anim.translate);

        lytBtnBox = findViewById(R.id.lytBtnBox);

        btnGroundP = findViewById(R.id.btnGroundP);
        btnGroundP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytBtnBox.startAnimation(myAnim);

                // The delay lets the animation play first; Handler() posts to the looper of the
                // thread handling the click, the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The three checks are separate ifs, but they compare against distinct
                        // values, so at most one task runs per click.
                        if(_type == 1){
                            ActivityOldActive.StorageandPhoneTask();
                        }

                        if(_type == 2){
                            ActivityProduct.PhoneTask();
                        }
                        if(_type == 3){
                            ActivitySetting.PhoneTask();
                        }

                    }
                }, 1500);//delay
            }
        });
    }

    /**
     * Required by OnClickListener; the button's behaviour lives in the anonymous listener set in
     * onCreate.
     */
    @Override
    public void onClick(View v) {

    }
}
