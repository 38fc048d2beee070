/*
 * Tells the user that no earlier purchase was found and offers two actions. A support button opens
 * a fixed link through an external viewer. A buy area, shown only when can_buy is 1, hands off to
 * ActivityOldActive.buy_now(). The flag is fixed at construction and read once in onCreate to pick
 * one of two message texts and the visibility of the buy area. Both action buttons dismiss the
 * dialog before acting, and the close icon dismisses it through onClick.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogOld extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    ImageView imgPopupClose;
    TextView txtBuyName, txtBuyText;
    Button btnBuyBuy, btnBuyGuide;
    /**
     * 1 shows the buy area and its message; any other value, including the 0 from the no-arg
     * constructor, hides the area.
     */
    int _can_buy = 0;
    ViewGroup ryt_buy_aria;

    /**
     * Builds on G.currentActivity with can_buy 0, so this form never shows the buy area.
     */
    public DialogOld() {
        this(G.currentActivity, 0);
    }

    public DialogOld(Activity a, int can_buy) {
        super(a);
        this.c = a;
        this._can_buy = can_buy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must stay before this call, and every findViewById below
        // depends on this layout being set first.
        setContentView(R.layout.dialog_old);

        txtBuyName = findViewById(R.id.txtBuyName);
        txtBuyText = findViewById(R.id.txtBuyText);
        btnBuyBuy = findViewById(R.id.btnBuyBuy);
        ryt_buy_aria = findViewById(R.id.rytBuyAria);

        btnBuyBuy.setTypeface(G.iranSansXMedium);
        txtBuyText.setTypeface(G.iranSansXMedium);
        txtBuyName.setTypeface(G.iranSansXMedium);

        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);

        // Exact match on 1: for example, can_buy 2 takes the else branch, showing the other text
        // and hiding the area.
        if (_can_buy == 1) {
            txtBuyText.setText("\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062e\u0631\u06cc\u062f \u0645\u0648\u0641\u0642\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0632 \u0642\u0628\u0644 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f\n\u0627\u06af\u0631 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u06a9\u0647 \u0642\u0628\u0644\u0627 \u0627\u06cc\u0646 \u067e\u0627\u06cc\u0647 \u062a\u062d\u0635\u06cc\u0644\u06cc \u0631\u0627 \u062e\u0631\u06cc\u062f \u06a9\u0631\u062f\u06cc\u062f \u0648 \u0627\u0644\u0627\u0646 \u062f\u0631 \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0627\u0646 \u0645\u0634\u06a9\u0644 \u062f\u0627\u0631\u06cc\u062f \u0644\u0637\u0641\u0627 \u0631\u0648\u06cc \u062f\u06a9\u0645\u0647 \u067e\u06cc\u0627\u0645 \u0628\u0647 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u062f\u0631 \u062a\u0644\u06af\u0631\u0627\u0645 \u0628\u0632\u0646\u06cc\u062f \u062a\u0627 \u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc \u0644\u0627\u0632\u0645 \u062e\u062f\u0645\u062a\u062a\u0627\u0646 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f\n \u0627\u06af\u0631 \u0647\u0645 \u0628\u0647 \u0645\u062d\u062a\u0648\u0627\u06cc \u0633\u0627\u0644 \u0647\u0627\u06cc \u06af\u0630\u0634\u062a\u0647 \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u0647\u0633\u062a\u06cc\u062f \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u062f\u06a9\u0645\u0647 \u062e\u0631\u06cc\u062f \u0648 \u062a\u0628\u062f\u06cc\u0644 \u0628\u0647 \u0646\u0633\u062e\u0647 \u06a9\u0627\u0645\u0644 \u060c\u0633\u0627\u0644 \u062a\u062d\u0635\u06cc\u0644\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0631\u0627 \u062e\u0631\u06cc\u062f \u0648 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f.\n");
            // VISIBLE here versus GONE below: GONE removes the area from the layout entirely
            // rather than just hiding it.
            ryt_buy_aria.setVisibility(View.VISIBLE);
        } else {
            txtBuyText.setText("\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062e\u0631\u06cc\u062f \u0645\u0648\u0641\u0642\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0632 \u0642\u0628\u0644 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f\n\u0627\u06af\u0631 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u06a9\u0647 \u0642\u0628\u0644\u0627 \u0627\u06cc\u0646 \u067e\u0627\u06cc\u0647 \u062a\u062d\u0635\u06cc\u0644\u06cc \u0631\u0627 \u062e\u0631\u06cc\u062f \u06a9\u0631\u062f\u06cc\u062f \u0648 \u0627\u0644\u0627\u0646 \u062f\u0631 \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0627\u0646 \u0645\u0634\u06a9\u0644 \u062f\u0627\u0631\u06cc\u062f \u06cc\u0627 \u0628\u0646\u0627 \u0628\u0647 \u062f\u0644\u0627\u06cc\u0644\u06cc \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u0627\u0644 \u0647\u0627\u06cc \u06af\u0630\u0634\u062a\u0647 \u062f\u0627\u0631\u06cc\u062f \u0644\u0637\u0641\u0627 \u0631\u0648\u06cc \u062f\u06a9\u0645\u0647 \u067e\u06cc\u0627\u0645 \u0628\u0647 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u062f\u0631 \u062a\u0644\u06af\u0631\u0627\u0645 \u0628\u0632\u0646\u06cc\u062f \u062a\u0627 \u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc \u0644\u0627\u0632\u0645 \u062e\u062f\u0645\u062a\u062a\u0627\u0646 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.\n");
            ryt_buy_aria.setVisibility(View.GONE);
        }

        btnBuyGuide = findViewById(R.id.btnBuyGuide);
        btnBuyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, then the link is opened through the host activity c.
                dismiss();

                // ACTION_VIEW with a URI lets the system pick an app to open it; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/example_support"));
                c.startActivity(intent);
            }
        });

        btnBuyBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // A static call with no arguments, so nothing from this dialog is passed to the
                // purchase step.
                ActivityOldActive.buy_now();
            }
        });

    }

    /**
     * Handles only the close icon; the guide and buy buttons have their own listeners.
     */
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
