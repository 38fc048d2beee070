package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;

// Shell: filled by issue 3.
public class DialogSupport extends Dialog {
    public DialogSupport(Activity activity) {
        super(activity);
    }
}
