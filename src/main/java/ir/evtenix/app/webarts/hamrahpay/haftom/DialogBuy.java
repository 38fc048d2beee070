/*
 * Shows a purchase prompt whose wording depends on two constructor values: a count of free uses
 * left and a flag that picks the practice-solution text or the tutorial text. onCreate loads the
 * layout, applies one shared typeface and wires three controls. The close icon goes through
 * onClick, the guide button opens a full-size DialogGuide, and the buy button switches to
 * ActivityProduct.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Acts as the click listener only for the close icon, since the guide and buy buttons get their
 * own anonymous listeners.
 */
public class DialogBuy extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Holds the owning activity, but the click handlers below use G.currentActivity instead of
     * this field.
     */
    public Activity c;
    TextView txtBuyName, txtBuyText, txtBuyTextAlert;
    ImageView imgPopupClose;
    Button btnShowAd, btnBuyGuide;
    Button btnBuyBuy;

    /**
     * _count is the number of free views left; any _is_practice above zero selects the
     * practice-solution texts.
     */
    int _is_practice = 0, _count = 0;

    /**
     * Uses G.currentActivity with count 0 and flag 0, which reaches the last branch of onCreate,
     * the tutorial must-buy message.
     */
    public DialogBuy( ) {
        this(G.currentActivity, 0, 0);
    }

    public DialogBuy(Activity a, int count, int isPractice) {
        super(a);
        this.c = a;
        _count = count;
        _is_practice = isPractice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy);

        txtBuyName = findViewById(R.id.txtBuyName);
        txtBuyText = findViewById(R.id.txtBuyText);
        txtBuyTextAlert = findViewById(R.id.txtBuyTextAlert);
        btnBuyBuy = findViewById(R.id.btnBuyBuy);
        btnBuyBuy.setTypeface(G.iranSansXMedium);
        txtBuyText.setTypeface(G.iranSansXMedium);
        txtBuyName.setTypeface(G.iranSansXMedium);
        txtBuyTextAlert.setTypeface(G.iranSansXMedium);

        imgPopupClose = findViewById(R.id.imgPopupClose);
        imgPopupClose.setOnClickListener(this);

        btnBuyGuide = findViewById(R.id.btnBuyGuide);
        btnBuyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogGuide dlg = new DialogGuide(G.currentActivity);
                dlg.show();
                // Sized to 90% of the screen after show(), so on a 1080x1920 display the guide is
                // 972x1728 pixels.
                int width = (int) (G.context.getResources()
                        .getDisplayMetrics().widthPixels * 0.9);

                int height = (int) (G.context.getResources()
                        .getDisplayMetrics().heightPixels * 0.9);
                dlg.getWindow().setLayout(width, height);
            }
        });

        btnBuyBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes the current activity so that back does not return to it; this dialog is
                // not dismissed here.
                Intent intent = new Intent(G.currentActivity,
                        ActivityProduct.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            }
        });

        // Only counts 1 to 5 show the remaining-uses text. 0, negatives and 6 or more all fall to
        // the else branch, so count 3 with the flag set quotes 3 free solutions left, while count
        // 6 says free use is over.
        if (_count > 0 && _count < 6) {
            if (_is_practice > 0) {
                txtBuyText
                        .setText("شما می تونید فقط  ' "
                                + _count
                                + " '  تمرین دیگر را به صورت رایگان مشاهده کنید.\nبرای دسترسی کامل و نامحدود حل تمریناتِ همه کتابها، باید برنامه را خریداری کنید.");

                // The alert text is set only in the practice branches; in the tutorial branches
                // txtBuyTextAlert keeps what the layout gives it.
                txtBuyTextAlert
                        .setText("نکته: مبلغ خرید شما فقط برای بخش حل تمرینات هست و بقیه بخش های برنامه (ویدئو ها ، نمونه سوالات ، جزوات و ...) رایگان می باشد\n\nاگر قبلا برنامه را خریده اید یا به هر دلیلی حذف شده است به صفحه خرید بروید و با زدن مجدد دکمه خرید آنلاین برنامه را فعال کنید در غیر این صورت با پشتیبان برنامه در تلگرام پیام دهید.\n");
            } else {
                txtBuyText
                        .setText("شما می توانید فقط "
                                + _count
                                + " آموزش دیگر را به صورت رایگان مشاهده نمایید.\nنکته مهم : این بخش برای کاربرانی که گام به گام را (خریداری) کرده اند رایگان است.\nبرای خرید از دکمه زیر (تبدیل به نسخه کامل) استفاده کنید.\n");
            }
        } else {

            if (_is_practice > 0) {
                txtBuyText
                        .setText("زمان استفاده رایگان شما از بخش مشاهده حل تمرینات تموم شده!\n\nبرای دسترسی کامل و نامحدود حل تمریناتِ همه کتابها، باید برنامه را خریداری کنید\n");
                txtBuyTextAlert
                        .setText("نکته: مبلغ خرید شما فقط برای بخش حل تمرینات هست و بقیه بخش های برنامه (ویدئو ها ، نمونه سوالات ، جزوات و ...) رایگان می باشد\n\nاگر قبلا برنامه را خریده اید یا به هر دلیلی حذف شده است به صفحه خرید بروید و با زدن مجدد دکمه خرید آنلاین برنامه را فعال کنید در غیر این صورت با پشتیبان برنامه در تلگرام پیام دهید.\n");

            } else {
                txtBuyText
                        .setText("برای مشاهده فایل های آموزشی، ابتدا باید برنامه را خریداری کنید.\nنکته :اگر قبلا برنامه را خریده اید و به هر دلیلی پاک شده است،به صفحه خرید برید و روی خرید آنلاین بزنید تا برنامه مجدد فعال شود.در غیر این صورت با پشتیبان در تلگرام در تماس باشید.\nنکته مهم : این بخش برای کاربرانی که گام به گام را (خریداری) کرده اند رایگان است.\n");
            }
        }


    }

    @Override
    public void onClick(View v) {

        // The close icon is the only view registered here, so any other id is ignored.
        switch (v.getId()) {
            case R.id.imgPopupClose:
                dismiss();
                break;
            default:
                break;
        }

    }
}
