/*
 * Application-wide state and startup logic for an Android app: server addresses, user and purchase
 * flags, fonts, file paths and ad data live in static fields that the rest of the app reads
 * directly. onCreate fills these fields in a fixed order: preferences, server choice, fonts,
 * database paths, a one-time preference and database wipe, user data, then a delayed purchase
 * check and the network requests for ads and update counts. Most helpers read or write one
 * SharedPreferences store ("MyDataStack") or the settings table reached through DatabaseAccess,
 * and the navigation helpers all start activities from currentActivity. Server switching rewrites
 * every derived URL field and persists the choice, so later launches start on the same server.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import ir.evtenix.app.webarts.hamrahpay.haftom.helper.CryptoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass whose static members act as a global store, so onCreate must have run
 * before any static helper that touches sharedPreferences, context or DB_PATH is called.
 */
public class G extends Application {
	public final static int MARKET_TYPE = 1;

	//----------------------------------------STRING CONST
	//------------- WEB SERVER
	public static final String DOWNLOAD_BOOK_ADDRESS_1 = "http://filehost.example/uploads/book/";
	public static final String DOWNLOAD_BOOK_ADDRESS_2 = "http://www.mainhost.example/uploads/book/";
	/**
	 * Root addresses for the two interchangeable servers; the mutable endpoint fields below are
	 * rebuilt from one of these by changeServer or changeServerTo_1.
	 */
	public static final String SERVER_ADDRESS_SERVER_1 = "http://1404.mainhost.example/";
	public static final String SERVER_ADDRESS_SERVER_2 = "http://1404.backuphost.example/";
	public static final String SERVER_ADDRESS_SERVER_API = "http://sitehost.example/wp-json/custom/v2/";
	public static final String SERVER_ADDRESS_SERVER_API_LIST_ASKS = "asks/";
	public static final String SERVER_ADDRESS_SERVER_API_LIST_CONTENT = "list/";
	public static final String SERVER_ADDRESS_SERVER_API_VIDEO = "video/";
	public static final String SERVER_ADDRESS_SERVER_API_CAT_LEARN = "cat_learn/";
	public static final String SERVER_ADDRESS_SERVER_API_HIGHLITE = "highlite/";
	public static final String SERVER_ADDRESS_SERVER_API_STORY = "story/";
	public static final String SERVER_ADDRESS_SERVER_API_MINI_LEARN = "mini_learn/";
	public static final String SERVER_FILES_OLD_DB = "http://mainhost.example/database/";
	public static final String SERVER_FILES_OLD_DB_SERVER2 = "http://sitehost.example/database/";

	/**
	 * Each group below pairs a primary and a secondary initialize_verify endpoint with a verify
	 * endpoint; all are fixed constants and are not rewritten on a server switch.
	 */
	public static final String BEFORE_1400_SERVER_ADDRESS_SERVER_1 = "http://99.mainhost.example/payment/initialize_verify";
	public static final String BEFORE_1400_SERVER_ADDRESS_SERVER_2 = "http://99.backuphost.example/payment/initialize_verify";
	public static final String BEFORE_1400_URL_VERIFY = "http://99.mainhost.example/payment/verify";

	public static final String BEFORE_1401_SERVER_ADDRESS_SERVER_1 = "http://1400.mainhost.example/payment/initialize_verify";
	public static final String BEFORE_1401_SERVER_ADDRESS_SERVER_2 = "http://1400.backuphost.example/payment/initialize_verify";
	public static final String BEFORE_1401_URL_VERIFY = "http://1400.mainhost.example/payment/verify";

	public static final String BEFORE_1402_1403_SERVER_ADDRESS_SERVER_1 = "http://1402.mainhost.example/payment/initialize_verify";
	public static final String BEFORE_1402_1403_SERVER_ADDRESS_SERVER_2 = "http://1402.backuphost.example/payment/initialize_verify";
	public static final String BEFORE_1402_1403_URL_VERIFY = "http://1402.mainhost.example/payment/verify";

	public static final String BEFORE_1403_1404_SERVER_ADDRESS_SERVER_1 = "http://1403.mainhost.example/payment/initialize_verify";
	public static final String BEFORE_1403_1404_SERVER_ADDRESS_SERVER_2 = "http://1403.backuphost.example/payment/initialize_verify";
	public static final String BEFORE_1403_1404_URL_VERIFY = "http://1403.mainhost.example/payment/verify";

	public static final String BEFORE_1401_1402_SERVER_ADDRESS_SERVER_1 = "http://1401.mainhost.example/payment/initialize_verify";
	public static final String BEFORE_1401_1402_SERVER_ADDRESS_SERVER_2 = "http://1401.backuphost.example/payment/initialize_verify";
	public static final String BEFORE_1401_1402_URL_VERIFY = "http://1401.mainhost.example/payment/verify";

