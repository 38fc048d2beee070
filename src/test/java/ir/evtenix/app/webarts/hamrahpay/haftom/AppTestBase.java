package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import ir.devage.hamrahpay.Pasargad;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app as a phone does: the backend stand-in answers every *.example address (the JVM's
 * proxy setting points there), the app starts from the launcher activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String UNPAID = "پرداخت در این نسخه در دسترس نیست";
    static final String NO_SERVER = "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.";
    protected Backend backend;
    private static final Map<Field, Object> firstState = new HashMap<>();

    static {
        Backend.start(Integer.getInteger("backend.port", 18080)); // up before the app's first start
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("backend.port", 18080));
        backend.reset();
        // a phone has an Android ID (Robolectric's has none), which the payment requests send as device_id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        if (firstState.isEmpty())
            for (Class<?> c : new Class<?>[]{G.class})
                for (Field f : c.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        firstState.put(f, f.get(null));
                    }
    }

    /** The app's statics outlive a test in the same JVM: they go back to how the first start left them. */
    @After
    public void resetStatics() throws Exception {
        for (Map.Entry<Field, Object> e : firstState.entrySet()) {
            if (e.getValue() instanceof Collection)
                ((Collection<?>) e.getValue()).clear();
            e.getKey().set(null, e.getValue());
        }
        for (Class<?> c : new Class<?>[]{DatabaseAccess.class, DatabaseAccessOld.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper (where Volley answers arrive) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the given time pass on the main looper (the app's postDelayed steps). */
    protected void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the manifest names as launcher. */
    protected Activity launchApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    /** Opens the screen that the app asked for last (startActivity), as the system would. */
    protected Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            fail("no screen was started");
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user from the start: the splash, its register dialog, then the book list it opens (kept, to come back to it). */
    protected ActivityController<ActivityBookList> registerNewUser() {
        launchApp();
        waitFor("install answer", () -> G.sharedPreferences.getBoolean("install", false));
        pass(4000);
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.edtMobile)).setText("09121234567");
        ((EditText) register.findViewById(R.id.edtUserName)).setText("سارا");
        register.findViewById(R.id.btnRegister).performClick();
        pass(1500);
        waitFor("registration", () -> G.sharedPreferences.getBoolean("check_register", false));
        return Robolectric.buildActivity(ActivityBookList.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The user buys as a paying user does: the shop from the drawer and its buy button. The billing stand-in
     *  answers unpaid, so the test plays the rest: the gateway confirms PAY-2 to the backend and the payment
     *  reports success; the app's own verify grants it and opens the book list, which this returns. */
    protected ActivityBookList becomeBuyer(ActivityBookList books) throws Exception {
        drawer(books, R.id.nav_vip);
        ActivityProduct shop = (ActivityProduct) next();
        waitFor("product", () -> shop.btnProductBuy.isEnabled());
        shop.btnProductBuy.performClick();
        waitFor("the payment's answer", () -> ShadowToast.showedToast(UNPAID));
        backend.data().getJSONObject("shop").getJSONArray("gateway_paid").put("PAY-2");
        paymentListener(ActivityProduct.class).onPaymentSucceed("PAY-2");
        waitFor("granted", () -> ShadowToast.showedToast("خرید با موفقیت انجام شد"));
        return (ActivityBookList) next();
    }

    protected static void drawer(ActivityBookList list, int item) {
        list.onNavigationItemSelected(((NavigationView) list.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /** The listener the screen handed to the payment stand-in (its static Pasargad "ps"). */
    protected static Pasargad.Listener paymentListener(Class<?> screen) throws Exception {
        Field ps = screen.getDeclaredField("ps"), listener = Pasargad.class.getDeclaredField("listener");
        ps.setAccessible(true);
        listener.setAccessible(true);
        return (Pasargad.Listener) listener.get(ps.get(null));
    }
}
