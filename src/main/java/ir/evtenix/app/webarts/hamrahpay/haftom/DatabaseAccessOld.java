/*
 * Reads a bundled SQLite database of books, chapters, practices and settings, either filling
 * static lists held by activity classes or returning single values. Callers get an object from
 * getInstance, call open() before any query and close() afterwards, since every query goes through
 * the database field that open() sets. getBook merges the book rows with ad entries taken from
 * G.ads into ActivityBookList.books, using TEMPbooks as a staging list. The single-value lookups
 * walk every returned row and keep the last one, falling back to "" or 0 when nothing matches.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseAccessOld {

    /**
     * Null until open() runs; the query methods use it directly, so calling one first throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Built once per object in the constructor; open() asks it for a writable database.
     */
    private SQLiteOpenHelper openHelper;
    private static DatabaseAccessOld instance;

    /**
     * Private constructor to avoid object creation from outside classes.
     */
    private DatabaseAccessOld(Context context) {
        this.openHelper = new DatabaseOpenHelperOld(context);
    }

    // Always hands out a fresh instance, so the helper picks up the current database name.
    public static DatabaseAccessOld getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccessOld(context);
        }
        return instance = new DatabaseAccessOld(context);
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }


    /**
     * Closes only the database, not the helper; does nothing if open() was never called.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    public void getBook() {

        // Both lists are cleared first, so calling getBook again rebuilds them instead of
        // appending a second copy.
        ActivityBookList.books.clear();
        ActivityBookList.TEMPbooks.clear();
        Cursor cursor = database.rawQuery("SELECT _id,name,image_url FROM book", null);

        int count_ads = 0;

        int count = G.ads.size();

        while (cursor.moveToNext()) {
            // Book rows get an empty fourth field; only the ad entries built below carry a value
            // there, taken from the ad's URL.
            ModelBooks books = new ModelBooks(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("image_url")), "");
            ActivityBookList.TEMPbooks.add(books);
        }
        cursor.close();


        int for_counter = 1;

        // An ad entry is inserted before every second book while ads remain.
        for (int i = 0; i < ActivityBookList.TEMPbooks.size(); i++) {
            // for_counter starts at 1, so ads go before the 2nd, 4th, 6th book and so on. With 5
            // books and 1 ad the order is book, ad, book, book, book, book; an ad is never placed
            // after the last book.
            if (for_counter % 2 == 0 && G.ads.size() > count_ads) {
                ModelBooks books_a = new ModelBooks(G.ads.get(count_ads).getBook_id(), G.ads.get(count_ads).getBook_name(), G.ads.get(count_ads).getBook_image(), G.ads.get(count_ads).getBook_Url());
                ActivityBookList.books.add(books_a);
                count_ads++;

            }

            // Each staged row is copied into a new model object, so books and TEMPbooks hold
            // separate objects for the same book.
            ModelBooks d = new ModelBooks(ActivityBookList.TEMPbooks.get(i).getBook_id(), ActivityBookList.TEMPbooks.get(i).getBook_name(), ActivityBookList.TEMPbooks.get(i).getBook_image(), "");
            ActivityBookList.books.add(d);
            for_counter++;
        }
    }

    public void getChapter() {
        ActivityChapterList.chapters.clear();
        // Uses the book currently chosen in G.book_id; the result replaces the contents of
        // ActivityChapterList.chapters.
        Cursor cursor = database.rawQuery("SELECT _id,name,nicname FROM chapter WHERE id_book = '" + G.book_id + "'", null);
        while (cursor.moveToNext()) {
            ModelChapter chapters = new ModelChapter(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("nicname")));
            ActivityChapterList.chapters.add(chapters);
        }
        cursor.close();
    }

    public void getPracticeList(int id_chapter) {
        ActivityList.lists.clear();
        // id_title is selected twice and turned into text for both the second and fourth
        // constructor arguments; rows come back sorted by page_number.
        Cursor cursor = database.rawQuery("SELECT _id,id_title,page_number,id_title FROM practice WHERE id_chapter = '" + id_chapter + "' ORDER BY page_number", null);

        while (cursor.moveToNext()) {
            ModelList lists = new ModelList(cursor.getInt(cursor.getColumnIndex("_id")), "" + cursor.getInt(cursor.getColumnIndex("id_title")), cursor.getInt(cursor.getColumnIndex("page_number")), "" + cursor.getInt(cursor.getColumnIndex("id_title")));
            ActivityList.lists.add(lists);
        }
        cursor.close();
    }

    /**
     * Returns the practice text of the last matching row, or "" when the id has no row.
     */
    public String getPractice(int ID) {
        Cursor cursor = database.rawQuery("SELECT practice FROM practice WHERE _id = " + ID, null);
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = cursor.getString(cursor.getColumnIndex("practice"));
        }
        cursor.close();
        return TEMP;
    }

    /**
     * The page number comes back as text, for example 12 becomes "12", and as "" when the id has
     * no row.
     */
    public String getPractice_page(int ID) {
        Cursor cursor = database.rawQuery("SELECT page_number FROM practice WHERE _id = " + ID, null);
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = "" + cursor.getInt(cursor.getColumnIndex("page_number"));
        }
        cursor.close();
        return TEMP;
    }

    public String getTypePractice(int ID) {
        Cursor cursor = database.rawQuery("SELECT name FROM type_practice WHERE _id = " + ID, null);
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return TEMP;
    }

    /**
     * Returns 0 when the id has no row, so a caller cannot tell a missing practice from a stored
     * id_title of 0.
     */
    public int getPracticeTypeId(int ID) {
        Cursor cursor = database.rawQuery("SELECT id_title FROM practice WHERE _id = " + ID, null);
        int TEMP = 0;
        while (cursor.moveToNext()) {
            TEMP = cursor.getInt(cursor.getColumnIndex("id_title"));
        }
        cursor.close();
        return TEMP;
    }

    public ArrayList<String> getLesson() {
        ArrayList<String> temp = new ArrayList<>();
        // A fixed prompt string is always entry 0, so book names start at index 1; with 3 books
        // the list has 4 entries.
        temp.add("انتخاب کنید");
        Cursor cursor = database.rawQuery("SELECT name FROM book", null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return temp;
    }

    public String getBook_id(String name) {
        // The name is bound as a LIKE pattern, so % or _ inside it act as wildcards; if several
        // books match, the last one's id is returned.
        Cursor cursor = database.rawQuery("SELECT _id FROM book WHERE name LIKE ?", new String[]{"" + name});
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = "" + cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return TEMP;
    }

    public String getBook_image(int ID) {
        Cursor cursor = database.rawQuery("SELECT image_url FROM book WHERE  _id = '" + ID + "'", null);
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = "" + cursor.getString(cursor.getColumnIndex("image_url"));
        }
        cursor.close();
        return TEMP;
    }

    public String get_setting(String op_name) {
        // Same LIKE matching as getBook_id; returns "" when no setting row matches.
        Cursor cursor = database.rawQuery("SELECT option_value FROM setting WHERE option_name LIKE ?", new String[]{"" + op_name});
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = "" + cursor.getString(cursor.getColumnIndex("option_value"));
        }
        cursor.close();
        return TEMP;
    }

    public void update_setting(String op_name, String op_value) {
        // Updates every row whose option_name matches the pattern; if none matches, nothing is
        // written and no row is added.
        database.execSQL("UPDATE setting SET option_value=? WHERE option_name LIKE ?", new Object[]{"" + op_value, "" + op_name});
    }

    public String getBook_name(int ID) {
        // Returns "" when the id has no row.
        Cursor cursor = database.rawQuery("SELECT name FROM book WHERE  _id = '" + ID + "'", null);
        String TEMP = "";
        while (cursor.moveToNext()) {
            TEMP = "" + cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return TEMP;
    }

}
