package ir.evtenix.app.webarts.hamrahpay.haftom;

import androidx.appcompat.app.AppCompatActivity;

// Shell: filled by issue 8.
public class ActivityTeacher extends AppCompatActivity {
    public static String book_id = "";
    public static String city_id = "";

    public static void getTeacherList() {
    }
}
