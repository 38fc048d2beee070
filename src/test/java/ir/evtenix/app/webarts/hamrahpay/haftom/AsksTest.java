/*
 * Robolectric tests that drive the questions screen from a freshly registered user: each test
 * opens a compose dialog, checks that invalid input is refused with a toast, attaches a file
 * through the document picker and sends. The same screen is then reopened from its own intent to
 * check what the backend now lists. Rows are built directly from the list adapter, so checks don't
 * depend on layout. The backend kept by AppTestBase is read both for the last request and for the
 * stored item, whose Base64 image must match the bytes handed to the picker.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The book's questions, asking one (with an image, over HTTPS), reading and adding replies. */
public class AsksTest extends AppTestBase {
    /**
     * Both send flows end on this toast, so send can wait on the same text for a question or a
     * reply.
     */
    static final String SAVED = "با موفقیت ثبت شد، پس از تایید مدیر دانش‌نما نمایش داده می شود.";
    /**
     * Written to the picked file and compared byte for byte with what the backend stored, so only
     * their round trip matters.
     */
    static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xFF};

    @Test
    public void asksAQuestionWithAnImage() throws Exception {
        Activity asks = openAsks();
        // The first seeded question already has one reply; the expected text keeps its trailing
        // space because the comparison is exact.
        assertEquals("1 پاسخ ", text(row(asks, 0), R.id.txtReplayCount));
        Dialog dialog = open(asks);
        edit(dialog, R.id.edtTitle, "کسر");
        dialog.findViewById(R.id.btnSend).performClick();
        // A title this short is refused before any request, and the dialog stays open for the next
        // steps.
        assertEquals("متن بهتری برای عنوان وارد کنید", ShadowToast.getTextOfLatestToast());
        pickImage(asks, dialog);
        edit(dialog, R.id.edtTitle, "جمع کسرها");
        edit(dialog, R.id.edtContent, "مخرج مشترک چطور پیدا می شود؟");
        send(dialog);
        // Only the endpoint is checked here; the content is checked through the reloaded list
        // below.
        assertEquals("https://books.example/wp-json/custom/v2/add_ask", backend.last("/add_ask").url);

        // Starting the screen again with its own intent makes it fetch the list anew, with the new
        // question first.
        Activity again = open(asks.getIntent());
        waitFor("the new question", () -> count(again) > 0);
        View first = row(again, 0);
        assertEquals("جمع کسرها", text(first, R.id.txtAskTitle));
        assertEquals("سارا", text(first, R.id.txtAskName));
        assertEquals("بدون پاسخ", text(first, R.id.txtReplayCount));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgFileAsk).getVisibility());
        // storedImage is 1-based, so 3 reads the asks item at index 2.
        assertArrayEquals(IMAGE, storedImage(3));
    }

    @Test
    public void repliesToAQuestion() throws Exception {
        Activity asks = openAsks();
        row(asks, 0).findViewById(R.id.txtAskReplay).performClick();
        Activity replies = next();
        // Two rows are the question itself plus the single reply its counter showed.
        waitFor("the question and its reply", () -> count(replies) == 2);
        Dialog dialog = open(replies);
        dialog.findViewById(R.id.btnSend).performClick();
        // An empty reply is refused with a toast before anything is sent.
        assertEquals("پاسخ خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        pickImage(replies, dialog);
        edit(dialog, R.id.edtContent, "دو عدد که جمعشان پنج است.");
        send(dialog);

        Activity again = open(replies.getIntent());
        // The new reply is appended after the question and the old reply, so it is row 2.
        waitFor("the new reply", () -> count(again) == 3);
        assertEquals("دو عدد که جمعشان پنج است.", text(row(again, 2), R.id.txtDecAsk));
        // The reply is stored in the same asks items, and it is read back at index 2.
        assertArrayEquals(IMAGE, storedImage(3));
    }

    /** A new user from the start: registers, opens the first book, its first chapter, the tile "پرسش و پاسخ". */
    private Activity openAsks() {
        // registerNewUser returns a controller; get() gives the book list it ends on.
        Activity books = registerNewUser().get();
        tap(books.findViewById(R.id.grdBookList), 0, R.id.lytBookList);
        Activity chapters = next();
        tap(chapters.findViewById(R.id.grdChapter2), 0, R.id.lytChapterList);
        // The tools grid lives in the chapter adapter's static dialog, and position 5 is the tile
        // that opens the questions.
        tap(AdapterChapter.dialogFacilities.findViewById(R.id.grdToolsList), 5, R.id.lytItemSquare);
        Activity asks = next();
        // The list fills asynchronously, so return only once it has rows.
        waitFor("the book's questions", () -> count(asks) > 0);
        return asks;
    }

    private static void tap(AdapterView<?> list, int position, int id) {
        // A null convertView makes the adapter inflate and bind a fresh row, so the click reaches
        // that row's listener without any layout pass.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    private static int count(Activity screen) {
        AdapterView<?> list = screen.findViewById(R.id.lstList);
        // Before the data arrives the adapter is null, so polls count 0 instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(Activity screen, int position) {
        AdapterView<?> list = screen.findViewById(R.id.lstList);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void edit(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static Dialog open(Activity screen) {
        screen.findViewById(R.id.txtNewAsk).performClick();
        // The click shows the dialog synchronously, so the latest dialog is the compose dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog asks the screen for an image; the picker answers with a file. */
    private static void pickImage(Activity screen, Dialog dialog) throws Exception {
        // The click must come first: it starts the picker for a result, and without it
        // getNextStartedActivityForResult returns null.
        dialog.findViewById(R.id.txtBtnImage).performClick();
        File file = new File(screen.getCacheDir(), "photo.png");
        // The file must exist before the result is delivered, since the app reads it from the
        // returned Uri.
        Files.write(file.toPath(), IMAGE);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Returning RESULT_OK with the file's Uri sends it to the screen's result handler, which
        // passes it to the open dialog.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void send(Dialog dialog) {
        dialog.findViewById(R.id.btnSend).performClick();
        // Sending is asynchronous, so wait for the success toast rather than checking right after
        // the click.
        waitFor("the saved answer", () -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
    }

    private byte[] storedImage(int id) throws Exception {
        // Items are 1-based by id, so id 1 is index 0; a bad id throws JSONException.
        JSONObject item = backend.data().getJSONObject("asks").getJSONArray("items").getJSONObject(id - 1);
        return Base64.getDecoder().decode(item.getString("image"));
    }
}
