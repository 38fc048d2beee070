// Stand-in for the billing SDK ir.devage.hamrahpay (not served by any registry): the type of
// Pasargad.Listener.onGetLastPurchaseInfo's argument. The app reads nothing from it and the stand-in never sends one.
package ir.devage.hamrahpay;

public class LastPurchase {
}
