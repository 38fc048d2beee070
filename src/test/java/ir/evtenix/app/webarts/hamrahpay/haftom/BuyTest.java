/*
 * Robolectric tests for purchases: the current year's product screen, the discount notification,
 * restoring purchases, and buying earlier years whose book databases are then downloaded. The
 * backend answers every payment as unpaid, so a test finishes a purchase by calling
 * onPaymentSucceed on the listener the screen registered, after which the app still asks the
 * server to verify the pay code. Results are checked through G.xxxx2, shared preferences, the
 * list's title text and ActivityBookList.TEMPbooks. Static screen lists are cleared before each
 * test because they outlive it.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The current year's shop and earlier years. The payment stand-in answers unpaid; only tests
 *  make it pay, by calling the listener the screen handed to it. */
public class BuyTest extends AppTestBase {
    @Before
    public void clearScreenLists() {
        ActivityProduct.comments.clear(); // the screens' static lists outlive a test
        ActivityOldActive.products.clear();
    }

    @Test
    public void newUserSeesTheShopButPaymentAndRestoreGrantNothing() throws Exception {
        ActivityBookList list = registerNewUser().get();
        drawer(list, R.id.nav_vip);
        ActivityProduct shop = (ActivityProduct) next();
        // Product and comments load separately, so the wait covers both.
        waitFor("product and comments", () -> shop.btnProductBuy.isEnabled() && shop.lstComments.getCount() == 2);
        assertEquals("گام به گام کامل هفتم ۱۴۰۴", shop.txtProductName.getText().toString());
        assertEquals("قیمت: 98000 تومان", shop.txtProductPrice.getText().toString());
        // Without a discount the off label is hidden.
        assertEquals(View.GONE, shop.txtProductOff.getVisibility());
        View reply = shop.lstComments.getAdapter().getView(1, null, shop.lstComments);
        assertEquals("ممنون از نظر شما.", ((TextView) reply.findViewById(R.id.txtCommentText)).getText().toString());
        View first = shop.lstComments.getAdapter().getView(0, reply, shop.lstComments); // the reply's row, recycled
        // Reusing the reply's row checks that the first comment does not keep the reply's
        // background.
        assertFalse(first.findViewById(R.id.lytCommentList).getBackground() instanceof ColorDrawable);

        shop.btnProductBuy.performClick();
        waitFor("the payment's answer", () -> ShadowToast.showedToast(UNPAID));
        // The payment request carries the full price.
        assertEquals("98000", backend.last("/payment/initialize").p("amount"));
        shop.btnProductReactive.performClick();
        waitFor("the restore's answer", () -> ShadowToast.showedToast("خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید پیام دهید."));
        // A failed restore never reaches the verify endpoint.
        assertNull(backend.last("/payment/verify"));
        paymentListener(ActivityProduct.class).onPaymentSucceed("PAY-1"); // paid, but the gateway never confirmed PAY-1 to the server
        waitFor("refused", () -> ShadowToast.showedToast("پرداخت تایید نشد،به پشتیبان پیام دهید."));
        // The user is still not a buyer after the refused payment.
        assertFalse(G.xxxx2(true));
    }

    @Test
    public void theDiscountNotificationOpensTheShopWithTheDiscountedPrice() {
        registerNewUser();
        Context app = RuntimeEnvironment.getApplication();
        // Calling the receiver directly posts the discount notification.
        new broadcast_receiver_buy().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        open(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent()); // the user taps it
        // The tapped intent's delays must pass before the shop has been started.
        pass(5000);
        ActivityProduct shop = (ActivityProduct) next();
        waitFor("product", () -> shop.btnProductBuy.isEnabled());
        // 73500 is 98000 with 25% off, and the off label is shown.
        assertEquals("قیمت: 73500 تومان", shop.txtProductPrice.getText().toString());
        assertEquals(View.VISIBLE, shop.txtProductOff.getVisibility());
        shop.btnProductBuy.performClick();
        waitFor("the payment's answer", () -> ShadowToast.showedToast(UNPAID));
        assertEquals("73500", backend.last("/payment/initialize").p("amount"));
    }

    @Test
    public void onlyAPaymentTheServerVerifiesMakesTheUserABuyer() throws Exception {
        ActivityBookList buyer = becomeBuyer(registerNewUser().get());
        // becomeBuyer's pay code is what reached the verify endpoint.
        assertEquals("PAY-2", backend.last("/payment/verify").p("paycode"));
        assertTrue(G.xxxx2(true));
        assertEquals(20, G.sharedPreferences.getInt("install_pid", 0));
        assertTrue(G.x);
        // A buyer's title gains the year suffix.
        assertEquals(G.APP_NAME_FA + " ۱۴۰۴", buyer.txtMainTitle.getText().toString());
    }

