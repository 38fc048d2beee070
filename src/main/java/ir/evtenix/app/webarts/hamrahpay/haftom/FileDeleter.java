/*
 * Deletes one file from the shared Downloads area by display name. It queries MediaStore for a
 * matching row, builds that row's content URI from its _ID, deletes it through the ContentResolver
 * and prints the outcome to standard output.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class FileDeleter {

    public static void deleteFileFromDownloads(Context context, String fileName) {
        ContentResolver contentResolver = context.getContentResolver();
        // From Android 10 the Downloads collection is queried; older versions query the general
        // external Files collection instead.
        Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ? MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Files.getContentUri("external");

        String selection = MediaStore.Downloads.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{fileName};

        Uri deleteUri = null;
        try (Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, null)) {
            // Only the first matching row is used, so if several files share the name, just one is
            // deleted per call.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID));
                deleteUri = ContentUris.withAppendedId(uri, id);
            }
            // Cursor بسته می‌شود به طور خودکار با استفاده از try-with-resources
        }
        if (deleteUri != null) {
            int deletedRows = contentResolver.delete(deleteUri, null, null);
            if (deletedRows > 0) {
                System.out.println("فایل با موفقیت حذف شد.");
            } else {
                System.out.println("حذف فایل ناموفق بود.");
            }
        } else {
            System.out.println("فایل پیدا نشد.");
        }
    }
}