	/**
	 * Not final because changeServer and changeServerTo_1 reassign them; they start on server 1,
	 * and each URL_* line must stay below the SERVER_ADDRESS_* field it concatenates, since static
	 * initializers run in textual order and Java rejects forward references.
	 */
	public static String SERVER_ADDRESS_ISSUE = SERVER_ADDRESS_SERVER_1 + "api_99_00_issue/";
	public static String SERVER_ADDRESS_AD = SERVER_ADDRESS_SERVER_1 + "api_99_00_ad/";
	public static String SERVER_ADDRESS_SETUP = SERVER_ADDRESS_SERVER_1 + "api_99_00_setup/";
	public static String SERVER_ADDRESS_COMMENT = SERVER_ADDRESS_SERVER_1 + "api_99_00_comment/";
	public static String SERVER_ADDRESS_OPTION = SERVER_ADDRESS_SERVER_1 + "api_99_00_option/";
	public static String SERVER_ADDRESS_TEACHER = SERVER_ADDRESS_SERVER_1 + "api_99_00_teacher/";
	public static String SERVER_ADDRESS_OFFLINE = SERVER_ADDRESS_SERVER_1 + "api_99_00_oflline/";
	public static String SERVER_ADDRESS_UPDATER = SERVER_ADDRESS_SERVER_1 + "api_99_00_updater/";
	public static String SERVER_ADDRESS_PRODUCT = SERVER_ADDRESS_SERVER_1 + "api_99_00_product/";
	public static String SERVER_ADDRESS_QUESTION = SERVER_ADDRESS_SERVER_1 + "api_99_00_question/";
	public static String SERVER_ADDRESS_OLD_BUY = SERVER_ADDRESS_SERVER_1 + "api_99_00_old_product/";
	public static String SERVER_ADDRESS_PAYMENT = SERVER_ADDRESS_SERVER_1 + "payment/";
	public static String URL_GET_COMMENTS = SERVER_ADDRESS_COMMENT + "get_comments";
	public static String URL_GET_PRODUCT = SERVER_ADDRESS_PRODUCT + "get_product";
	public static String URL_VERIFY = SERVER_ADDRESS_PAYMENT + "verify";
	public static String URL_REACTIVE = SERVER_ADDRESS_PAYMENT + "reactive";
	public static String URL_INITIALIZE = SERVER_ADDRESS_PAYMENT + "initialize";

	/**
	 * Holds 1 or 2 in step with whichever root the endpoint fields were last built from; the
	 * persisted "server2" preference is the copy that survives restarts.
	 */
	public static int server = 1;
	public static final String BEFORE_1400_HAMRAHPAY_URL_VERIFY = "https://hamrahpay.com/rest-api/trans-info";

	public static int init_download_again = 0;
	/**
	 * Assigned in onCreate; the static helpers that use it dereference it directly.
	 */
	public static SharedPreferences sharedPreferences ;
	public static DatabaseAccess databaseAccess;

	//----------------------------------------APP CONST
	public static String APP_NAME_FA  = "کلاس هفتم" ;
	public static String APP_NAME_FA_MINI  = "کلاس هفتم" ;
	public static String APP_SCHEME  = "haftom_refinder" ;
	public static String APP_SCHEME_OLD  = "haftom_refinder_old" ;
	public static String link_share  = "http://sitehost.example/apps/" ;
	public static String share_message = "" +
			"اگر میخوای گام به گام و جواب همه تمرینات کتابتو داشته باشی ، از سایت زیر این برنامه گام به گام رو دانلود کن." + "\n" + link_share + "" ;
	/**
	 * These ids are sent as the "paye" and "level" form parameters in the ad and updater requests.
	 */
	public static String paye_id = "7" ;
	public static String field_id = "0" ;
	public static String product_id = "145" ;
	public static String product_id_old = "0" ;
	public static String product_sku_old = "" ;
	public static String degree_in_WP = "2442" ;

	//----------------------------------------DIR CONST FILE
	public static String DB_PATH = "" ;
	public static String EXTERNAL_DB_PATH = "" ;
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	public static final String DIR_SDCARD       = Environment.getExternalStorageDirectory().getAbsolutePath() ;
	public static final String DIR_APP          = DIR_SDCARD + "/evtenix";
	public static final String DB_QUESTION      = DIR_SDCARD + "/evtenix/question";
	public static final String DB_BOOK          = DIR_SDCARD + "/evtenix/book";
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that initializes
	 * G; onCreate posts the delayed purchase check through it.
	 */
	public static final Handler HANDLER = new Handler();

	//--------------------------------------------------PUBLIC CONST
	public static Activity currentActivity = null;
	public static boolean VIDEO_PRACTICE_ACTIVE  = false;
	public static boolean STORY_ACTIVE  = false;
	public static boolean STORE_ACTIVE  = false;
	public static boolean ASK_NEW_ACTIVE  = false;
	public static boolean ASK_VIEW_ACTIVE  = true;
	public static int off_active        = 0 ;

	//--------------
	public static Boolean x = false;
	public static String username = "";
	public static String api = "";
	public static String niceName;
	public static String userToken;
	public static String firebaseClientID;

	//--------
	public static String mobile = "" ;
	public static int active_buy_old = 0 ;

