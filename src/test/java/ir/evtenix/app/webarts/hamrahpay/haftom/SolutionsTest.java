/*
 * Robolectric tests that walk the app from the book list to a solution page by clicking real views
 * and taking each newly started activity with next(). openTools and openPractices chain the taps
 * (first book, first chapter, then a tool), and every test builds on them. Results are read from
 * the HTML last loaded into a WebView (shown), from the latest toast or dialog, and from the
 * requests the fake backend recorded. The tests share static state, DialogTools.facilities and
 * AdapterChapter.dialogFacilities, and they write counters into G.sharedPreferences before a tap
 * to steer which branch the app takes.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book → chapters → tools dialog → exercises → solution page, and online content. */
public class SolutionsTest extends AppTestBase {

    /** A tap on the row at position of a list or grid, on the view that holds its click listener. */
    private static void tap(AdapterView<?> list, int position, int id) {
        // getView with a null convertView builds a fresh row view from the adapter instead of
        // finding the child on screen, so no layout or scrolling is needed. The click only works
        // if that row view already carries the listener under this id; if the id is missing,
        // findViewById returns null and the test fails with an exception.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /**
     * Gives "" when nothing was loaded through loadDataWithBaseURL, so contains() checks fail
     * cleanly instead of throwing. Only the latest such load counts; pages loaded with loadUrl are
     * not seen here.
     */
    private static String shown(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Takes the next queued start intent off the application's queue and removes it, or gives null
     * when the queue is empty.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user taps the first book (math) and its first chapter. */
    private DialogTools openTools(ActivityBookList books) {
        tap(books.grdBookList, 0, R.id.lytBookList);
        ActivityChapterList chapters = (ActivityChapterList) next();
        assertEquals(" کتاب ریاضی هفتم", chapters.txtTitleNameBook.getText().toString());
        // The first book has three chapters.
        assertEquals(3, chapters.grdChapter.getAdapter().getCount());
        tap(chapters.grdChapter, 0, R.id.lytChapterList);
        // The chapter tap shows the dialog, and the test reaches it through this static field
        // because the dialog is not an activity that next() could return.
        DialogTools tools = AdapterChapter.dialogFacilities;
        assertTrue(tools.isShowing());
        // The grid fills in asynchronously, so the test polls until it has all 8 rows that include
        // the book's cat_learn rows.
        waitFor("the book's rows from cat_learn", () -> tools.grdToolsList.getAdapter().getCount() == 8);
        return tools;
    }

    private ActivityList openPractices(ActivityBookList books) {
        DialogTools tools = openTools(books);
        // Tool 0 is "گام به گام", which opens the exercise list.
        tap(tools.grdToolsList, 0, R.id.lytItemSquare);
        ActivityList list = (ActivityList) next();
        while (started() != null) ;
        return list;
    }

    @Test
    public void chapterToolsAddTheBooksServerRows() {
        DialogTools tools = openTools(registerNewUser().get());
        // last(...) gives the latest recorded request whose path matches; the full path shows that
        // the rows were asked for book 1.
        assertEquals("/wp-json/custom/v2/cat_learn/book=1", backend.last("/book=1").path);
        assertEquals("فصل ۱", tools.txtTitleDialogTools.getText().toString());
        assertEquals("گام به گام", DialogTools.facilities.get(0).getList_name());
        // Index 7, the last of the 8 rows, is a server row with list_page 1.
        assertEquals("خلاصه درس ها", DialogTools.facilities.get(7).getList_name());
        assertEquals(1, DialogTools.facilities.get(7).getList_page());
    }

    @Test
    public void serverRowOpensItsOnlineContent() {
        DialogTools tools = openTools(registerNewUser().get());
        // Row 6 is one of the server rows. Its ActivityList finishes right away and opens the
        // online content screen instead.
        tap(tools.grdToolsList, 6, R.id.lytItemSquare);
        ActivityList list = (ActivityList) next();
        assertTrue(list.isFinishing());
        ActivityOnlineContentShow show = (ActivityOnlineContentShow) next();
        waitFor("mini_learn", () -> shown(show.webPracticeShow).contains("فصل های کتاب و مفهوم اصلی"));
        // The row's id, 101, goes into the mini_learn request path.
        assertEquals("/wp-json/custom/v2/mini_learn/id=101", backend.last("/id=101").path);
    }

    @Test
    public void newUserSeesAnExerciseBySpendingOneDemo() {
        ActivityList list = openPractices(registerNewUser().get());
        // Expected rows in adapter order, compared one by one against each item's list_name below.
        String[] rows = {"تمرین صفحه 10", "فعالیت صفحه 12", "کار در کلاس صفحه 14", "تمرین صفحه 20"};
        assertEquals(rows.length, list.lstList.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], ((ModelList) list.lstList.getAdapter().getItem(i)).getList_name());
        tap(list.lstList, 0, R.id.lytItemSquare);
        assertEquals(9, G.xx());
        ActivityPracticeShow show = (ActivityPracticeShow) next();
        assertEquals("تمرین صفحه 10", show.getSupportActionBar().getTitle().toString());
        assertTrue(shown(show.webPracticeShow).contains("پاسخ تمرین صفحه 10"));
        // A new user still has demos left, so no purchase dialog appears over the solution.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBuy);
        // Each size button loads the page again with a different img width (130% for big, 100% for
        // low), and shown() reads the newest load.
        show.btnBig.performClick();
        assertTrue(shown(show.webPracticeShow).contains("img{width: 130%"));
        show.btnLow.performClick();
        assertTrue(shown(show.webPracticeShow).contains("img{width: 100%"));
    }

    @Test
    public void longExerciseShowsItsEncryptedCharactersDecrypted() {
        ActivityList list = openPractices(registerNewUser().get());
        // Row 3 is "تمرین صفحه 20".
        tap(list.lstList, 3, R.id.lytItemSquare);
        ActivityPracticeShow show = (ActivityPracticeShow) next();
        assertEquals("تمرین صفحه 20", show.getSupportActionBar().getTitle().toString());
        String html = shown(show.webPracticeShow);
        // The solution must show the readable text. The cipher string asserted absent below must
        // not reach the page as is.
        assertTrue(html.contains("گام 20: عدد 60 را با 80 جمع می\u200cکنیم و حاصل 140"));
        assertFalse(html.contains("L1PgRBBFgP8Fa7b1hVc+LA=="));
    }

    @Test
    public void demoCounterRunsOutThenOnlyDialogBuy() {
        ActivityList list = openPractices(registerNewUser().get());
        Intent left2 = null;
        // Ten taps on row 1, counting left from 9 down to 0. Each tap starts a practice with
        // PRACTICE_ID 2. NUMBER_SHOW is only present once left drops below 6: at left 9, 8, 7 and
        // 6 the default -1 comes back, and from 5 down to 0 the value equals left.
        for (int left = 9; left >= 0; left--) {
            tap(list.lstList, 1, R.id.lytItemSquare);
            Intent intent = started();
            assertEquals(2, intent.getIntExtra("PRACTICE_ID", 0));
            assertEquals(left < 6 ? left : -1, intent.getIntExtra("NUMBER_SHOW", -1));
            if (left == 2)
                left2 = intent;
        }
        // Replays the intent saved at left == 2; the practice screen then shows a purchase notice
        // saying 2 exercises remain.
        open(left2);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtBuyText);
        assertTrue(text.getText().toString().startsWith("شما می تونید فقط  ' 2 '  تمرین دیگر"));

        // Used up: nothing opens, DialogBuy says so; raising the stored counter alone does not pass.
        G.sharedPreferences.edit().putInt("demo_counter", 10).commit();
        // After the ten demo taps, this tap must start nothing, even though demo_counter was just
        // raised.
        tap(list.lstList, 1, R.id.lytItemSquare);
        assertNull(started());
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) buy.findViewById(R.id.txtBuyText)).getText().toString().startsWith("زمان استفاده رایگان شما"));
        // Opening the guide does not close the buy dialog, so its buy button can still be clicked
        // afterwards.
        buy.findViewById(R.id.btnBuyGuide).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogGuide);
        buy.findViewById(R.id.btnBuyBuy).performClick();
        assertEquals(ActivityProduct.class.getName(), started().getComponent().getClassName());
    }

    /** The user opens the first exercise and answers its rating prompt. */
    private void rateTheFirstExercise(ActivityList list) {
        tap(list.lstList, 0, R.id.lytItemSquare);
        // Skips the practice activity; the rating prompt is checked as the latest dialog instead.
        // This only happens when comment_count is at a 20th view, so callers set it to 20 first.
        next();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof DialogComment);
        ((EditText) rate.findViewById(R.id.edtComment)).setText("خیلی خوب است");
        rate.findViewById(R.id.btnSendComment).performClick();
    }

    @Test
    public void buyerOpensFreelyAndIsAskedToRateEvery20thView() throws Exception {
        // comment_count is set before the list opens so that the first exercise view triggers the
        // rating prompt.
        ActivityBookList books = becomeBuyer(registerNewUser().get());
        G.sharedPreferences.edit().putInt("comment_count", 20).commit();
        ActivityList list = openPractices(books);
        JSONObject solution = backend.data().getJSONObject("solution");
        Object comments = solution.remove("comments"); // the server fails the first rating
        rateTheFirstExercise(list);
        // A failed send shows the NO_SERVER toast and must not set the "comment" flag.
        waitFor("the failure told", () -> ShadowToast.showedToast(NO_SERVER));
        solution.put("comments", comments);
        G.sharedPreferences.edit().putInt("comment_count", 20).commit(); // asked again at the next 20th view
        rateTheFirstExercise(list);
        assertEquals(10, G.xx());
        // The "comment" flag only turns true once the send succeeds, so the test polls for it.
        waitFor("comment kept", () -> G.sharedPreferences.getBoolean("comment", false));
        assertEquals("خیلی خوب است", backend.last("/add_comment").p("comment"));
        assertEquals("user1", backend.last("/add_comment").p("username"));
        // Trace: the count was set to 20, the second view raised it once, giving 21.
        assertEquals(21, G.sharedPreferences.getInt("comment_count", 0));
    }

    @Test
    public void reportOnceThenRepeatedAndShortTextRefused() {
        ActivityList list = openPractices(registerNewUser().get());
        tap(list.lstList, 0, R.id.lytItemSquare);
        ActivityPracticeShow show = (ActivityPracticeShow) next();
        // Two rounds with identical text: the first is accepted and the second comes back as
        // already reported. Each round first checks that the too-short text "غلط" is refused with
        // a toast and the dialog stays open.
        for (String status : new String[]{"گزارش شما با موفقیت ثبت شد", "قبلا ثبت شده است"}) {
            show.findViewById(R.id.btnissue).performClick();
            Dialog issue = ShadowDialog.getLatestDialog();
            ((EditText) issue.findViewById(R.id.edtIssue)).setText("غلط");
            issue.findViewById(R.id.btnSendIssue).performClick();
            assertEquals("توضیحات کاملی وارد کنید", ShadowToast.getTextOfLatestToast());
            ((EditText) issue.findViewById(R.id.edtIssue)).setText("پاسخ بخش دوم اشتباه است");
            issue.findViewById(R.id.btnSendIssue).performClick();
            // The dialog closes only after the server answers, so the status toast is read after
            // that.
            waitFor("issue answer", () -> !issue.isShowing());
            assertEquals(status, ShadowToast.getTextOfLatestToast());
        }
        // Parameters are sent as strings; row 0 is practice 1.
        assertEquals("1", backend.last("/add_issue").p("practice_id"));
        assertEquals("user1", backend.last("/add_issue").p("username"));
    }

    @Test
    public void exerciseVideoPlaysItsAparatFrameOrSaysThereIsNone() {
        ActivityList list = openPractices(registerNewUser().get());
        tap(list.lstList, 0, R.id.lytItemSquare);
        ActivityPracticeShow show = (ActivityPracticeShow) next();
        show.findViewById(R.id.lytbtnVideo).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still open the player.
        waitFor("the player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PlayActivity play = (PlayActivity) next();
        waitFor("Aparat's frame", () -> shadowOf(play.webView).getLastLoadedUrl() != null);
        // The player loads the row's Aparat embed frame for the video hash into its WebView, and a
        // toast shows the exercise title.
        assertEquals("http://www.aparat.com/video/video/embed/videohash/k7Qz2/vt/frame", shadowOf(play.webView).getLastLoadedUrl());
        assertEquals("حل تمرین صفحه 10", ShadowToast.getTextOfLatestToast());

        // The list activity is still alive behind the solution, so row 1 can be tapped from it.
        tap(list.lstList, 1, R.id.lytItemSquare);
        ActivityPracticeShow other = (ActivityPracticeShow) next();
        other.findViewById(R.id.lytbtnVideo).performClick();
        // Row 1 has no video: the app answers with a toast and starts no activity.
        waitFor("no video", () -> "فعلا برای این تمرین ویدئو وجود ندارد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
    }
}
