package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Asset-backed helper: the current year's database is copied from assets/databases/database.db
 * on first use.
 */
public class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "database.db";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
