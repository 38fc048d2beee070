package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;

// Shell: filled by issue 3.
public class DialogAd extends Dialog {
    public DialogAd(Activity activity, String content) {
        super(activity);
    }
}
