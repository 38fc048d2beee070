package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunOnlineInstallsThenAsksToRegister() {
        launchApp();
        waitFor("install answer", () -> G.sharedPreferences.getBoolean("install", false));
        assertEquals(G.device_id, backend.last("/install").p("device"));
        pass(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRegister);
    }
}