	//-------- ad
	public static ArrayList<ModelBooks> ads = new ArrayList<>();
	public static String ad_1_content = "" ;
	public static String ad_1_url = "" ;
	/**
	 * Each availability flag is set only after a successful response, so a failed or non-success
	 * fetch lets a later qualifying launch try again.
	 */
	public static boolean ad_1_available = false ;
	public static String ad_2_content = "" ;
	public static String ad_2_url = "" ;
	public static boolean ad_2_available = false ;
	public static boolean ad_4_available = false ;

	//--------
	public static String device_id = "";
	public static int practice_id = 0 ;
	/**
	 * 0 or 1; set to 1 by the delayed check in onCreate and sent to the ad server as "buyer".
	 */
	public static int temp_is_buy = 0 ;
	/**
	 * Sent as "app_version" in the updater counter request.
	 */
	public static String db_code = "100" ;
	public static String app_version = "" ;

	public static int demo_counter = 10 ;
	public static int demo_counter_xxx = 10 ;
	public static int book_id = 0 ;
	public static int chapter_id = 0 ;
	public static String chapter_name = "" ;
	public static int install_id = 0 ;
	public static String payment_id = "" ;
	public static Context context;

	//---------------- Font
	public static Typeface rubik;
	public static Typeface iranSansXRegular;
	public static Typeface iranSansXMedium;
	public static Typeface iranSansXBold;
	public static Typeface iran;

	//----------------------------------------------UPDATE COUNTER
	public static int databaseVersion = 0 ;
	/**
	 * Count of changes reported by the updater endpoint; it stays 0 until a response with STATUS
	 * "1" arrives.
	 */
	public static int needUpdate = 0 ;

	//----------------------------------------------OLD SIGN
	public static boolean old_active = false ;
	public static String old_active_year = "0" ;

	/**
	 * Set to 1 by deleteDB when the database it is about to remove still reports a purchase
	 * through xxxx2.
	 */
	public static int know_you_have_old_buy = 0;
	public static LayoutInflater inflater = null;
	public static boolean type = true;

	//------------------REAL TIME
	public static int unixTime = 0;
	public static String persianDate = null;

