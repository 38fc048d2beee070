package ir.evtenix.app.webarts.hamrahpay.haftom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BookListTest extends AppTestBase {

    /** A user that registered before: the splash goes straight to the book list. */
    static void registeredUser() {
        G.sharedPreferences.edit().putBoolean("install", true).putInt("install_id", 1001)
                .putBoolean("check_register", true).putString("username", "user1").putString("api", "token1")
                .putString("phone", "09121234567").putString("name", "سارا")
                .putInt("demo_counter", 10).putInt("layout", 136).commit();
    }

    @Test
    public void theBookListShowsTheYearsBooksTitleAndServerDate() {
        registeredUser();
        launchApp();
        waitFor("server date", () -> G.persianDate != null);
        pass(5000);
        Activity list = next();
        assertTrue(list instanceof ActivityBookList);
        assertEquals("کلاس هفتم ۱۴۰۴", ((TextView) list.findViewById(R.id.txtMainApp)).getText().toString());
        assertEquals(G.persianDate, ((TextView) list.findViewById(R.id.txtDate)).getText().toString());
        GridView grid = list.findViewById(R.id.grdBookList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((ModelBooks) grid.getAdapter().getItem(i)).getBook_name());
        assertTrue(names.toString(), names.containsAll(List.of("ریاضی هفتم", "علوم تجربی هفتم", "فارسی هفتم", "عربی هفتم", "زبان انگلیسی هفتم")));
    }
}
