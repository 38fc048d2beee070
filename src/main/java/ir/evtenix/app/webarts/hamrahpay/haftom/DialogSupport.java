/*
 * A title-less dialog with one button in the app font; the button dismisses the dialog and starts
 * an ACTION_VIEW intent for the support address from the activity that was passed in.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * The app's support contact: a message and a button that opens the support channel.
 */
public class DialogSupport extends Dialog {

    /**
     * Kept so the click handler can start the intent from an activity.
     */
    public Activity c;
    Button btnSupport;

    public DialogSupport(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the order of these two lines
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_support);

        btnSupport = findViewById(R.id.btnSupport);
        btnSupport.setTypeface(G.iranSansXMedium);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog is not still open when the user returns.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/example_support"));
                c.startActivity(intent);
            }
        });
    }
}