	@Override
	public void onCreate() {
		super.onCreate();
		G.context = getApplicationContext();
		G.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must come before setServer and every later step, because they all read through this
		// preferences object.
		sharedPreferences = getSharedPreferences("MyDataStack", MODE_PRIVATE);
		setServer();
		// Installs a view inflation interceptor so that text views without their own font path
		// attribute get the bundled IRANSansX Medium font.
		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(
						new CalligraphyConfig.Builder()
								.setDefaultFontPath("IRANSansXMedium.ttf")
								.setFontAttrId(R.attr.fontPath)
								.build()))
				.build());

		//------------
		rubik = Typeface.createFromAsset(getAssets(),"rubik.ttf" );
		iran = Typeface.createFromAsset(getAssets(),"iran.ttf" );
		iranSansXRegular = Typeface.createFromAsset(getAssets(),"IRANSansXRegular.ttf" );
		iranSansXMedium = Typeface.createFromAsset(getAssets(),"IRANSansXMedium.ttf" );
		iranSansXBold = Typeface.createFromAsset(getAssets(),"IRANSansXBlack.ttf" );

		// Both paths must be set before the one-time wipe below, which deletes DB_PATH +
		// "database.db"; with an empty DB_PATH it would target a relative path.
		G.DB_PATH = G.context.getApplicationInfo().dataDir + "/databases/";
		G.EXTERNAL_DB_PATH = G.DIR_SDCARD + "/Android/data/" + G.context.getPackageName() + "/files/database/";

		//--------------
		update_v_1404_1405();

		device_id = getDeviceID(G.context);
		getUserMeta();

		// After 2000 ms on HANDLER, the purchase state becomes 1 if either the "buy_old"
		// preference or the encrypted database flag is set, but the update check runs only when
		// the database flag is set.
		G.HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean xxxx2 = G.xxxx2(true);
				if(G.xxxx() || xxxx2){G.temp_is_buy=1;}
				if(xxxx2){checkUpdate();}
			}
		},2000);

		// Ads are requested only while a network is connected; otherwise the ad counter is not
		// advanced on this launch.
		if (isNetworkAvailable(G.context)) {
			checkAD();
		}
		PackageInfo pInfo = null;
		try {
			pInfo = G.context.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			int verCode = pInfo.versionCode;
			// Builds a diagnostic string, e.g. versionName "2.1" and versionCode 21 give "2.1 , 21
			// , " followed by the fixed build label and then " ,S1" or " ,S2".
			app_version = version + " , " + verCode + " , " + "11 Shahrivar 1404" ;
			if(sharedPreferences.getBoolean("server2", false)){
				app_version  += " ,S2" ;
			}else{
				app_version  += " ,S1" ;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// These fields are refreshed from preferences after the wipe, so a fresh store yields
		// product_id_old "0", old_active false and old_active_year "0".
		product_id_old = "" + sharedPreferences.getInt("db_number", 0);
		old_active = sharedPreferences.getBoolean("buy_old", false);
		old_active_year = sharedPreferences.getString("year", "0");
		product_id_old = "" + sharedPreferences.getInt("db_number", 0);
	}

	/**
	 * Returns the stored "level" setting and the stored year joined with no separator, under a
	 * fixed heading, only while "buy_old" is set; exceptions from getsetting propagate to the
	 * caller.
	 */
	public static String OldList() throws Exception {
		if(sharedPreferences.getBoolean("buy_old", false)){
			return "محصول خریداری شده: " + "\n" + getsetting("level") + sharedPreferences.getString("year", "0");
		}else{
			return "";
		}
	}

	/**
	 * Switches only when the persisted flag asks for server 2; otherwise the initializer values
	 * for server 1 stay in place.
	 */
	private void setServer(){
		if(sharedPreferences.getBoolean("server2", false)){
			changeServer();
		}else{
		}
	}

	/**
	 * Repoints every derived endpoint at server 2 and persists the choice; the URL_* lines must
	 * follow the SERVER_ADDRESS_* lines, because they are built from the new values just assigned.
	 */
	public static void changeServer(){
		server = 2;
		SERVER_ADDRESS_ISSUE = SERVER_ADDRESS_SERVER_2 + "api_99_00_issue/";
		SERVER_ADDRESS_AD = SERVER_ADDRESS_SERVER_2 + "api_99_00_ad/";
		SERVER_ADDRESS_SETUP = SERVER_ADDRESS_SERVER_2 + "api_99_00_setup/";
		SERVER_ADDRESS_COMMENT = SERVER_ADDRESS_SERVER_2 + "api_99_00_comment/";
		SERVER_ADDRESS_OPTION = SERVER_ADDRESS_SERVER_2 + "api_99_00_option/";
		SERVER_ADDRESS_TEACHER = SERVER_ADDRESS_SERVER_2 + "api_99_00_teacher/";
		SERVER_ADDRESS_OFFLINE = SERVER_ADDRESS_SERVER_2 + "api_99_00_oflline/";
		SERVER_ADDRESS_UPDATER = SERVER_ADDRESS_SERVER_2 + "api_99_00_updater/";
		SERVER_ADDRESS_PRODUCT = SERVER_ADDRESS_SERVER_2 + "api_99_00_product/";
		SERVER_ADDRESS_QUESTION = SERVER_ADDRESS_SERVER_2 + "api_99_00_question/";
		SERVER_ADDRESS_OLD_BUY = SERVER_ADDRESS_SERVER_2 + "api_99_00_old_product/";
		SERVER_ADDRESS_PAYMENT = SERVER_ADDRESS_SERVER_2 + "payment/";
		URL_GET_COMMENTS = SERVER_ADDRESS_COMMENT + "get_comments";
		URL_GET_PRODUCT = SERVER_ADDRESS_PRODUCT + "get_product";
		URL_VERIFY = SERVER_ADDRESS_PAYMENT + "verify";
		URL_REACTIVE = SERVER_ADDRESS_PAYMENT + "reactive";
		URL_INITIALIZE = SERVER_ADDRESS_PAYMENT + "initialize";

		//-------------------------
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("server2", true);
		// commit writes synchronously, so the choice is on disk before this method returns.
		editor.commit();
	}

	/**
	 * Mirror of changeServer for server 1, including the same ordering rule for the URL_* fields
	 * and clearing the persisted "server2" flag.
	 */
	public static void changeServerTo_1(){
		server = 1;
		SERVER_ADDRESS_ISSUE = SERVER_ADDRESS_SERVER_1 + "api_99_00_issue/";
		SERVER_ADDRESS_AD = SERVER_ADDRESS_SERVER_1 + "api_99_00_ad/";
		SERVER_ADDRESS_SETUP = SERVER_ADDRESS_SERVER_1 + "api_99_00_setup/";
		SERVER_ADDRESS_COMMENT = SERVER_ADDRESS_SERVER_1 + "api_99_00_comment/";
		SERVER_ADDRESS_OPTION = SERVER_ADDRESS_SERVER_1 + "api_99_00_option/";
		SERVER_ADDRESS_TEACHER = SERVER_ADDRESS_SERVER_1 + "api_99_00_teacher/";
		SERVER_ADDRESS_OFFLINE = SERVER_ADDRESS_SERVER_1 + "api_99_00_oflline/";
		SERVER_ADDRESS_UPDATER = SERVER_ADDRESS_SERVER_1 + "api_99_00_updater/";
		SERVER_ADDRESS_PRODUCT = SERVER_ADDRESS_SERVER_1 + "api_99_00_product/";
		SERVER_ADDRESS_QUESTION = SERVER_ADDRESS_SERVER_1 + "api_99_00_question/";
		SERVER_ADDRESS_OLD_BUY = SERVER_ADDRESS_SERVER_1 + "api_99_00_old_product/";
		SERVER_ADDRESS_PAYMENT = SERVER_ADDRESS_SERVER_1 + "payment/";
		URL_GET_COMMENTS = SERVER_ADDRESS_COMMENT + "get_comments";
		URL_GET_PRODUCT = SERVER_ADDRESS_PRODUCT + "get_product";
		URL_VERIFY = SERVER_ADDRESS_PAYMENT + "verify";
		URL_REACTIVE = SERVER_ADDRESS_PAYMENT + "reactive";
		URL_INITIALIZE = SERVER_ADDRESS_PAYMENT + "initialize";


		//-------------------------
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("server2", false);
		editor.commit();
	}

	/**
	 * The count is tested before it is incremented, e.g. a stored 3 passes (3 % 3 == 0 and not 0),
	 * fetches types 1 and 2, and is then stored as 4; a stored 0 on first launch skips them, while
	 * the type 3 fetch is attempted on every call.
	 */
	private void checkAD() {
		if (sharedPreferences.getInt("ad_count", 0) % 3 == 0 && sharedPreferences.getInt("ad_count", 0) != 0) {
			get_ad_type_1();
			get_ad_type_2();
		}
		increasecheckAD();
		get_ad_type_3();
	}

	/**
	 * Read-modify-write of "ad_count" committed synchronously, which adds 1 per call.
	 */
	public static void increasecheckAD(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("ad_count", sharedPreferences.getInt("ad_count", 0) + 1);
		editor.commit();
	}

	/**
	 * Same pattern with a period of 4: a stored count of 4 or 8 triggers a fetch, and only when
	 * DB_PATH + "database.db" exists; the counter advances only while a network is connected.
	 */
	private void checkUpdate() {
		if (isNetworkAvailable(G.context)) {
			if (sharedPreferences.getInt("update_count", 0) % 4 == 0 && sharedPreferences.getInt("update_count", 0) != 0) {
				File database_file = new File(G.DB_PATH + "database.db");
				if(database_file.exists()){
					get_updater_count_data();
				}
			}
			increaseUpdate();
		}
	}

	/**
	 * checkDbVersion runs synchronously first so databaseVersion is current when Volley later
	 * calls getParams; a JSON response whose STATUS is "1" sets needUpdate from VALUE and shows a
	 * toast, while network errors are ignored.
	 */
	public static void get_updater_count_data() {
		checkDbVersion();
		StringRequest request = new StringRequest(Request.Method.POST, SERVER_ADDRESS_UPDATER+"counter", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("STATUS").toString().equals("1")) {
							needUpdate = jsonObject.getInt("VALUE");
							Toast.makeText(G.context, needUpdate + " مورد تغییر یافت شده برای اپدیت اقدام کنید! ", Toast.LENGTH_LONG).show();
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
				Map<String, String> params = new HashMap<>();
				params.put("paye", paye_id);
				params.put("level", field_id);
				params.put("version", databaseVersion + "");
				params.put("app_version", db_code);
				return params;
			}
		};
		// A new Volley request queue is created for each call here, as in the ad fetches.
		RequestQueue requestQueue = Volley.newRequestQueue(G.context);
		requestQueue.add(request);

	}

	/**
	 * Opens the database, reads "db_version", and closes it again; a missing or empty value is
	 * stored as "1" and used as 1, while a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException out of this method.
	 */
	public static void checkDbVersion (){
		G.databaseAccess = DatabaseAccess.getInstance(G.context);
		G.databaseAccess.open();
		if (G.databaseAccess.get_setting("db_version") != null && !G.databaseAccess.get_setting("db_version").toString().equals("")) {
			databaseVersion = Integer.parseInt(G.databaseAccess.get_setting("db_version"));
		} else {
			G.databaseAccess.insert_setting("db_version", "1");
			databaseVersion = 1;
		}
		G.databaseAccess.close();
	}

	public static void increaseUpdate(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("update_count", sharedPreferences.getInt("update_count", 0) + 1);
		editor.commit();
	}

	/**
	 * Skips the request once a type 1 banner is held; on STATUS "SUCCESS" the content and URL are
	 * stored before the flag is set, so readers of the flag see both values.
	 */
	private void get_ad_type_1() {
		if (!ad_1_available) {
			StringRequest request = new StringRequest(Request.Method.POST, SERVER_ADDRESS_AD+"advertising", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("STATUS").toString().equals("SUCCESS")) {
								ad_1_content = jsonObject.getString("BANNER_CONTENT").toString();
								ad_1_url = jsonObject.getString("BANNER_URL").toString();
								ad_1_available = true;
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
					Map<String, String> params = new HashMap<>();
					params.put("mobile", mobile);
					params.put("paye", paye_id);
					params.put("level", field_id);
					params.put("buyer", temp_is_buy + "");
					params.put("type", "1");
					params.put("book_id", "0");
					return params;
				}
			};
			RequestQueue requestQueue = Volley.newRequestQueue(G.context);
			requestQueue.add(request);
		}
	}

	/**
	 * Same flow as get_ad_type_1 with form parameter type "2", filling the second banner slot.
	 */
	private void get_ad_type_2() {
		if (!ad_2_available) {
			StringRequest request = new StringRequest(Request.Method.POST, SERVER_ADDRESS_AD+"advertising", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("STATUS").toString().equals("SUCCESS")) {
								ad_2_content = jsonObject.getString("BANNER_CONTENT").toString();
								ad_2_url = jsonObject.getString("BANNER_URL").toString();
								ad_2_available = true;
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
					Map<String, String> params = new HashMap<>();
					params.put("mobile", mobile);
					params.put("paye", paye_id);
					params.put("level", field_id);
					params.put("buyer", temp_is_buy + "");
					params.put("type", "2");
					params.put("book_id", "0");
					return params;
				}
			};
			RequestQueue requestQueue = Volley.newRequestQueue(G.context);
			requestQueue.add(request);
		}
	}
	/**
	 * Expects a JSON array; the list is cleared before refilling, and each element's BANNER_ID,
	 * BANNER_TEXT, BANNER_CONTENT and BANNER_URL go to the ModelBooks constructor in that order.
	 */
	private void get_ad_type_3() {
		if (ads.isEmpty()) {
			StringRequest request = new StringRequest(Request.Method.POST, SERVER_ADDRESS_AD+"advertising", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONArray jsonArray = new JSONArray(response);
							ads.clear();
							// A JSONException partway through leaves the entries parsed so far in
							// the list, which also stops later refetches.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								ModelBooks queryResult = new ModelBooks(
										jsonObject.getInt("BANNER_ID"),
										jsonObject.getString("BANNER_TEXT"),
										jsonObject.getString("BANNER_CONTENT"),
										jsonObject.getString("BANNER_URL")
								);
								ads.add(queryResult);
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
					Map<String, String> params = new HashMap<>();
					params.put("mobile", mobile);
					params.put("paye", paye_id);
					params.put("level", field_id);
					params.put("buyer", temp_is_buy + "");
					params.put("type", "3");
					params.put("book_id", "0");
					return params;
				}
			};
			RequestQueue requestQueue = Volley.newRequestQueue(G.context);
			requestQueue.add(request);
		}
	}
	/**
	 * Posts param "store" to the option endpoint; when STATUS is "GET_VALUE", ad_4_available
	 * becomes true only for a VALUE of 1 and false for any other number.
	 */
	private void get_ad_type_4() {
		StringRequest request = new StringRequest(Request.Method.POST, SERVER_ADDRESS_OPTION+"get_option", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("STATUS").toString().equals("GET_VALUE")) {
							if (Integer.valueOf(jsonObject.getString("VALUE").toString()) == 1) {
								ad_4_available = true;
							} else {
								ad_4_available = false;
							}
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
				Map<String, String> params = new HashMap<>();
				params.put("param", "store");
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(G.context);
		requestQueue.add(request);
	}

	/**
	 * One-time migration gated by a preference flag; the wipe itself sets the flag, so later
	 * launches skip it.
	 */
	private void update_v_1404_1405(){
		if(!sharedPreferences.getBoolean("update_1404_1405", false)){
			deleteDB();
		}
	}

	/**
	 * clear() is committed first and wipes every preference, including the server choice, counters
	 * and user data; the flag is then written back in a second commit so that the migration is not
	 * repeated.
	 */
	private static void deleteDB() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
		editor.putBoolean("update_1404_1405", true);
		editor.commit();

		// The purchase check must run before the delete, because xxxx2 reads the settings table of
		// this same database.
		File file = new File(DB_PATH + "database.db");
		if (file.exists()) {
			if (xxxx2(false)) {
				know_you_have_old_buy = 1;
			}
		}
		// Falls back to deleting the canonical path, then to Context.deleteFile with the bare
		// name, which acts on the app's private files directory rather than DB_PATH.
		file.delete();
		if (file.exists()) {
			try {
				file.getCanonicalFile().delete();

				if (file.exists()) {
					context.deleteFile(file.getName());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Defaults to "" when unset, whereas onCreate uses "0" for the same key.
	 */
	public static String yearOld() {return G.sharedPreferences.getString("year", "");}

	/**
	 * Copies the stored user fields into statics; userToken is always the same value as api.
	 */
	public static void getUserMeta () {
		username = sharedPreferences.getString("username", "");
		api = sharedPreferences.getString("api", "");
		mobile = sharedPreferences.getString("phone", "");
		userToken = api;
		niceName = sharedPreferences.getString("name", "");
	}

	/**
	 * Returns ANDROID_ID, or the fixed text "DEVICE_ID_ERROR" when the platform returns null.
	 */
	public static String getDeviceID(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id == null) {
			android_id = "DEVICE_ID_ERROR";
		}
		return android_id;
	}

	/**
	 * Refreshes the three old-purchase statics from preferences as a side effect, and returns the
	 * "buy_old" flag.
	 */
	public static boolean xxxx() {
		product_id_old = "" + sharedPreferences.getInt("db_number", 0);
		old_active = sharedPreferences.getBoolean("buy_old", false);
		old_active_year = sharedPreferences.getString("year", "");
		return sharedPreferences.getBoolean("buy_old", false);
	}

	/**
	 * The database is closed before decryption, and any exception from decrypt leaves isBuy false;
	 * the check passes only when the decrypted text is exactly "true".
	 */
	public static boolean xxxx2(boolean type) {
		G.type = type;
		DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
		databaseAccess.open();
		boolean   isBuy = false ;
		String result = databaseAccess.get_setting("is_buy");
		databaseAccess.close();
		try {
			if (CryptoHelper.decrypt(result).equals("true")) {
				isBuy = true ;
			}else{
				isBuy = false ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBuy;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

    /**
     * Same test as isNetworkAvailable, but on failure it shows a toast through currentActivity,
     * which must therefore be set.
     */
    public static boolean isNetworkAvailableWithToast(Context context) {
           ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
           if (activeNetwork != null && activeNetwork.isConnected()) {
               return true;
           }
           Toast.makeText(G.currentActivity, "به اینترنت متصل شوید", Toast.LENGTH_SHORT).show();
           return false;
       }

	/**
	 * Saves phone and name, then calls getUserMeta so the statics match the store at once.
	 */
	public static void setUserMeta2( String phone, String name) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("phone", phone);
		editor.putString("name", name);
		editor.commit();
		getUserMeta();
	}

	/**
	 * count_practice is stored under "layout", the key that xx pairs with "demo_counter", e.g.
	 * demo_counter 10 with count_practice 136 makes xx return 10; the comment state is reset, and
	 * the method ends by leaving the current activity.
	 */
	public static void setUserMeta ( String username, String api, int demo_counter, boolean check_register, int count_practice, int demo_counter_video, int text) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("api", api);
		editor.putInt("demo_counter", demo_counter);
		editor.putInt("layout", count_practice);
		editor.putInt("demo_counter_video", demo_counter_video);
		editor.putInt("text", text);
		editor.putBoolean("check_register", check_register);
		editor.putInt("comment_count", 0);
		editor.putBoolean("comment", false);
		editor.commit();

		G.goMainPageFromG() ;
	}

	/**
	 * Finishes currentActivity after starting the book list, so back navigation does not return to
	 * it.
	 */
	public static void goMainPageFromG(){
		Intent intent = new Intent(G.currentActivity, ActivityBookList.class);
		G.currentActivity.startActivity(intent);
		G.currentActivity.finish();
	}

	public static void goEditCurr(){
		Intent intent = new Intent(G.currentActivity, ActivityEditCurr.class);
		G.currentActivity.startActivity(intent);
	}

	/**
	 * Above API 28 it uses ANDROID_ID; otherwise it tries the telephony id, which requires
	 * phone-state permission, drops values starting with "00", falls back to ANDROID_ID, retries
	 * telephony for null or one fixed ANDROID_ID value, and finally returns "DEVICE_ID_ERROR".
	 */
	public static String getDeviceIDTelephony(Context context) {
		String deviceUniqueIdentifier ;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}else{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceUniqueIdentifier = telephonyManager.getDeviceId();
			if(deviceUniqueIdentifier != null && (deviceUniqueIdentifier.startsWith("00") || deviceUniqueIdentifier.startsWith("000"))){deviceUniqueIdentifier = null;}
			if (null == deviceUniqueIdentifier) {
				deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if ("9774d56d682e549c".equals(deviceUniqueIdentifier) || deviceUniqueIdentifier == null) {
				deviceUniqueIdentifier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
			if (deviceUniqueIdentifier == null) {
				deviceUniqueIdentifier = "DEVICE_ID_ERROR";
			}
		}
		return deviceUniqueIdentifier;
	}

	/**
	 * Writes only the "temp_book_id" preference; the static book_id field is left unchanged.
	 */
	public static void setBook_id (int book_id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("temp_book_id", book_id);
		editor.commit();
	}

	/**
	 * Unlike xxxx2, both conditions must hold, the decrypted "is_buy" is "true" and "install_pid"
	 * is above 15, and decryption errors propagate instead of yielding false.
	 */
	public static Boolean y() throws Exception {
		type = true;
		DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
		databaseAccess.open();
		String result = databaseAccess.get_setting("is_buy");
		databaseAccess.close();
		if (CryptoHelper.decrypt(result).equals("true") && sharedPreferences.getInt("install_pid", 0) > 15) return true;
		return false;
	}

	/**
	 * Opens and closes the database around a single setting read, so each call pays the open cost;
	 * the value is returned as stored.
	 */
	public static String getsetting(String set) throws Exception {
		type = true;
		DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
		databaseAccess.open();
		String result = databaseAccess.get_setting(set);
		databaseAccess.close();
		return result;
	}

	/**
	 * The doubled slash from DB_PATH ending in "/" is harmless because java.io.File collapses
	 * repeated separators; the dialog opens only when the file is absent and cannot be cancelled.
	 */
	public static void startDownloadAgain() {
		File path_old_db = new File(DB_PATH + "/database" + G.product_id_old + ".db");
		if (!path_old_db.exists()) {
			DialogDownload dialogDownload = new DialogDownload(G.currentActivity, SERVER_FILES_OLD_DB_SERVER2 + "database"+product_id_old + ".db", "database"+product_id_old + ".db", "database");
			dialogDownload.setCancelable(false);
			dialogDownload.show();
			// Sized after show(), to 90% of the screen width and 30% of its height, e.g. 1080x2340
			// gives 972x702.
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
			int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.3);
			dialogDownload.getWindow().setLayout(width, height);
		}
	}

	public static void goPDF(String url) {
		Intent intent = new Intent(G.currentActivity, ActivityPdf.class);
		// Prefixing with "" turns a null url into the text "null" instead of a null extra.
		intent.putExtra("URL","" + url);
		G.currentActivity.startActivity(intent);
	}

	public static void goShopWithNotifOff() {
		Intent intent = new Intent(G.currentActivity, ActivityProduct.class);
		intent.putExtra("NOTIFY_WITH_OFF_MESSAGE","YES");
		G.currentActivity.startActivity(intent);
	}

	/**
	 * All three extras go through the same "" + value conversion, so none is null.
	 */
	public static void goDownload(String url, String name, String location) {
		Intent intent = new Intent(G.currentActivity, ActivityDownload.class);
		intent.putExtra("URL","" + url);
		intent.putExtra("NAME","" + name);
		intent.putExtra("LOCATION","" + location);
		G.currentActivity.startActivity(intent);
	}

	/**
	 * When "buy_old" is set but database<db_number>.db is missing from DB_PATH, it clears
	 * old_active, tells the user to retry, and opens the activation screen asking for a download.
	 */
	public static void validationExistDB(){
		boolean buyOld = G.sharedPreferences.getBoolean("buy_old", false);
		product_id_old = "" + sharedPreferences.getInt("db_number", 0);
		product_id_old = "" + sharedPreferences.getInt("db_number", 0);
		old_active_year = G.sharedPreferences.getString("year", "");
		if(buyOld){
			File path_old_db = new File(G.DB_PATH + "database" + product_id_old + ".db");
			if(!path_old_db.exists()){
				old_active = false ;
				Toast.makeText(G.context, "فایل به خوبی دانلود نشده است ، مجدد اقدام کنید", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(G.currentActivity, ActivityOldActive.class);
				intent.putExtra("NEED_DOWNLOAD", true);
				G.currentActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Launches the activation screen in "NEED_OLD" mode and returns false in every case.
	 */
	public static boolean verify_old_year() {
		Intent intent = new Intent(G.currentActivity, ActivityOldActive.class);
		intent.putExtra("NEED_OLD", true);
		G.currentActivity.startActivity(intent);
		return false;
	}

	// Returns the stored demo counter only when it agrees with the paired "layout" value, otherwise 0
	public static int xx() {
		// Trace: demo_counter 8 and layout 116 give x 2 and 2*10 + 116 = 136, so 8 is returned;
		// demo_counter 10 and layout 136 take the first branch and return 10; any demo_counter
		// below 1 or layout below 25 gives 0.
		int demo_counter = sharedPreferences.getInt("demo_counter", 0);
		int layout = sharedPreferences.getInt("layout", 0);
		int x = 10 - demo_counter;
		if (demo_counter >= 1 && layout >= 25) {
			if (x == 0 && layout == 136) {
				return 10;
			} else if (x * 10 + layout == 136) {
				return demo_counter;
			}
		}
		return 0;
	}

	/**
	 * Lowering demo_counter by 1 and layout by 10 keeps (10 - demo_counter)*10 + layout unchanged,
	 * e.g. 8/116 becomes 7/106 and still sums to 136; there is no lower bound, so repeated calls
	 * continue below zero.
	 */
	public static void xyx() {
		int demo_counter = sharedPreferences.getInt("demo_counter", 0);
		int layout = sharedPreferences.getInt("layout", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("demo_counter", demo_counter - 1);
		editor.putInt("layout", layout - 10);
		editor.commit();
	}

	public static void commented() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("comment", true);
		editor.commit();
	}

	/**
	 * Read-modify-write increment of "comment_count"; setUserMeta resets it to 0.
	 */
	public static void increaseComment() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("comment_count", sharedPreferences.getInt("comment_count", 0) + 1);
		editor.commit();
	}

	/**
	 * Picks the database file name: with old_active and db_number 5 it returns "database5.db",
	 * otherwise "database.db".
	 */
	public static String old_status(){
		if(old_active){
			product_id_old = "" + sharedPreferences.getInt("db_number", 0);
			return "database"+product_id_old + ".db";
		}else{
			return "database.db";
		}
	}

	/**
	 * Clears only the purchase flag and its mirror; "db_number" and "year" remain stored.
	 */
	public static void reset_to_new_year() {
		old_active = false;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("buy_old", false);
		editor.commit();
	}
}
