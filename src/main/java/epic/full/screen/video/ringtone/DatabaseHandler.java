/*
 * Opens a SQLite database with one contacts table and looks up rows by phone number. The table is
 * created on first open. On any version change it is dropped and recreated, so stored rows are
 * lost. getContact reads through getReadableDatabase and maps the columns by position.
 */
package epic.full.screen.video.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import epic.full.screen.video.ringtone.classes.ContactData;

/**
 * Contacts that have a video of their own, keyed by the last 10 digits of their number.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contactsManager";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_CONTACTS = "contacts";
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_PH_NO = "phone_number";
    static final String KEY_VIDEO = "video_path";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
        // phone_number has no uniqueness constraint.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_NAME + " TEXT, " + KEY_PH_NO + " TEXT, " + KEY_VIDEO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    /**
     * The stored contact with this number, or null when there is none.
     */
    public ContactData getContact(String phoneNumber) {
        // Matching is exact text equality with the bound argument, so the caller must pass the
        // number in the same form it was stored in.
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS,
                new String[]{KEY_ID, KEY_NAME, KEY_PH_NO, KEY_VIDEO}, KEY_PH_NO + " = ?",
                new String[]{phoneNumber}, null, null, null);
        ContactData contact = null;
        // If a number is stored more than once, only the first row the query returns is used.
        if (cursor.moveToFirst()) {
            // Column indexes follow the projection order above: 0 id, 1 name, 2 phone number, 3
            // video path.
            contact = new ContactData(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        return contact;
    }
}
