package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    protected Backend backend;
    private static final Map<Field, Object> firstState = new HashMap<>();

    static {
        Backend.start(Integer.getInteger("backend.port", 18080)); // up before the app's first start
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("backend.port", 18080));
        backend.reset();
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
}
