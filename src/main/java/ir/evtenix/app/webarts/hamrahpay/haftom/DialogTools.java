/*
 * Shows a titled grid dialog whose content depends on type. Type 0 lists one fixed tool entry.
 * Type 1 lists six fixed entries for the current book, then appends extra entries for G.book_id,
 * taken from a one-hour SharedPreferences cache or fetched from a web API. The entries live in
 * static lists shared by every instance. The list in use is cleared at each onCreate before it is
 * refilled. Fetched entries arrive later and show up by notifying the adapter that is already
 * bound to the grid.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogTools extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public int type;
	GridView grdToolsList;
	TextView txtTitleDialogTools;
	ImageView titleImageDialog, imgCloseDialog;
	ViewGroup rtyCloseDialog;
	/**
	 * Static, so every dialog instance shares the same lists; onCreate clears the one it uses, so
	 * reopening does not duplicate entries.
	 */
	public static ArrayList<ModelList> tools =new ArrayList<>();
	public static ArrayList<ModelList> facilities =new ArrayList<>();
	ArrayAdapter<ModelList> listViewAdapter;
	String titleName;
	Animation aniSlide,aniSlideUp,fadeOut;
	
	public DialogTools(Activity a,int type,String titleName) {
		super(a);
		this.c=a;
		this.type=type;
		this.titleName=titleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tools);
		grdToolsList = findViewById(R.id.grdToolsList);
		txtTitleDialogTools = findViewById(R.id.txtTitleDialogTools);
		titleImageDialog = findViewById(R.id.titleImageDialog);
		imgCloseDialog = findViewById(R.id.imgCloseDialog);
		rtyCloseDialog = findViewById(R.id.rtyCloseDialog);
		aniSlide = AnimationUtils.loadAnimation(G.context, R.anim.slide_down);
		aniSlideUp = AnimationUtils.loadAnimation(G.context,R.anim.slideup);
		fadeOut = AnimationUtils.loadAnimation(G.context,R.anim.fadeout300);
		grdToolsList.startAnimation(aniSlideUp);
		txtTitleDialogTools.setTypeface(G.iranSansXMedium);
		// Any type other than 0 or 1 leaves listViewAdapter null, so the grid gets no adapter.
		if(type == 0) {
			txtTitleDialogTools.setText("ابزارهای کاربردی");
			tools.clear();
			ModelList tool = new ModelList(0, "محاسبات هندسی", 0, "icon_11_min");
			tools.add(tool);
			listViewAdapter = new AdapterToolsList(tools);
		}else if (type == 1) {
			txtTitleDialogTools.setText(titleName);
			facilities.clear();

			ModelList link1 = new ModelList(0, "گام به گام", 0, "");
			facilities.add(link1);

			ModelList link2 = new ModelList(1, "متن کتاب", 0, "");
			facilities.add(link2);

			ModelList link3 = new ModelList(2, "نمونه سوال", 0, "");
			facilities.add(link3);

			ModelList link4 = new ModelList(3, "جزوه", 0, "");
			facilities.add(link4);

			ModelList link5 = new ModelList(4, "ویدئو آموزشی", 0, "");
			facilities.add(link5);

			ModelList link6 = new ModelList(5, "پرسش و پاسخ", 0, "");
			facilities.add(link6);

			// The adapter must be assigned before the fetch, because the cache path appends items
			// and calls notifyDataSetChanged on it right away.
			listViewAdapter = new AdapterFacilitiesList(facilities);
			getItemExtraForThisBook();
		}
		grdToolsList.setAdapter(listViewAdapter);
		
		imgCloseDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						grdToolsList.startAnimation(fadeOut);
						// Dismissal waits 300 ms so the fade-out can play on the grid before the
						// window closes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						}, 300);
					}
				});

	}

	@Override
	public void onClick(View v) {

	}

	private void getItemExtraForThisBook() {
		String url = "http://edu-portal.example/wp-json/custom/v2/cat_learn/book=" + G.book_id;
		// Both keys include the book id, so each book has its own cached body and timestamp.
		String DATA_KEY = "book_cache_id_data_"+G.book_id;
		String TIME_KEY = "book_cache_id_time_"+G.book_id;
		// 1000 * 60 * 60 = 3,600,000 ms. Data saved 30 minutes ago (1,800,000 ms) is still served
		// from the cache, while data saved 61 minutes ago triggers a new request.
		long cacheExpiration = 1000 * 60 * 60; // یک ساعت

		SharedPreferences sharedPreferences = G.context.getSharedPreferences("ApiCache", Context.MODE_PRIVATE);
		String cachedData = sharedPreferences.getString(DATA_KEY, null);
		long lastCacheTime = sharedPreferences.getLong(TIME_KEY, 0);

		// اگر داده‌ای در کش و زمان ورود خوردن ایجاد شده باشد و زمان کش منقضی نشده باشد، داده را نمایش بده
		long currentTime = System.currentTimeMillis();
		// When no body is cached the null check fails first, so the default timestamp of 0 is
		// never used in the age test.
		if (cachedData != null && (currentTime - lastCacheTime) < cacheExpiration) {
			Toast.makeText(G.currentActivity, "Get From Cache", Toast.LENGTH_SHORT).show();
			// نمایش داده از کش
			try {
				JSONArray items = new JSONArray(cachedData);
				if (items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						// A page value of 1 sets fetched entries apart from the fixed ones, which
						// carry 0. A missing id, title or image key throws, which leaves earlier
						// items added but skips notifying the adapter.
						ModelList link = new ModelList(item.getInt("id"), item.getString("title"), 1, item.getString("image"));
						facilities.add(link);
					}
					listViewAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// درخواست API و ذخیره داده در کش
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// An empty body is neither cached nor parsed, so the next open of the dialog
					// sends the request again.
					if (!response.isEmpty()) {
						// ذخیره پاسخ سرور در کش
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The raw body is stored before it is parsed, so for up to an hour the
						// cache path reads back exactly this text.
						editor.putString(DATA_KEY, response);
						editor.putLong(TIME_KEY, System.currentTimeMillis());
						editor.apply();
						try {
							JSONArray items = new JSONArray(response);
							if (items.length() > 0) {
								for (int i = 0; i < items.length(); i++) {
									JSONObject item = items.getJSONObject(i);
									ModelList link = new ModelList(item.getInt("id"), item.getString("title"), 1, item.getString("image"));
									facilities.add(link);
								}
								listViewAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					// Returns an empty map, so no form parameters are sent with the request.
					Map<String, String> params_var = new HashMap<>();
					return params_var;
				}


			};

			RequestQueue queue = Volley.newRequestQueue(G.context);
			queue.add(stringRequest);
		}
	}
}
