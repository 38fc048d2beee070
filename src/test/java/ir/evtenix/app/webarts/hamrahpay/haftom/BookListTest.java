/*
 * Robolectric tests for the book list screen and everything it opens: ad tiles and ads, story
 * highlights, drawer links and screens, the tools grid with the geometry calculator, the timetable
 * editor, and leaving with back. bookList seeds preferences for a registered user, launches the
 * app, waits for options and the splash delay, then builds the list from the intent the splash
 * started. The controller is kept in list so a test can pause and resume it. started() takes
 * intents off the application's queue one at a time, and pass and await move the main looper clock
 * so the app's posted delays run.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The book list around its grid (ads, stories, drawer, tools, timetable, leaving). */
public class BookListTest extends AppTestBase {
    /**
     * Set by bookList; timetableBellIsEditedAndShown pauses and resumes it around the edit screen.
     */
    ActivityController<ActivityBookList> list;

    /** A registered user (stored as DialogRegister stores one) starts the app; the splash opens the book list. */
    ActivityBookList bookList() {
        G.sharedPreferences.edit().putString("username", "user1").putString("api", "key1").putInt("demo_counter", 10)
                .putInt("layout", 136).putBoolean("check_register", true).commit();
        launchApp();
        // A non-null persianDate is the sign that the options request has finished.
        waitFor("options", () -> G.persianDate != null);
        // Lets the splash's delay elapse so it has started the book list before started() is read.
        pass(5000);
        // If the splash had not started anything yet, the intent here would be null.
        list = Robolectric.buildActivity(ActivityBookList.class, started()).setup();
        return list.get();
    }

    Intent started() {
        // Each call removes the intent it returns, so a second call yields the next started
        // activity or null; tests rely on this to see only what one click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits while the app's delays pass. */
    void await(String what, BooleanSupplier condition) {
        // Each poll first moves the clock by 100 ms, so delayed work keeps advancing while the
        // condition is false.
        waitFor(what, () -> {
            pass(100);
            return condition.getAsBoolean();
        });
    }

    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; with no match get(0) throws.
        found.get(0).performClick();
    }

