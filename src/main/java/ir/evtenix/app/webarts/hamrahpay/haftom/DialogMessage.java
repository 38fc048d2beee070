/*
 * Displays a caller-supplied title and body in an untitled dialog with a close icon. The
 * constructor only stores the two strings. onCreate inflates the layout, applies the shared font
 * and copies the strings into the text views, which fixes the shown text at first display.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogMessage extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    ImageView imgPopupClose;
    TextView txtTitleMessage, txtBodyMessage;
    /**
     * Held until onCreate, because the text views do not exist before setContentView.
     */
    String _body, _title;

    public DialogMessage(Activity a, String title, String body) {
        super(a);
        this.c = a;
        this._title = title;
        this._body = body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android rejects feature requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        txtTitleMessage = findViewById(R.id.txtTitleMessage);
        txtBodyMessage = findViewById(R.id.txtBodyMessage);
        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);
        txtTitleMessage.setTypeface(G.iranSansXMedium);
        txtBodyMessage.setTypeface(G.iranSansXMedium);
        txtTitleMessage.setText(_title);
        txtBodyMessage.setText(_body);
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
