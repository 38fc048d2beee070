/*
 * A title-less dialog that loads an image from the URL given at construction into its content view
 * through Picasso. One onClick handles both views by id: tapping the image dismisses the dialog
 * and then opens G.ad_1_url with ACTION_VIEW from the owning activity, while the close image only
 * dismisses. The target URL is read from G when the tap happens, not stored with the dialog.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Popup ad (type 1): shows the ad image; a tap opens G.ad_1_url, the close control dismisses it.
 */
public class DialogAd extends Dialog implements android.view.View.OnClickListener {

    /**
     * The owning activity serves as Picasso's context and starts the view intent.
     */
    public Activity c;
    ImageView imgAdContent, imgPopupClose;
    /**
     * The image URL is loaded in onCreate, when the dialog is first shown.
     */
    String content;

    public DialogAd(Activity a, String content) {
        super(a);
        this.c = a;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this line
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);

        imgAdContent = findViewById(R.id.imgAdContent);
        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgAdContent.setOnClickListener(this);
        imgPopupClose.setOnClickListener(this);

        Picasso.with(c).load(content).into(imgAdContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAdContent:
                // Dismissed before the browser opens, so the popup is already gone when the user
                // comes back.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(G.ad_1_url));
                c.startActivity(intent);
                break;
            case R.id.imgPopupClose:
                dismiss();
                break;
            default:
                break;
        }
    }
}
