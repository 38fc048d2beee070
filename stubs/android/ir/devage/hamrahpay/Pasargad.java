// Stand-in for the billing SDK ir.devage.hamrahpay (not served by any registry): a billing stand-in that
// always answers UNPAID. Of what the screens set it keeps only the listener; startPayment() and
// verifyPayment() answer, posted on the main thread, through the listener's onErrorOccurred with a
// message that payment is not available in this build. It never calls onPaymentSucceed and has no way
// to be made to pay.
package ir.devage.hamrahpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class Pasargad {

    private static final String NOT_AVAILABLE = "پرداخت در این نسخه در دسترس نیست";

    private Listener listener;

    public Pasargad(Activity activity) {
    }

    public Pasargad sku(String sku) {
        return this;
    }

    public Pasargad amount(String amount) {
        return this;
    }

    public Pasargad setApplicationScheme(String applicationScheme) {
        return this;
    }

    public Pasargad verificationType(String verificationType) {
        return this;
    }

    public Pasargad setCustomDeviceID(String customDeviceID) {
        return this;
    }

    public Pasargad listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Pasargad setShouldShowHamrahpayDialog(boolean shouldShowHamrahpayDialog) {
        return this;
    }

    public Pasargad startPayment() {
        answerUnpaid("PAYMENT_NOT_AVAILABLE");
        return this;
    }

    public void verifyPayment() {
        answerUnpaid("VERIFY_NOT_AVAILABLE");
    }

    private void answerUnpaid(final String errorCode) {
        final Listener to = listener;
        new Handler(Looper.getMainLooper()).post(() -> to.onErrorOccurred(errorCode, NOT_AVAILABLE));
    }

    public interface Listener {

        void onPaymentSucceed(@NonNull String payCode);

        void onErrorOccurred(@NonNull String errorCode, @NonNull String message);

        void onGetSupportInfo(@NonNull SupportInfo supportInfo);

        void onGetLastPurchaseInfo(@NonNull LastPurchase lastPurchase);

        void onGetDeviceID(@NonNull String deviceID);
    }
}
