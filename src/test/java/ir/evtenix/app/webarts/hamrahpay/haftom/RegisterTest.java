/*
 * Drives the registration dialog the splash shows to a new user. registerDialog() launches the app
 * and expects DialogRegister, and submit() fills the mobile and name fields and clicks register.
 * Each test then checks shared preferences, the latest toast, and the requests the backend
 * recorded, including replies the app refuses or cannot read.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    private Dialog registerDialog() {
        launchApp();
        pass(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no check_register stored, the latest dialog must be the register form.
        assertTrue(dialog instanceof DialogRegister);
        return dialog;
    }

    private void submit(Dialog dialog, String mobile, String name) {
        ((EditText) dialog.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.edtUserName)).setText(name);
        dialog.findViewById(R.id.btnRegister).performClick();
        pass(1500);
    }

    @Test
    public void registerStoresTheUserAndOpensTheBookList() {
        submit(registerDialog(), "09121234567", "سارا");
        waitFor("register answer", () -> G.sharedPreferences.getBoolean("check_register", false));
        assertEquals("09121234567", backend.last("/register_user_v2").p("mobile"));
        assertEquals("09121234567", G.sharedPreferences.getString("phone", ""));
        assertEquals("سارا", G.sharedPreferences.getString("name", ""));
        // Only non-empty is checked, since the key comes from the server's answer.
        assertTrue(G.sharedPreferences.getString("api", "").length() > 0);
        // G.xx() reads 10 right after a new registration.
        assertEquals(10, G.xx());
        assertEquals("ثبت نام با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof ActivityBookList);
    }

    @Test
    public void wrongMobileOrShortNameIsRefused() {
        Dialog dialog = registerDialog();
        // Ten digits instead of eleven is refused, and so is a two-letter name; neither reaches
        // the server.
        submit(dialog, "0912123456", "سارا");
        assertEquals("موبایل اشتباه هست", ShadowToast.getTextOfLatestToast());
        submit(dialog, "09121234567", "سا");
        assertEquals("نام باید بیشتر از 3 حرف باشد.", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/register_user_v2"));
    }

    @Test
    public void anAnswerTheAppCannotTakeLetsTheUserSendAgain() {
        Dialog dialog = registerDialog();
        String path = "/api_99_00_setup/register_user_v2";
        // Keeps the original handler so the finally block restores it even if a wait fails.
        Backend.Handler server = backend.on(path, r -> Backend.Response.json(new JSONObject().put("STATUS", "DATA_NOT_VALID")));
        try {
            submit(dialog, "09121234567", "سارا");
            // The button box showing again means the dialog accepts another try.
            waitFor("the refusal", () -> backend.last(path) != null && dialog.findViewById(R.id.lytBtnBox).getVisibility() == View.VISIBLE);
            // An HTML body where JSON is expected.
            backend.on(path, r -> Backend.Response.bytes("text/html", "<h1>busy</h1>".getBytes()));
            submit(dialog, "09121234567", "سارا");
            // Counting two register requests makes the wait see the second answer, not the first.
            waitFor("the unreadable answer", () -> backend.requests().stream().filter(r -> r.path.equals(path)).count() == 2 && dialog.findViewById(R.id.lytBtnBox).getVisibility() == View.VISIBLE);
        } finally {
            backend.on(path, server);
        }
        submit(dialog, "09121234567", "سارا");
        waitFor("register answer", () -> G.sharedPreferences.getBoolean("check_register", false));
    }

    @Test
    public void aKnownMobileLogsInWithItsToken() {
        submit(registerDialog(), "09351112233", "رضا");
        waitFor("register answer", () -> G.sharedPreferences.getBoolean("check_register", false));
        // Clearing preferences makes the next start look like a new install, but the server
        // already knows this mobile, so it logs the user in.
        G.sharedPreferences.edit().clear().commit();
        submit(registerDialog(), "09351112233", "رضا");
        waitFor("login answer", () -> G.sharedPreferences.getBoolean("check_register", false));
        assertEquals("با موفقیت وارد شدید", ShadowToast.getTextOfLatestToast());
    }
}
