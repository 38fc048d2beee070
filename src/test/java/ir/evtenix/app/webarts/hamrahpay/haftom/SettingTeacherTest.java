/*
 * Covers the settings screen and the teacher finder by preparing state directly. registered()
 * writes the preference keys of a registered user. buyer() buys through the shop, sets db_version
 * in the database and update_count in preferences, then reruns Application.onCreate so those
 * values are read as at a new start. fromDrawer() launches the app, reaches the book list and
 * picks a drawer entry. The update test removes the backend's changes array to fail one step, then
 * restores it and checks every update request that follows.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings (device code, account, offline code, content update and its notice) and teachers. */
public class SettingTeacherTest extends AppTestBase {
    /**
     * The toast for a refused offline code, whether the code fails the local checks or the
     * server's check.
     */
    static final String WRONG_CODE = "کد به درستی وارد نشده است";

    /** A registered user, stored as DialogRegister stores one. */
    void registered() {
        // commit() writes at once, so the launch that follows reads these keys.
        G.sharedPreferences.edit().putString("username", "user1").putString("api", "key1").putString("phone", "09120000000")
                .putBoolean("check_register", true).commit();
    }

    /** A new user buys through the shop; then the app starts again, as a new process does (Application.onCreate),
     *  after `starts` earlier online starts and with the content at dbVersion. */
    void buyer(int starts, String dbVersion) throws Exception {
        becomeBuyer(registerNewUser().get());
        while (started() != null) ;
        DatabaseAccess db = DatabaseAccess.getInstance(G.context);
        db.open();
        // This stored version is what the counter request later sends as version.
        db.update_setting("db_version", dbVersion);
        db.close();
        G.sharedPreferences.edit().putInt("update_count", starts).commit();
        ((G) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** The app starts, the splash opens the book list, the user picks a drawer entry. */
    Activity fromDrawer(int item) {
        launchApp();
        pass(5000);
        drawer((ActivityBookList) next(), item);
        return next();
    }

    JSONArray changes() throws Exception {
        return backend.data().getJSONObject("updater").getJSONArray("changes");
    }

    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsShowDeviceCodeAndAccountButRefuseOfflineCodesAndUpdatesToANonBuyer() {
        registered();
        ActivitySetting s = (ActivitySetting) fromDrawer(R.id.nav_setting);
        // The device code's first line is checked, and the share intent must carry the whole text.
        assertTrue(s.txtDeviceCode.getText().toString().startsWith("a1b2c3d4e5f60718\n"));
        s.btnSupport.performClick();
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(s.txtDeviceCode.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        s.btnPersonal.performClick();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.txtBodyMessage);
        assertEquals("شماره تلفن ثبت شده:\n09120000000\nشناسه کاربری:\nuser1\n\n", info.getText().toString());

        for (String code : new String[]{"80000012345", "1000001234567890"}) { // too short; first six out of range
            s.edtCodeOffline.setText(code);
            s.btnActiveOffline.performClick();
            assertEquals(WRONG_CODE, ShadowToast.getTextOfLatestToast());
        }
        // Both malformed codes are refused before any request is sent.
        assertNull(backend.last("/active"));
        // This code passes the local checks and goes to the server, which refuses it.
        s.edtCodeOffline.setText("8000001234567890");
        s.btnActiveOffline.performClick();
        waitFor("the licence server's refusal", () -> WRONG_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8000001234567890", backend.last("/active").p("code"));
        // G.xxxx2(true) still returns false after the refusal.
        assertFalse(G.xxxx2(true));

        s.btnUpdate.performClick();
        assertEquals("سال تحصیلی جدید هنوز خرید نشده است.", ShadowToast.getTextOfLatestToast());
        // A non-buyer is stopped before any /counter request.
        assertNull(backend.last("/counter"));
    }

    @Test
    public void everyFourthStartABuyerIsToldOfUpdatesAndGetsEveryChange() throws Exception {
        // Four earlier starts and content at version 1 make this start one that checks for
        // updates.
        buyer(4, "1");
        launchApp();
        pass(2000);
        waitFor("the update count", () -> G.needUpdate > 0);
        JSONArray changes = changes();
        // needUpdate equals the number of changes the server lists.
        assertEquals(changes.length(), G.needUpdate);
        pass(3000);
        next(); // the book list shows the update notice
        pass(2000);
        JSONObject updater = backend.data().getJSONObject("updater");
        updater.remove("changes"); // the server fails the first step
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        pass(1500);
        ActivitySetting s = (ActivitySetting) next();
        waitFor("the failed step", () -> ShadowToast.showedToast(NO_SERVER));
        // The failed step shows NO_SERVER, hides the download layout and leaves needUpdate as it
        // was.
        assertEquals(View.GONE, s.lytDownload.getVisibility());
        assertEquals(changes.length(), G.needUpdate);
        updater.put("changes", changes);
        s.btnUpdate.performClick();
        s.btnUpdate.performClick(); // tapped again while the update runs
        waitFor("every change", () -> {
            pass(1000); // the app's seconds pass, whether or not an answer is in
            return G.needUpdate == 0;
        });
        // The list starts with 1 twice, for the failed step and the first real one. With changes
        // at versions 2, 3 and 4, for example, the requests would ask 1, 1, 2, 3.
        List<String> asked = new ArrayList<>(), sent = new ArrayList<>(List.of("1", "1"));
        for (Backend.Request r : backend.requests())
            if (r.path.endsWith("/update"))
                asked.add(r.p("version"));
        for (int i = 0; i < changes.length() - 1; i++)
            sent.add("" + changes.getJSONObject(i).getInt("version"));
        assertEquals(sent, asked); // the failed step, then once per change, each asking for the one after the version it has
        assertEquals("با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        DatabaseAccess db = DatabaseAccess.getInstance(G.context);
        db.open();
        // The stored version ends at the last change's version.
        assertEquals("" + changes.getJSONObject(changes.length() - 1).getInt("version"), db.get_setting("db_version"));
        db.getPracticeList(1); // chapter 1 by page: the new exercise 35 (page 11) in, the deleted 3 gone
        List<Integer> ids = new ArrayList<>();
        for (ModelList l : ActivityList.lists)
            ids.add(l.getList_id());
        assertEquals(List.of(1, 35, 2, 34), ids);
        assertEquals(changes.getJSONObject(3).getString("_CONTENT"), db.getPractice(4)); // edited
        assertEquals("تمرین دوره‌ای", db.getTypePractice(db.getPracticeTypeId(36))); // a new type name
        G.book_id = 1;
        db.getChapter();
        assertEquals("هندسه و استدلال", ActivityChapterList.chapters.get(3).getChapter_name()); // a new chapter
        String longText = changes.getJSONObject(2).getString("_CONTENT");
        assertEquals(longText.length() + 19, db.getPractice(36).length()); // five characters stored as 24
        db.close();

        Activity page = open(new Intent(G.context, ActivityPracticeShow.class).putExtra("PRACTICE_ID", 36));
        WebView web = page.findViewById(R.id.webPracticeShow);
        // The page shows the long text in full, even though it is stored 19 characters longer.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(longText));
    }

    @Test
    public void otherStartsAskNothingAndAnUpToDateBuyerHearsThereIsNoUpdate() throws Exception {
        // The newest version the server offers; storing it makes this buyer up to date.
        String last = "" + changes().getJSONObject(changes().length() - 1).getInt("version");
        // With 5 earlier starts no update check runs at launch, which the null check on /counter
        // below confirms.
        buyer(5, last);
        ActivitySetting s = (ActivitySetting) fromDrawer(R.id.nav_setting);
        assertNull(backend.last("/counter"));
        s.btnUpdate.performClick();
        waitFor("the counter's answer", () -> "آپدیتی موجود نیست".equals(ShadowToast.getTextOfLatestToast()));
        // The counter request sends the stored version, and no /update follows.
        assertEquals(last, backend.last("/counter").p("version"));
        assertNull(backend.last("/update"));
    }

    @Test
    public void teachersAreFilteredByLessonAndCityAndATeacherCanBeCalled() {
        registered();
        ActivityTeacher.book_id = ActivityTeacher.city_id = ""; // the screen's statics outlive a test
        ActivityTeacher t = (ActivityTeacher) fromDrawer(R.id.nav_teacher);
        // The unfiltered list has three teachers.
        waitFor("all teachers", () -> t.lstTeacher.getCount() == 3);
        View row = t.lstTeacher.getAdapter().getView(2, null, t.lstTeacher);
        assertEquals("زهرا کریمی", ((TextView) row.findViewById(R.id.txtTeacherName)).getText().toString());
        assertEquals("شیراز", ((TextView) row.findViewById(R.id.txtTeacherCity)).getText().toString());

        t.btnSearchTeacher.performClick();
        DialogSearchTeacher search = (DialogSearchTeacher) ShadowDialog.getLatestDialog();
        waitFor("cities", () -> search.spnCity.getAdapter() != null);
        search.spnLesson.setSelection(1); // ریاضی هفتم
        search.spnCity.setSelection(3); // شیراز
        search.btnDoSearchTeacher.performClick();
        waitFor("the filtered list", () -> t.lstTeacher.getCount() == 1);
        // Spinner rows map to ids here: lesson row 1 is sent as book_id 1 and city row 3 as
        // city_id 3.
        assertEquals("1", backend.last("/get_teacher_list").p("book_id"));
        assertEquals("3", backend.last("/get_teacher_list").p("city_id"));

        // performItemClick with a null view at position 0 calls the list's item listener directly.
        t.lstTeacher.performItemClick(null, 0, 0);
        DialogTeacher details = (DialogTeacher) ShadowDialog.getLatestDialog();
        waitFor("details", () -> details.txtTeacherName.getText().length() > 0);
        assertEquals("ریاضی هفتم", details.txtTeacherLessen.getText().toString());
        details.txtTeacherCall.performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing a call.
        assertEquals("tel:09171234567", dial.getDataString());

        details.dismiss();
        t.btnSearchTeacher.performClick();
        ((DialogSearchTeacher) ShadowDialog.getLatestDialog()).btnDoSearchTeacher.performClick(); // before the cities arrive
        // Searching before the cities load leaves city_id empty.
        assertEquals("", ActivityTeacher.city_id);
        t.btnSearchTeacher.performClick();
        ((DialogSearchTeacher) ShadowDialog.getLatestDialog()).btnDoResetSearch.performClick();
        // Reset clears both filters, so all three teachers return.
        waitFor("all teachers again", () -> t.lstTeacher.getCount() == 3);
    }
}
