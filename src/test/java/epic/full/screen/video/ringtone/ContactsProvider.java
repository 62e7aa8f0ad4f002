/*
 * Answers contact queries in tests from fixed data, choosing the result by URI path. A phone
 * lookup whose digits end in NUMBER gets one row, and the photo path for contact 7 gets the bytes
 * of the app's icon128 drawable. Any other query returns an empty cursor with the requested
 * columns. getType and insert return null, and delete and update return 0.
 */
package epic.full.screen.video.ringtone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's contacts: one contact, "Ada Lovelace" (id 7) with number 5551234 and a photo.
 */
public class ContactsProvider extends ContentProvider {

    public static final String NAME = "Ada Lovelace";
    public static final String NUMBER = "5551234";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getPath();
        // Non-digits are removed and only the ending is compared, so "+1 555-1234" becomes
        // "15551234", which ends in 5551234 and matches.
        if (path.startsWith("/phone_lookup/") && uri.getLastPathSegment().replaceAll("\\D", "").endsWith(NUMBER)) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every requested column except DISPLAY_NAME gets 7L, so whichever id column the
                // caller reads leads to the /contacts/7/photo path.
                row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? NAME : (Object) 7L;
            }
            cursor.addRow(row);
        } else if (path.equals("/contacts/7/photo")) {
            try {
                // The path is relative, so the file is found only when the tests run from the
                // module root. The single column holds the raw PNG bytes as a blob.
                cursor.addRow(new Object[]{Files.readAllBytes(Paths.get("src/main/res/drawable/icon128.png"))});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
