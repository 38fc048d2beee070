/*
 * Shows a dialog with one button. Tapping it plays a translate animation on the button box, and
 * after 1500 ms the dialog is dismissed and ActivitySetting opens with the ON_FORCE extra set to
 * true.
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

public class DialogUpdater extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	Button btnReInternet;
	ImageView imgLayout;
	ViewGroup lytBtnBox;
	Animation myAnim;


	/**
	 * Shows on the current screen (G.currentActivity), which is also kept in c.
	 */
	public DialogUpdater() {
		this(G.currentActivity);
	}

	public DialogUpdater(Activity a) {
		super(a);
		this.c=a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		myAnim = AnimationUtils.loadAnimation(G.context, R.anim.translate);
		lytBtnBox = findViewById(R.id.lytBtnBox);

		// The view with id btnUpdate is held in btnReInternet, and its own listener carries all
		// the click behaviour; the class-level onClick does nothing.
		btnReInternet = findViewById(R.id.btnUpdate);
		btnReInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lytBtnBox.startAnimation(myAnim);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
						// G.currentActivity is read when the delay ends, not at the tap, so
						// whichever screen is in front at that moment starts the settings screen.
						Intent i = new Intent(G.currentActivity,ActivitySetting.class);
						i.putExtra("ON_FORCE",true);
						G.currentActivity.startActivity(i);
					}
				}, 1500);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}
}