    @Test
    public void newUserBuysAnEarlierYearAndTheBookListReadsItsDatabase() throws Exception {
        ActivityController<ActivityBookList> books = registerNewUser();
        drawer(books.get(), R.id.nav_old);
        ActivityOldActive old = (ActivityOldActive) next();
        ListView years = old.lst_old_product;
        // Two earlier years are listed.
        waitFor("the earlier years", () -> years.getCount() == 2);
        View row = years.getAdapter().getView(0, null, years);
        assertEquals("گام به گام هفتم ۱۴۰۳", ((TextView) row.findViewById(R.id.txtOldProductName)).getText().toString());
        row.findViewById(R.id.btnOldProductActive).performClick();
        waitFor("no earlier purchase", () -> ShadowToast.showedToast("خرید موفقی یافت نشد،به پشتیبان جهت بازیابی خرید اپیام دهید."));
        assertEquals("1403", backend.last("/payment/initialize_verify").p("product_id"));
        // The restore for row 0 goes to that year's own host with its product id.
        assertEquals("1403.secondary.example", backend.last("/payment/initialize_verify").host);
        // The purchase offer dialog appears after a delay.
        pass(2000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DialogOld);
        offer.findViewById(R.id.btnBuyBuy).performClick();
        waitFor("the payment's answer", () -> ShadowToast.showedToast(UNPAID));
        // Nothing is granted while the payment is unpaid.
        assertFalse(G.sharedPreferences.getBoolean("buy_old", false));

        paymentListener(ActivityOldActive.class).onPaymentSucceed("PAY-1403");
        // The message dialog appears once the year's database is in place.
        waitFor("the year's database", () -> ShadowDialog.getLatestDialog() instanceof DialogMessage);
        assertTrue(new File(G.DB_PATH, "database1403.db").exists());
        // Resuming the list makes it read the bought year's database: its title and three books.
        books.pause().resume(); // back on the book list
        assertEquals(G.APP_NAME_FA + " ۱۴۰۳", books.get().txtMainTitle.getText().toString());
        assertEquals("ریاضی هفتم ۱۴۰۳", ActivityBookList.TEMPbooks.get(0).getBook_name());
        assertEquals(3, ActivityBookList.TEMPbooks.size());

        drawer(books.get(), R.id.nav_old_99);
        ActivityBookList current = (ActivityBookList) next();
        // Switching back to the current year restores the title and the first book's name.
        assertEquals(G.APP_NAME_FA + " ۱۴۰۴", current.txtMainTitle.getText().toString());
        assertEquals("ریاضی هفتم", ActivityBookList.TEMPbooks.get(0).getBook_name());
    }

    @Test
    public void anEarlierPurchaseWhoseDatabaseFailsToDownloadIsAskedForAgain() throws Exception {
        ActivityController<ActivityBookList> books = registerNewUser();
        // the servers know a verified payment of this device for 1402; the file hosts have no database1402.db
        backend.data().getJSONObject("shop").getJSONObject("payments").put("900", new JSONObject()
                .put("device_id", G.getDeviceIDTelephony(G.context)).put("product_id", "1402").put("paycode", "PAY-0"));
        drawer(books.get(), R.id.nav_old);
        ActivityOldActive old = (ActivityOldActive) next();
        waitFor("the earlier years", () -> old.lst_old_product.getCount() == 2);
        // Row 1 is the earlier year the server already knows as paid.
        old.lst_old_product.getAdapter().getView(1, null, old.lst_old_product).findViewById(R.id.btnOldProductActive).performClick();
        waitFor("both file hosts tried", () -> ShadowToast.showedToast("متاسفانه قادر به دانلود فایل نیسیتید مجدد تلاش کنید یا با پشتیبان در تماس باشید."));
        // The already-bought toast was shown before the download failed.
        assertTrue(ShadowToast.showedToast(" قبلا خرید شده است"));
        // The last file host tried is sitehost.example.
        assertEquals("sitehost.example", backend.last("/database/database1402.db").host);
        // The purchase is recorded even though the download failed.
        assertTrue(G.sharedPreferences.getBoolean("buy_old", false));

        books.pause().resume(); // back on the book list: the file is missing
        assertEquals(G.APP_NAME_FA + " ۱۴۰۴", books.get().txtMainTitle.getText().toString());
        ActivityOldActive again = (ActivityOldActive) next();
        // On resume, the list opens the earlier-years screen with NEED_DOWNLOAD set, and that
        // screen shows a message.
        assertTrue(again.getIntent().getBooleanExtra("NEED_DOWNLOAD", false));
        waitFor("the screen's message", () -> ShadowDialog.getLatestDialog() instanceof DialogMessage);
    }
}