    static void assertOpens(String url, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    int adRequests(String type) {
        // Counts requests whose path ends in /advertising and whose type parameter equals the
        // given value, e.g. "1" for popups and "2" for banners in the test below.
        return (int) backend.requests().stream().filter(r -> r.path.endsWith("/advertising") && type.equals(r.p("type"))).count();
    }

    @Test
    public void popupAndBannerAdsOnlyOnEveryThirdStart() {
        G app = (G) RuntimeEnvironment.getApplication();
        app.onCreate(); // the process starts again (preferences kept): second and third start
        app.onCreate();
        waitFor("ad tiles", () -> !G.ads.isEmpty());
        // No popup or banner request has been made after these starts, although the ad tiles did
        // load.
        assertEquals(0, adRequests("1") + adRequests("2"));
        app.onCreate();
        waitFor("popup and banner ads", () -> G.ad_1_available && G.ad_2_available);
        // The following start asks for each ad kind exactly once.
        assertEquals(1, adRequests("1"));
        assertEquals(1, adRequests("2"));
    }

    @Test
    public void bookListShowsAdTilesPopupAndBanner() throws Exception {
        // With the counter preset, the single start below already loads popup and banner ads,
        // which the wait below depends on.
        G.sharedPreferences.edit().putInt("ad_count", 3).commit();
        backend.data().getJSONObject("ad").getJSONArray("tiles").getJSONObject(1).put("BANNER_ID", 0); // a placeholder tile
        ((G) RuntimeEnvironment.getApplication()).onCreate();
        waitFor("ads", () -> G.ad_1_available && G.ad_2_available && !G.ads.isEmpty());
        ActivityBookList a = bookList();
        // The title joins the Persian app name and the year string with one space.
        assertEquals(G.APP_NAME_FA + " " + a.getString(R.string.name_1404), ((TextView) a.findViewById(R.id.txtMainApp)).getText().toString());
        assertEquals(G.persianDate, ((TextView) a.findViewById(R.id.txtDate)).getText().toString());
        GridView grid = a.findViewById(R.id.grdBookList);
        assertEquals(7, grid.getAdapter().getCount()); // 5 books, an ad tile before the 2nd and the 4th
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("کلاس آنلاین", ((TextView) tile.findViewById(R.id.txtBookName)).getText().toString());
        tile.findViewById(R.id.lytBookList).performClick();
        // An ad tile opens its link with an ACTION_VIEW intent.
        assertOpens("http://sitehost.example/class/", started());
        tile = grid.getAdapter().getView(4, tile, grid); // the same row, recycled for the placeholder
        assertEquals("آزمون هفتگی", ((TextView) tile.findViewById(R.id.txtBookName)).getText().toString());
        while (started() != null) ; // the book list's permission prompt
        tile.findViewById(R.id.lytBookList).performClick();
        // The placeholder tile starts nothing; the intents were drained above so this null
        // reflects only this click.
        assertNull(started());

        // The popup is shown after a delay, so advance the clock before looking for it.
        pass(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.standrad_banner).getVisibility());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof DialogAd && ad.isShowing());
        ad.findViewById(R.id.imgAdContent).performClick();
        assertOpens("http://sitehost.example/apps/", started());
        // Tapping the ad content both opens its link and dismisses the dialog.
        assertFalse(ad.isShowing());
    }

    @Test
    public void storiesPlayInTurnAndTheirSeenStateIsKept() {
        // The static list survives between tests; clearing it lets the size check count only this
        // run's highlights.
        ActivityBookList.highliteFromServer.clear();
        ActivityBookList a = bookList();
        RecyclerView row = a.findViewById(R.id.rclHighlite);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The regex strips everything up to /highlite/, so only the requested highlight and story
        // ids remain.
        assertEquals("highlite_id=0/story_id=0", backend.last("/story_id=0").path.replaceAll(".*/highlite/", ""));
        waitFor("highlights", () -> ActivityBookList.highliteFromServer.size() == 2);
        // The RecyclerView binds children on later frames, so await moves the clock while polling.
        await("highlights row", () -> row.getChildCount() == 2);

        row.getChildAt(1).performClick(); // "علوم": nothing today
        await("no stories", () -> "امروز محتوایی نداریم".equals(ShadowToast.getTextOfLatestToast()));

        // Position 0 is the highlight that has stories, so its badge is visible.
        highliteViewHolder math = (highliteViewHolder) row.findViewHolderForAdapterPosition(0);
        assertEquals("ریاضی", math.txtStoryNamed.getText().toString());
        assertEquals(View.VISIBLE, math.imgHasStory.getVisibility());
        math.lytHighliteView.performClick();
        await("story viewer", () -> a.getSupportFragmentManager().findFragmentByTag("StoryView") != null);
        DialogFragment viewer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("StoryView");
        // Opening the first story already records it as seen for highlight 2.
        assertEquals(11, seen());
        ((ViewGroup) viewer.getView()).getChildAt(1).performClick(); // the description
        assertOpens("http://sitehost.example/integers/", started());

        pass(6000); // the second (last) story
        // After 6000 ms the viewer has moved on and the last seen id advances by one.
        assertEquals(12, seen());
        DatabaseAccess db = DatabaseAccess.getInstance(G.context);
        db.open();
        // Reloading from the database before the check below, so ActivityBookList.highlite holds
        // what was stored.
        db.getAllHighlite();
        db.close();
        assertEquals(1, ActivityBookList.highlite.get(0).getViewed());
        pass(5000);
        // Another 5000 ms after the last story, the viewer has been dismissed.
        assertFalse(viewer.isAdded());
    }

    int seen() {
        DatabaseAccess db = DatabaseAccess.getInstance(G.context);
        db.open();
        int id = db.getlastSeenIDThisHighlite(2);
        db.close();
        return id;
    }

    @Test
    public void drawerItemsOpenTheirLinksScreensAndSupport() {
        ActivityBookList a = bookList();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertEquals("14.04.05", menu.findItem(R.id.nav_version).getTitle().toString());
        // Each pair is a menu id and the URL its ACTION_VIEW intent must carry.
        Object[][] links = {{R.id.nav_site, "http://bookhelper.example/"}, {R.id.nav_giud, "http://bookhelper.example/guide/"},
                {R.id.nav_work, "http://bookhelper.example/work/"}, {R.id.nav_questoin, "http://bookhelper.example/question/"},
                {R.id.nav_apps, G.link_share}, {R.id.nav_add_teacher, "http://advisor.example/teacher/"},
                {R.id.nav_ad, "https://t.me/examplegroup"}};
        for (Object[] link : links) {
            // performIdentifierAction runs the drawer's item handler as a tap would.
            menu.performIdentifierAction((Integer) link[0], 0);
            assertOpens((String) link[1], started());
        }
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(G.share_message, share.getStringExtra(Intent.EXTRA_TEXT));
        // These items start screens by class rather than opening links.
        Object[][] screens = {{R.id.nav_setting, ActivitySetting.class}, {R.id.nav_vip, ActivityProduct.class},
                {R.id.nav_teacher, ActivityTeacher.class}, {R.id.nav_old, ActivityOldActive.class}};
        for (Object[] screen : screens) {
            menu.performIdentifierAction((Integer) screen[0], 0);
            assertEquals(((Class<?>) screen[1]).getName(), started().getComponent().getClassName());
        }

        menu.performIdentifierAction(R.id.nav_support, 0);
        Dialog support = ShadowDialog.getLatestDialog();
        assertTrue(support instanceof DialogSupport);
        support.findViewById(R.id.btnSupport).performClick();
        assertOpens("https://t.me/example_support", started());
        // With no active network, the support item only shows a toast; assertSame proves no new
        // dialog was opened.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu.performIdentifierAction(R.id.nav_support, 0);
        assertEquals("به اینترنت متصل شوید.", ShadowToast.getTextOfLatestToast());
        assertSame(support, ShadowDialog.getLatestDialog());

        menu.performIdentifierAction(R.id.nav_old_99, 0);
        Intent current = started();
        // The default true makes the check fail if the extra is missing; the list restarts for the
        // current year and finishes itself.
        assertFalse(current.getBooleanExtra("OLD_YEAR", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolsOpenTheGeometryCalculator() {
        ActivityBookList a = bookList();
        tap(a, "ابزار محاسبه");
        Dialog tools = ShadowDialog.getLatestDialog();
        GridView grid = tools.findViewById(R.id.grdToolsList);
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("محاسبات هندسی", ((TextView) tile.findViewById(R.id.txtSquareAdapterList)).getText().toString());
        tile.findViewById(R.id.lytItemSquare).performClick();
        // Choosing a tile closes the tools dialog before the calculator starts.
        assertFalse(tools.isShowing());

        ActivityCalculatePerimeter c = (ActivityCalculatePerimeter) next();
        Spinner shapes = c.findViewById(R.id.perimeterSelect);
        assertEquals(15, shapes.getCount());
        shapes.setSelection(1); // rectangle
        // The spinner's selection callback is posted, so the clock must move before the inputs are
        // read.
        pass(100);
        // The default mode of a rectangle with 4 and 6 gives 4 × 6 = 24; after btn1 the perimeter
        // is 2 × (4 + 6) = 20.
        assertEquals("24", calculate(c, "4", "6"));
        c.findViewById(R.id.btn1).performClick(); // perimeter
        assertEquals("20", calculate(c, "4", "6"));
        shapes.setSelection(10); // cuboid
        pass(100);
        c.findViewById(R.id.btn2).performClick(); // volume
        // A cuboid's volume with 2, 3 and 4 is 2 × 3 × 4 = 24.
        assertEquals("24", calculate(c, "2", "3", "4"));
        // A non-number input yields "0" and the toast below instead of a result.
        assertEquals("0", calculate(c, "2", "x", "4"));
        assertEquals("ورودی ها را به شکل صحیح وارد کنید", ShadowToast.getTextOfLatestToast());
    }

    static String calculate(Activity c, String... inputs) {
        // At most three inputs are supported; a fourth would index past ids.
        int[] ids = {R.id.edtCustom1, R.id.edtCustom2, R.id.edtCustom3};
        for (int i = 0; i < inputs.length; i++)
            ((EditText) c.findViewById(ids[i])).setText(inputs[i]);
        c.findViewById(R.id.lytBtnCalculated).performClick();
        return ((EditText) c.findViewById(R.id.edtResult)).getText().toString();
    }

    @Test
    public void timetableBellIsEditedAndShown() {
        ActivityBookList a = bookList();
        tap(a, "برنامه کلاسی");
        Dialog week = ShadowDialog.getLatestDialog();
        TextView bell = week.findViewById(R.id.txtBell1Day2Value);
        assertEquals("خالی", bell.getText().toString());
        // An empty bell is shown in the disabled colour.
        assertEquals(a.getColor(R.color.colorTitleMainCurrDisable), bell.getCurrentTextColor());
        week.findViewById(R.id.btnEditCrru).performClick();
        // Pausing before the editor opens makes the resume below run the list's resume code.
        list.pause();
        ActivityEditCurr edit = (ActivityEditCurr) next();
        ((TabLayout) edit.findViewById(R.id.tabCurrItem)).getTabAt(2).select();
        ListView day = edit.findViewById(R.id.lstDayCurr);
        // The third tab's list holds six bells.
        assertEquals(6, day.getAdapter().getCount());
        day.getAdapter().getView(0, null, day).findViewById(R.id.btnEditBell).performClick();
        Dialog value = ShadowDialog.getLatestDialog();
        EditText name = value.findViewById(R.id.edtNewValue);
        name.setText("ری");
        value.findViewById(R.id.btnSend).performClick();
        assertEquals("اسم زنگت رو کامل وارد کن", ShadowToast.getTextOfLatestToast());
        // A name this short is refused with a toast, and the value dialog stays open.
        assertTrue(value.isShowing());
        name.setText("ریاضی");
        value.findViewById(R.id.btnSend).performClick();
        assertFalse(value.isShowing());
        // The saved name is written into the adapter's item right away.
        assertEquals("ریاضی", ((ModelCurriculum) day.getAdapter().getItem(0)).getName());

        edit.findViewById(R.id.imgCloseDialog).performClick();
        list.resume();
        tap(a, "برنامه کلاسی");
        bell = ShadowDialog.getLatestDialog().findViewById(R.id.txtBell1Day2Value);
        assertEquals("ریاضی", bell.getText().toString());
        // After resuming, the reopened dialog shows the new name in the enabled colour.
        assertEquals(a.getColor(R.color.colorTitleMainCurr), bell.getCurrentTextColor());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ActivityBookList a = bookList();
        a.onBackPressed();
        // The first back only warns and starts the two-second window.
        assertEquals("برای خروج مجدد برگشت بزنید.", ShadowToast.getTextOfLatestToast());
        pass(2100);
        a.onBackPressed();
        // After 2100 ms the window has expired, so this back only warns again.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // A back inside the new window finishes the screen.
        assertTrue(a.isFinishing());
    }
}
