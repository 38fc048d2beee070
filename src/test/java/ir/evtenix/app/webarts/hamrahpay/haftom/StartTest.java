/*
 * Robolectric tests of the splash screen. An online first run sends the device id to /install,
 * stores the install flag and id, waits for the server date and then shows DialogRegister.
 * Finishing the splash early must leave no dialog or activity behind. With no network, the splash
 * shows DialogInternet instead, and its retry button starts a new splash.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunOnlineInstallsThenAsksToRegister() {
        launchApp();
        waitFor("install answer", () -> G.sharedPreferences.getBoolean("install", false));
        assertEquals(G.device_id, backend.last("/install").p("device"));
        assertEquals(G.sharedPreferences.getInt("install_id", -1), G.install_id);
        waitFor("server date", () -> G.persianDate != null);
        pass(4000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRegister);
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothingAfterwards() {
        launchApp().finish(); // the user goes back before the register dialog
        pass(4000);
        assertNull(ShadowDialog.getLatestDialog());
        // With check_register set, the splash takes the registered path toward the book list. The
        // test finishes it early, so nothing may start after 5000.
        G.sharedPreferences.edit().putBoolean("check_register", true).commit();
        launchApp().finish(); // a registered user, before the book list
        pass(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void firstRunOfflineShowsInternetDialogWhoseRetryRestartsTheSplash() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so no /install request
        // is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launchApp();
        pass(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogInternet);
        assertEquals(null, backend.last("/install"));
        dialog.findViewById(R.id.btnReInternet).performClick();
        pass(1500);
        // Retry starts Activity_splash again and finishes the current one.
        assertEquals(Activity_splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
