package ir.evtenix.app.webarts.hamrahpay.haftom;

import androidx.appcompat.app.AppCompatActivity;

// Shell: filled by issue 7.
public class ActivityProduct extends AppCompatActivity {
    public static void PhoneTask() {
    }
}
