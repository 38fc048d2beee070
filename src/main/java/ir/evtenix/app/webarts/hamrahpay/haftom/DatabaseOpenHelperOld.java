/*
 * Opens the app's SQLite database through SQLiteAssetHelper at version 1, using the name
 * G.old_status() returns at the moment each helper is constructed.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelperOld extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = G.old_status();

    public DatabaseOpenHelperOld(Context context) {
        super(context, G.old_status(), null, DATABASE_VERSION);
    }
}
