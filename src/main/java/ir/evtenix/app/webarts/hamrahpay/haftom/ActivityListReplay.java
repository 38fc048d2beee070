package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

// Shell: filled by issue 6.
public class ActivityListReplay extends AppCompatActivity {
    public static Uri imageUri;
}
