/*
 * Shows a fixed guide layout in an untitled dialog. Its only interaction is the close icon, which
 * dismisses it.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogGuide extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    ImageView imgPopupClose;
    TextView txtTitleMessage;

    /**
     * Uses G.currentActivity as the host, so that field must refer to a live activity when this
     * constructor runs.
     */
    public DialogGuide() {
        // Shows on the current screen.
        this(G.currentActivity);
    }

    public DialogGuide(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView because Android rejects feature requests after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        txtTitleMessage = findViewById(R.id.txtTitleMessage);
        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);
        // Only the title gets the shared G.iranSansXMedium typeface; other text in the layout
        // keeps whatever the layout sets.
        txtTitleMessage.setTypeface(G.iranSansXMedium);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPopupClose:
                dismiss();
                break;
            default:
                break;
        }
    }
}
