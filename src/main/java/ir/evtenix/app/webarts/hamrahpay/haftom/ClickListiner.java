package ir.evtenix.app.webarts.hamrahpay.haftom;

/**
 * Click callback type handed to the highlights adapter of ActivityBookList.
 */
public interface ClickListiner {
}
