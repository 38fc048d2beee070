/*
 * Wraps one SQLite database behind a single shared instance, with methods that read, insert,
 * update and delete rows in tables for books, chapters, practices and their types, settings,
 * curriculum entries, highlights and stories. open() must run before any query method, because
 * each one uses the connection that open() stores. Many read methods return nothing: they clear
 * and refill static lists held by activity classes (ActivityBookList, ActivityEditCurr,
 * ActivityChapterList, ActivityList), and callers read those lists afterwards. The sync methods go
 * the other way, writing rows from server data already placed in those lists. Single-value getters
 * return 0, an empty text or null when no row matches, and the last row's value when several
 * match.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * A simple facade on top of the DatabaseOpenHelper.
 */
public class DatabaseAccess {
    /**
     * Created once in the constructor and used by open() to get the connection.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Stays null until open() runs, so calling any query method before open() throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static DatabaseAccess instance;

    /**
     * Private constructor to avoid object creation from outside classes.
     *
     * @param context the Context used to create the open helper
     */
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Return a singleton instance of DatabaseAccess.
     *
     * @param context the Context
     * @return the instance of DatabaseAccess
     */
    public static DatabaseAccess getInstance(Context context) {
        // Only the first call uses its context; later calls ignore the argument and return the
        // same object.
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    public void open() {
        // getWritableDatabase creates or upgrades the database through the helper as needed;
        // calling open() again replaces the stored reference.
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Close the database connection.
     */
    public void close() {
        // The guard makes close() before open() a no-op.
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * Returns true when at least one row with this _id was removed and false when none matched.
     */
    public boolean deletePractice(int id) {
        return database.delete("practice", "_id= '" + id + "'", null) > 0;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert. An existing option_name is not
     * checked, so calling this twice for one name stores two rows; update_setting changes an
     * existing row instead.
     */
    public Long insert_setting(String option_name, String option_value) {
         long rowid = 0;
        ContentValues dv = new ContentValues();
        dv.put("option_name", option_name);
        dv.put("option_value", option_value);
        rowid = database.insert("setting", null, dv);

        return rowid;
    }

    /**
     * Finds a type whose name contains the given text, or creates one. With several matches the
     * loop keeps the last row's _id, so "math" matching both "math" and "applied math" returns
     * whichever comes last in cursor order. When nothing matches, id stays 0 and a new type row is
     * inserted; its row id is returned.
     */
    public int findTypePractice(String type) {
        int id = 0;
        // The % wildcards match the text anywhere in name, and any % or _ inside type also act as
        // wildcards.
        Cursor cursor = database.rawQuery("SELECT _id FROM type_practice WHERE name like ?", new String[]{"%" + type + "%"});
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        if (id == 0) {
            cursor.close();

            // The cursor is closed before the insert that follows.
            return findTypePractice_addItem_child(type);
        } else {
            cursor.close();

            return id;
        }

    }

    /**
     * Stores only the name. insert's long result is converted to int through its text form, so -1
     * on failure stays -1, while a row id above Integer.MAX_VALUE would throw
     * NumberFormatException.
     */
    public int findTypePractice_addItem_child(String type) {

        ContentValues dv = new ContentValues();
        dv.put("name", type);

        return Integer.parseInt("" + database.insert("type_practice", null, dv));
    }

    /**
     * The caller supplies _id. SQLiteDatabase.insert reports a conflict, such as a duplicate _id,
     * by returning -1 rather than throwing, so null is returned only when some other exception
     * occurs.
     */
    public Long insertPractice(String practice, int id_chapter, int page_number, int id_title, int _id) {
        Long rowid = null;
        try {
            ContentValues dv = new ContentValues();
            dv.put("_id", _id);
            dv.put("practice", practice);
            dv.put("id_chapter", id_chapter);
            dv.put("page_number", page_number);
            dv.put("id_title", id_title);

            rowid = database.insert("practice", null, dv);
        } catch (Exception e) {
        }
        return rowid;

    }

    /**
     * Arguments that are 0, null, empty or the text "null" mean "keep the stored value", so a
     * caller cannot set a field to 0 or to an empty text this way. Returns 0 when no row has this
     * _id and nothing is written, and 1 after the update.
     */
    public int editePractice(String practice, int id_chapter, int page_number, int id_title, int _id) {
        int id = 0;
        // Reads the current row first so that unsupplied fields can be filled with their stored
        // values before the update.
        Cursor cursor = database.rawQuery("SELECT * FROM practice WHERE _id = '" + _id + "'", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            if (practice==null || practice.isEmpty() || practice.equals("null") ){
                practice = cursor.getString(cursor.getColumnIndex("practice"));
            }
            if (id_chapter == 0){
                id_chapter = cursor.getInt(cursor.getColumnIndex("id_chapter"));
            }
            if (page_number == 0){
                page_number = cursor.getInt(cursor.getColumnIndex("page_number"));
            }
            if (id_title == 0){
                id_title = cursor.getInt(cursor.getColumnIndex("id_title"));
            }
        }
        cursor.close();
        // An id still 0 means the SELECT found no row, so nothing is written.
        if (id == 0) {
            return 0;
        } else {
            // Only the practice text is a bound parameter. If the stored practice was NULL and no
            // new text was given, String.valueOf turns it into the text "null", and that text is
            // written.
            database.execSQL("UPDATE practice SET practice=? ,id_chapter='" + id_chapter + "' ,page_number='" + page_number + "' ,id_title='" + id_title + "' WHERE _id = '" + _id + "'", new Object[]{String.valueOf(practice)});
            return 1;
        }
    }

    /**
     * Works like insertPractice for the chapter table; namenick is stored in the nicname column.
     */
    public Long insertPart(int id_book, String name, String namenick, int id) {
        Long rowid = null;
        try {
            ContentValues dv = new ContentValues();
            dv.put("_id", id);
            dv.put("id_book", id_book);
            dv.put("name", name);
            dv.put("nicname", namenick);
            rowid = database.insert("chapter", null, dv);
        } catch (Exception e) {
        }
        return rowid;

    }

    /**
     * Follows the same rules as editePractice: 0, null, empty or "null" keep the stored value, and
     * the result is 0 when no chapter has this _id and 1 after the update.
     */
    public int editePart(int id_book, String name, String namenick, int _id) {
        int id = 0;
        Cursor cursor = database.rawQuery("SELECT * FROM chapter WHERE _id = '" + _id + "'", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            if (id_book == 0){
                id_book = cursor.getInt(cursor.getColumnIndex("id_book"));
            }
            if (name==null || name.isEmpty() || name.equals("null") ){
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            if (namenick==null || namenick.isEmpty() || namenick.equals("null") ){
                namenick = cursor.getString(cursor.getColumnIndex("nicname"));
            }
        }
        cursor.close();
        if (id == 0) {
            return 0;
        } else {
            // name and nicname are bound as parameters; a NULL stored value becomes the text
            // "null" through String.valueOf.
            database.execSQL("UPDATE chapter SET id_book='" + id_book + "' ,name=? ,nicname=? WHERE _id = '" + _id + "'", new Object[]{String.valueOf(name), String.valueOf(namenick)});
            return 1;
        }
    }

    /**
     * Returns true when at least one chapter row with this _id was removed.
     */
    public boolean deletePart(int id) {
        return database.delete("chapter", "_id= '" + id + "'", null) > 0;
    }



    /**
     * Gives the highest highlight _id other than 1, or 0 when no such row exists; LIMIT 0,1 means
     * the loop runs at most once.
     */
    public int GetLastHighliteFromLocal() {
        int id = 0;
        Cursor cursor = database.rawQuery("SELECT _id FROM highlite WHERE  _id != '1' ORDER BY _id DESC LIMIT 0,1 ", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Gives the highest story _id, or 0 when the table is empty.
     */
    public int GetLastStoryFromLocal() {
        int id = 0;
        Cursor cursor = database.rawQuery("SELECT _id FROM story ORDER BY _id DESC LIMIT 0,1 ", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }


    /**
     * Same as GetLastStoryFromLocal, limited to stories of one highlight.
     */
    public int GetLastStoryWithHighliteFromLocal(int _id) {
        int id = 0;
        Cursor cursor = database.rawQuery("SELECT _id FROM story WHERE highlite_id = '" + _id + "' ORDER BY _id DESC LIMIT 0,1 ", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }

    /**
     * The name is bound as a parameter; an unknown id updates no row and reports nothing.
     */
    public void editCurriculum(int id, String name) {
        database.execSQL("UPDATE curriculum SET name=? WHERE _id = '" + id + "'", new Object[]{String.valueOf(name)});
    }

    /**
     * Replaces the contents of ActivityEditCurr.curriculum with every curriculum row whose daily
     * value is not 10.
     */
    public void getAllCurriculum() {

        ActivityEditCurr.curriculum.clear();
        Cursor cursor = database.rawQuery("SELECT _id,day,name,daily FROM curriculum WHERE  daily != '10' ", null);
        while (cursor.moveToNext()) {
            ModelCurriculum curriculum = new ModelCurriculum(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("day")), cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("daily")));
            ActivityEditCurr.curriculum.add(curriculum);
        }
        cursor.close();
    }

    /**
     * Returns the counter stored by lastSeenPostOFHighlite, or 0 when no highlight has this _id.
     */
    public int getlastSeenIDThisHighlite(int _id) {
        int id = 0;
        Cursor cursor = database.rawQuery("SELECT counter FROM highlite WHERE  _id = '" + _id + "' ", null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("counter"));
        }
        cursor.close();
        return id;
    }

    /**
     * Returns null, not an empty text, when no highlight has this _id.
     */
    public String getNameThisHighlite(int _id) {
        String name = null;
        Cursor cursor = database.rawQuery("SELECT name FROM highlite WHERE  _id = '" + _id + "' ", null);
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }

    /**
     * Fills ActivityBookList.story with up to 40 stories of one highlight, oldest first: the query
     * takes the 40 highest _ids in descending order and the reverse flips them. With stories 1 to
     * 50 stored, the list holds 11 to 50.
     */
    public void getAllStoryWithHighlite(int _id) {
        ActivityBookList.story.clear();
        int time = 0;
        // The name test is exact and case-sensitive, and a null name from an unknown id falls
        // through to the unfiltered branch.
        if ("story".equals(getNameThisHighlite(_id)) && !Objects.equals(G.unixTime, 0)) {

            // only stories from the last ten days
            time = G.unixTime - 864000;
            Cursor cursor = database.rawQuery("SELECT _id,url,des,link,time FROM story WHERE  highlite_id = '" + _id + "' AND time >= '" + time + "' ORDER BY _id DESC LIMIT 0,40", null);
            while (cursor.moveToNext()) {
                ModelStory story = new ModelStory(cursor.getInt(cursor.getColumnIndex("_id")), _id, cursor.getString(cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("link")), cursor.getString(cursor.getColumnIndex("time")));
                ActivityBookList.story.add(story);
            }
            Collections.reverse(ActivityBookList.story);
            cursor.close();
        } else {
            Cursor cursor = database.rawQuery("SELECT _id,url,des,link,time FROM story WHERE  highlite_id = '" + _id + "' ORDER BY _id DESC LIMIT 0,40", null);
            while (cursor.moveToNext()) {

                ModelStory story = new ModelStory(cursor.getInt(cursor.getColumnIndex("_id")), _id, cursor.getString(cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("link")), cursor.getString(cursor.getColumnIndex("time")));
                ActivityBookList.story.add(story);
            }
            Collections.reverse(ActivityBookList.story);
            cursor.close();
        }
    }

    /**
     * Replaces ActivityBookList.highlite with up to 30 highlights, highest sortable first, which
     * is the order syncHighliteData writes.
     */
    public void getAllHighlite() {
        ActivityBookList.highlite.clear();
        Cursor cursor = database.rawQuery("SELECT _id,name,link,sortable,viewed FROM highlite ORDER BY sortable DESC LIMIT 0,30", null);
        while (cursor.moveToNext()) {
            ModelHighlite highlite = new ModelHighlite(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("link")), cursor.getInt(cursor.getColumnIndex("sortable")), cursor.getInt(cursor.getColumnIndex("viewed")));
            ActivityBookList.highlite.add(highlite);
        }

        cursor.close();
    }

    /**
     * Inserts each story in ActivityBookList.story whose _id is not yet stored, tagging every one
     * with the given highlite_id; stories already stored are left unchanged. It runs one lookup
     * query per story.
     */
    public void syncStoreisData(int highlite_id) {
        for (int i = 0; i < ActivityBookList.story.size(); i++) {
            Cursor cursor = database.rawQuery("SELECT _id FROM story WHERE _id = '" + ActivityBookList.story.get(i).get_id() + "'", null);
            // insert only stories that are not stored yet
            if (!cursor.moveToFirst() || (cursor.getCount() == 0)) {
                ContentValues dv = new ContentValues();
                dv.put("_id", (ActivityBookList.story.get(i).get_id()));
                dv.put("highlite_id", highlite_id);
                dv.put("url", ActivityBookList.story.get(i).getUrl());
                dv.put("des", ActivityBookList.story.get(i).getDes());
                dv.put("link", ActivityBookList.story.get(i).getLink());
                dv.put("time", ActivityBookList.story.get(i).getTime());
                database.insert("story", null, dv);

            }
            cursor.close();
        }
    }

    /**
     * Stores the given value in the counter column that getlastSeenIDThisHighlite reads.
     */
    public void lastSeenPostOFHighlite(int id, int lastSeenID) {
        database.execSQL("UPDATE highlite SET  counter='" + lastSeenID + "'  WHERE _id = '" + id + "'");
    }

    /**
     * viewed is set back to 0 by syncHighliteData for every highlight present in the server list.
     */
    public void viewedThisHighlite(int id) {
        database.execSQL("UPDATE highlite SET  viewed='1'  WHERE _id = '" + id + "'");
    }

    /**
     * Mirrors the order of ActivityBookList.highliteFromServer into sortable: the i-th server
     * highlight gets 200 minus i, so three highlights get 200, 199 and 198. Stored highlights get
     * a new name and link and have viewed reset to 0; unknown ones are inserted.
     */
    public void syncHighliteData() {
        int sortable = 200;
        // The reset runs before the loop so highlights missing from the server list keep sortable
        // 0 and sort last in getAllHighlite.
        database.execSQL("UPDATE highlite SET sortable='0'");
        for (int i = 0; i < ActivityBookList.highliteFromServer.size(); i++) {
            Cursor cursor = database.rawQuery("SELECT _id FROM highlite WHERE _id = '" + ActivityBookList.highliteFromServer.get(i).get_id() + "'", null);
            if (cursor.moveToFirst() && (cursor.getCount() != 0)) {
                database.execSQL("UPDATE highlite SET name=? , viewed='0' , link=? , sortable='" + sortable + "' WHERE _id = '" + ActivityBookList.highliteFromServer.get(i).get_id() + "'", new Object[]{String.valueOf(ActivityBookList.highliteFromServer.get(i).getName()), String.valueOf(ActivityBookList.highliteFromServer.get(i).getLink())});

                // Both branches decrement, so sortable always follows the position in the server
                // list.
                sortable--;
            } else {
                ContentValues dv = new ContentValues();
                dv.put("_id", (ActivityBookList.highliteFromServer.get(i).get_id()));
                dv.put("name", ActivityBookList.highliteFromServer.get(i).getName());
                dv.put("link", ActivityBookList.highliteFromServer.get(i).getLink());
                dv.put("viewed", 0);
                dv.put("sortable", sortable);
                database.insert("highlite", null, dv);

                sortable--;
            }
            cursor.close();
        }
    }

    /**
     * Same as getAllCurriculum, restricted to one day.
     */
    public void getAllCurriculumDay(int day) {
        ActivityEditCurr.curriculum.clear();
        Cursor cursor = database.rawQuery("SELECT _id,day,name,daily FROM curriculum WHERE day = '" + day + "' AND daily != '10' ", null);
        while (cursor.moveToNext()) {
            ModelCurriculum curriculum = new ModelCurriculum(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("day")), cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("daily")));
            ActivityEditCurr.curriculum.add(curriculum);
        }
        cursor.close();
    }

    /**
     * Rebuilds ActivityBookList.books from every book row, first collected in TEMPbooks, and
     * inserts an ad entry before every second book while G.ads has unused entries. With five books
     * and two ads the order is book1, ad1, book2, book3, ad2, book4, book5. Book entries get an
     * empty fourth field; ad entries carry the ad's URL there.
     */
    public void getBook() {
        ActivityBookList.books.clear();
        ActivityBookList.TEMPbooks.clear();
        ModelBooks books;
        int for_ads = 0;
        Cursor cursor = database.rawQuery("SELECT _id,name,image_url FROM book", null);
        G.ads.size();
        while (cursor.moveToNext()) {
            books = new ModelBooks(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("image_url")), "");
            ActivityBookList.TEMPbooks.add(books);
        }
        cursor.close();
        int for_counter = 1;
        // an ad is inserted before every second book while ads remain
        for (int i = 0; i < ActivityBookList.TEMPbooks.size(); i++) {

            int mode2 = for_counter % 2;
            if (mode2 == 0 && G.ads.size() > for_ads) {
                books = new ModelBooks(G.ads.get(for_ads).getBook_id(), G.ads.get(for_ads).getBook_name(), G.ads.get(for_ads).getBook_image(), G.ads.get(for_ads).getBook_Url());
                ActivityBookList.books.add(books);
                for_ads++;
            }
            books = new ModelBooks(ActivityBookList.TEMPbooks.get(i).getBook_id(), ActivityBookList.TEMPbooks.get(i).getBook_name(), ActivityBookList.TEMPbooks.get(i).getBook_image(), "");
            ActivityBookList.books.add(books);
            for_counter++;
        }
    }

    /**
     * Reads G.book_id, so it must be set before this call.
     */
    public void getChapter() {
        ActivityChapterList.chapters.clear();
        Cursor cursor = database.rawQuery("SELECT _id,name,nicname FROM chapter WHERE id_book = '" + G.book_id + "'", null);
        while (cursor.moveToNext()) {
            ModelChapter chapters = new ModelChapter(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("nicname")));
            ActivityChapterList.chapters.add(chapters);
        }
        cursor.close();
    }

    /**
     * Fills ActivityList.lists with the practices of one chapter, ordered by page number; id_title
     * is selected twice and passed as text in both the second and fourth constructor arguments.
     */
    public void getPracticeList(int id) {
        ActivityList.lists.clear();
        Cursor cursor = database.rawQuery("SELECT _id,id_title,page_number,id_title FROM practice WHERE id_chapter = '" + id + "' ORDER BY page_number", null);
        while (cursor.moveToNext()) {
            ModelList lists = new ModelList(cursor.getInt(cursor.getColumnIndex("_id")), "" + cursor.getInt(cursor.getColumnIndex("id_title")), cursor.getInt(cursor.getColumnIndex("page_number")), "" + cursor.getInt(cursor.getColumnIndex("id_title")));
            ActivityList.lists.add(lists);
        }
        cursor.close();
    }

    /**
     * Returns an empty text when no practice has this _id.
     */
    public String getPractice(int id) {
        String practice = "";
        Cursor cursor = database.rawQuery("SELECT practice FROM practice WHERE _id = " + id, null);
        while (cursor.moveToNext()) {
            practice = cursor.getString(cursor.getColumnIndex("practice"));
        }
        cursor.close();
        return practice;
    }

    /**
     * Returns the page number as text, or an empty text when no practice has this _id.
     */
    public String getPractice_page(int id) {
        String page = "";
        Cursor cursor = database.rawQuery("SELECT page_number FROM practice WHERE _id = " + id, null);
        while (cursor.moveToNext()) {
            page = "" + cursor.getInt(cursor.getColumnIndex("page_number"));
        }
        cursor.close();
        return page;
    }

    /**
     * Returns the type name for a type _id, or an empty text when none exists.
     */
    public String getTypePractice(int id) {
        String name = "";
        Cursor cursor = database.rawQuery("SELECT name FROM type_practice WHERE _id = " + id, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }

    /**
     * Returns the practice's id_title value, or 0 when no practice has this _id.
     */
    public int getPracticeTypeId(int id) {
        int id_practice = 0;
        Cursor cursor = database.rawQuery("SELECT id_title FROM practice WHERE _id = " + id, null);
        while (cursor.moveToNext()) {
            id_practice = cursor.getInt(cursor.getColumnIndex("id_title"));
        }
        cursor.close();
        return id_practice;
    }


    /**
     * The list starts with one fixed entry that is not a book, so each book name sits one position
     * after its place in the cursor.
     */
    public ArrayList<String> getLesson() {
        ArrayList<String> lessons = new ArrayList<String>();
        lessons.add("انتخاب کنید");
        Cursor cursor = database.rawQuery("SELECT name FROM book", null);
        while (cursor.moveToNext()) {
            lessons.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return lessons;

    }

    /**
     * LIKE without wildcards matches the whole name, ignoring ASCII case; the _id is returned as
     * text, or an empty text when no book matches.
     */
    public String getBook_id(String bookName) {
        String idB = "";
        Cursor cursor = database.rawQuery("SELECT _id FROM book WHERE name LIKE ?", new String[]{String.valueOf(bookName)});
        while (cursor.moveToNext()) {
            idB = "" + cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return idB;

    }

    /**
     * Concatenating with "" turns a NULL image_url into the text "null".
     */
    public String getBook_image(int id) {
        String image = "";
        Cursor cursor = database.rawQuery("SELECT image_url FROM book WHERE  _id = '" + id + "'", null);
        while (cursor.moveToNext()) {
            image = "" + cursor.getString(cursor.getColumnIndex("image_url"));
        }
        cursor.close();
        return image;

    }

    /**
     * Matches option_name with LIKE, ignoring ASCII case; a missing option gives an empty text and
     * a NULL value gives "null".
     */
    public String get_setting(String option) {
        String value = "";
        Cursor cursor = database.rawQuery("SELECT option_value FROM setting WHERE option_name LIKE ?", new String[]{String.valueOf(option)});
        while (cursor.moveToNext()) {
            value = "" + cursor.getString(cursor.getColumnIndex("option_value"));
        }
        cursor.close();
        return value;
    }

    /**
     * Changes every matching row but inserts none, so a missing option has to be stored with
     * insert_setting first.
     */
    public void update_setting(String option_name, String option_value) {
        database.execSQL("UPDATE setting SET option_value=? WHERE option_name LIKE ?", new Object[]{String.valueOf(option_value), String.valueOf(option_name)});

    }

    /**
     * Returns the book name, an empty text when no book has this _id, or "null" when the stored
     * name is NULL.
     */
    public String getBook_name(int book_id) {
        String name = "";
        Cursor cursor = database.rawQuery("SELECT name FROM book WHERE  _id = '" + book_id + "'", null);
        while (cursor.moveToNext()) {
            name = "" + cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }
}
