/*
 * Drives the chapter tools screens under Robolectric. Each test registers a user, opens the first
 * book's first chapter and one tile of its tools dialog, then follows the download that tile
 * starts. Downloads handed to the system manager are finished by hand in complete(): it reads the
 * newest queued request, optionally copies the file, and sends the completion broadcast.
 * assertReadsPdf then checks the path the reader received. Tests change the backend's data in
 * place to make a host or a page fail. Tests that lower Build.VERSION.SDK_INT put it back in a
 * finally block, because the field is static and would carry over into later tests.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import ir.evtenix.app.webarts.hamrahpay.haftom.Fragment.Question;

/** Textbook PDF, sample questions, pamphlets and videos, from the chapter's tools dialog. */
public class DownloadsTest extends AppTestBase {

    /**
     * Asks the adapter for a new row view at position, with a null convertView so nothing is
     * reused, and clicks that row's child with the given id. This reaches the row's own click
     * handling without scrolling or laying out the list.
     */
    private static void tap(AdapterView<?> list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** A new user registers, opens the first book (math), its first chapter and a tile of its tools. */
    private Activity openTile(int tile) {
        // Position 0 is the first entry in each grid. Each tap starts the screen that next()
        // returns, so these three taps only work in this order.
        tap(registerNewUser().get().grdBookList, 0, R.id.lytBookList);
        tap(((ActivityChapterList) next()).grdChapter, 0, R.id.lytChapterList);
        // The tools dialog is read from a static field of AdapterChapter, not from the chapter
        // screen.
        tap(AdapterChapter.dialogFacilities.grdToolsList, tile, R.id.lytItemSquare);
        return next();
    }

    /** The system download manager's last request. */
    private static ShadowDownloadManager.ShadowRequest request() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) G.context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is at count minus one, so a caller must have started a download
        // first; with none queued the index would be -1.
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** Does what the host does with that request: fetches the file (unless it fails) into the public
     *  Download folder and announces it done. On a device that folder is <external storage>/Download;
     *  Robolectric roots the two apart, so the file goes where a device puts it. */
    private Activity complete(boolean fetch) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request();
        // The app must have aimed the request at a Download folder under the request's title,
        // because the copy below writes the file under that same title.
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + request.getTitle()));
        if (fetch)
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // The title is also the file name, for example 1.pdf for book 1. That is the path
                // the tests then expect the reader to receive.
                Path file = Paths.get(Environment.getExternalStorageDirectory() + "/Download", request.getTitle().toString());
                Files.createDirectories(file.getParent());
                // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when the
                // file is already there, so each test must start without it.
                Files.copy(in, file);
            }
        // The id extra ties the broadcast to this request; the book test shows that a broadcast
        // with another id leaves the waiting screen open.
        G.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Lets the receiver's work run before next() takes the activity it started.
        pass(10);
        return next();
    }

    /** ActivityPdf hands the file to PDFView.load(); pdfium's native renderer exists only on devices, so
     *  here the load ends in the code's error toast. */
    private void assertReadsPdf(ActivityPdf pdf, String path) throws Exception {
        assertEquals(path, pdf.URL);
        // Reading the bytes back and checking the header makes a missing file or a non-PDF body
        // fail here, not later in the reader.
        assertTrue(new String(Files.readAllBytes(Paths.get(path))).startsWith("%PDF-1.4"));
        // The reader finishes itself after the failed load, so once isFinishing is true the error
        // toast has been shown.
        waitFor("the reader's load", pdf::isFinishing);
        assertEquals("فایل به خوبی دانلود نشده و امکان باز شدن ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookPdfIsFetchedByTheSystemDownloaderThenRead() throws Exception {
        ActivityBookDownload screen = (ActivityBookDownload) openTile(1);
        assertEquals(" کتاب ریاضی هفتم", screen.txtTitleListItemBook.getText().toString());
        assertEquals("دانلود متن کتاب درسی", screen.btnDownloadBook.getText().toString());
        // The click queues a request with the system manager and opens ActivityDownload to wait
        // for it.
        screen.btnDownloadBook.performClick();
        ActivityDownload download = (ActivityDownload) next();
        assertEquals("http://bookstore.example/uploads/book/1.pdf", request().getUri().toString());
        G.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE) // another download ends first
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request().getId() + 1));
        pass(10);
        // A completion for a different id must not close the waiting screen.
        assertFalse(download.isFinishing());
        String path = Environment.getExternalStorageDirectory() + "/Download/1.pdf";
        // complete(true) writes 1.pdf and broadcasts the matching id, which opens the reader on
        // the public path.
        assertReadsPdf((ActivityPdf) complete(true), path);

        // Now it is there: the screen offers to view it and opens it with no download.
        screen = (ActivityBookDownload) open(screen.getIntent());
        assertEquals("مشاهده متن کتاب درسی", screen.btnDownloadBook.getText().toString());
        screen.btnDownloadBook.performClick();
        assertEquals(path, ((ActivityPdf) next()).URL);
    }

    @Test
    public void belowAndroid10BookAsksPermissionThenDownloadsInAppFromTheSecondHost() throws Exception {
        ActivityBookDownload screen = (ActivityBookDownload) openTile(1);
        backend.data().getJSONObject("downloads").getJSONArray("files").remove(0); // bookstore.example lost it
        // SDK_INT is static final, so ReflectionHelpers overwrites it for this test; P is API 28,
        // below Android 10.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            screen.btnDownloadBook.performClick();
            // On this path the screen asks for WRITE_EXTERNAL_STORAGE instead of queuing a system
            // download.
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            // The grant goes into the shadow first, and then the callback is called by hand. new
            // int[asked.length] is all zeros, and 0 is PERMISSION_GRANTED, so every permission
            // reads as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            screen.onRequestPermissionsResult(124, asked, new int[asked.length]);

            DialogDownload dialog = (DialogDownload) ShadowDialog.getLatestDialog();
            // The in-app download shows DialogDownload, and the dialog closing marks the end of
            // the attempt.
            waitFor("the download", () -> !dialog.isShowing());
            // The retry toast shows that the first host failed; the last request for 1.pdf then
            // went to the second host.
            assertTrue(ShadowToast.showedToast("تلاش مجدد برای دانلود"));
            assertEquals("0.00Mb/0.00Mb", dialog.txtPercent.getText().toString());
            assertEquals("http://www.downloads.example/uploads/book/1.pdf", backend.last("/book/1.pdf").url);
            // The in-app copy lands under G.DB_BOOK, not the public Download folder. The finally
            // block deletes it so later tests do not find it.
            assertReadsPdf((ActivityPdf) next(), G.DB_BOOK + "/1.pdf");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
            Files.deleteIfExists(Paths.get(G.DB_BOOK + "/1.pdf"));
        }
    }

    @Test
    public void sampleQuestionsPageByTenAndOpenTheirPdf() throws Exception {
        ActivityList list = (ActivityList) openTile(2);
        assertEquals("نمونه سوال", list.txtTitleList.getText().toString());
        // Question.lists is static and is filled one page of ten rows at a time.
        waitFor("the first page", () -> Question.lists.size() == 10);
        ListView rows = list.findViewById(R.id.lstQuestion);
        JSONObject downloads = backend.data().getJSONObject("downloads");
        Object questions = downloads.remove("questions"); // the server fails the next page once
        // Selecting row 9, the last of ten, is what asks for the next page.
        rows.setSelection(9); // the user scrolls to the end
        pass(100);
        // Waits until the request with offset 10 has gone out and Question.isLoading is false
        // again, so a later scroll can start another fetch.
        waitFor("the failed page", () -> backend.last("/get_questions").p("offset").equals("10") && !Question.isLoading);
        downloads.put("questions", questions);
        // Going back to row 0 before row 9 makes the second scroll a new move to the end.
        rows.setSelection(0);
        pass(100);
        rows.setSelection(9); // and to the end again
        pass(100);
        waitFor("the next page", () -> Question.lists.size() == 11);
        // Offsets 0, 10, 10 show that the failed page is asked for again at the same offset
        // instead of being skipped.
        assertEquals("[0, 10, 10]", backend.requests().stream().filter(r -> r.path.endsWith("/get_questions"))
                .map(r -> r.p("offset")).collect(Collectors.toList()).toString());
        assertEquals("1", backend.last("/get_questions").p("book"));

        // Tapping the first question queues its PDF with the system manager.
        tap(rows, 0, R.id.lytItemSquare);
        assertTrue(next() instanceof ActivityDownload);
        assertEquals("http://filehost.example/uploads/question/1-1.pdf", request().getUri().toString());
        String path = Environment.getExternalStorageDirectory() + "/Download/فصل_۱_-_آزمون_۱.pdf";
        assertReadsPdf((ActivityPdf) complete(true), path);
        // The file now exists under Download, so the same tap opens the reader with no new wait
        // screen.
        tap(rows, 0, R.id.lytItemSquare); // downloaded before: opens at once
        assertEquals(path, ((ActivityPdf) next()).URL);
    }

    @Test
    public void aBookWithoutQuestionsSaysSo() throws Exception {
        // With key 1 removed, book 1 has no question list on the server.
        backend.data().getJSONObject("downloads").getJSONObject("questions").remove("1");
        openTile(2);
        // txtNoContent is a static view on Question, so it is read from the class.
        waitFor("the no-content notice", () -> Question.txtNoContent.getVisibility() == View.VISIBLE);
    }

    @Test
    public void belowAndroidOAQuestionTheInAppDownloaderMissesOpensWhenTheSystemDownloaderEnds() throws Exception {
        ActivityList list = (ActivityList) openTile(2);
        waitFor("the first page", () -> Question.lists.size() == 10);
        backend.data().getJSONObject("downloads").getJSONArray("files").remove(2); // filehost.example lost 1-1.pdf
        // N is API 24, below O, which sends the tap to the in-app downloader first.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            tap(list.findViewById(R.id.lstQuestion), 0, R.id.lytItemSquare);
            DialogDownload dialog = (DialogDownload) ShadowDialog.getLatestDialog();
            // With the file gone from that host, the in-app attempt fails and its dialog closes.
            waitFor("the in-app download's failure", () -> !dialog.isShowing());
            // ActivityDownload is built by hand from the started intent so it is running when the
            // broadcast with the system request's id arrives.
            ActivityController<ActivityDownload> download = Robolectric.buildActivity(ActivityDownload.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            G.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request().getId()));
            pass(10);
            // Here the reader gets the copy under G.DB_QUESTION, not the public Download folder.
            assertEquals(G.DB_QUESTION + "/فصل_۱_-_آزمون_۱.pdf", ((ActivityPdf) next()).URL);
            download.destroy();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void chapterPamphletsOpenTheirPdf() throws Exception {
        ActivityList list = (ActivityList) openTile(3);
        assertEquals("جزوه فصل ۱", list.txtTitleList.getText().toString());
        waitFor("the pamphlets", () -> list.lstList.getAdapter().getCount() == 1);
        // The list is fetched by book 1 and season 1, matching the first book and first chapter
        // that openTile picks.
        assertEquals("/wp-json/custom/v2/list/book=1/season=1/type=pamphlet", backend.last("/type=pamphlet").path);
        tap(list.lstList, 0, R.id.lytItemSquare);
        next();
        assertEquals("http://filehost.example/uploads/pamphlet/1.pdf", request().getUri().toString());
        assertReadsPdf((ActivityPdf) complete(true), Environment.getExternalStorageDirectory() + "/Download/جزوه_راهبردهای_حل_مسئله.pdf");
    }

    @Test
    public void aDownloadThatLeftNoFileSendsTheReaderBackToTheBooks() throws Exception {
        ActivityList list = (ActivityList) openTile(3);
        waitFor("the pamphlets", () -> list.lstList.getAdapter().getCount() == 1);
        tap(list.lstList, 0, R.id.lytItemSquare);
        next();
        // complete(false) broadcasts without writing a file. The reader still opens, finds
        // nothing, and sends the user back to the book list.
        assertTrue(complete(false) instanceof ActivityPdf);
        assertTrue(next() instanceof ActivityBookList);
    }

    @Test
    public void chapterVideosOpenThePlayerSpendingTheDemoCounter() {
        ActivityList list = (ActivityList) openTile(4);
        assertEquals("ویدئو آموزشی فصل ۱", list.txtTitleList.getText().toString());
        waitFor("the videos", () -> list.lstList.getAdapter().getCount() == 2);
        // The loop calls G.xyx until G.xx() returns 1, so the play below passes NUMBER_SHOW 0.
        while (G.xx() > 1) // the user has seen all but one of the free views
            G.xyx();
        tap(list.lstList, 1, R.id.lytItemSquare);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent carries the video's id string and the count left after this view.
        assertEquals("Qp4Wn", play.getStringExtra("URL"));
        assertEquals(0, play.getIntExtra("NUMBER_SHOW", -1));
        // With nothing left, the player shows the buy text in its latest dialog.
        assertTrue(open(play) instanceof PlayActivity);
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) last.findViewById(R.id.txtBuyText)).getText().toString().startsWith("برای مشاهده فایل های آموزشی"));

        // Used up: no player, only DialogBuy.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the book list's permission prompt
        tap(list.lstList, 0, R.id.lytItemSquare);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A newer dialog than the player's shows that the tap opened its own DialogBuy.
        assertNotSame(last, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBuy);
    }
}
