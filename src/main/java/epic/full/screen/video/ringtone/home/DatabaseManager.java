/*
 * Keeps the video list in a one-table SQLite database, VideoDatabase.db. Each VideoListModel is
 * stored with its image value in the integer primary key theme_id and its video path in
 * theme_name, and retrieveThemeFromDatabase maps rows back the same way. All reads and writes go
 * through getDatabseInstance, whose first call on a new database creates the table through
 * onCreate.
 */
package epic.full.screen.video.ringtone.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {
    private static final String db_name = "VideoDatabase.db";
    static final int db_ver = 1;
    private String theme_id = "theme_id";
    private String theme_name= "theme_name";
    private String table_themes = "themes";
    SQLiteDatabase writableDatabase;

    public DatabaseManager(Context context) {
        super(context, db_name, null, db_ver);
    }

    public SQLiteDatabase getDatabseInstance() {
        writableDatabase = getWritableDatabase();
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String themes =
                "CREATE TABLE IF NOT EXISTS " + table_themes + " (  `" + theme_id + "` INTEGER PRIMARY KEY NOT NULL ,  `" + theme_name + "` VARCHAR2  ) ";
        db.execSQL(themes);



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to a higher db_ver drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + table_themes);

        onCreate(db);
    }

    public void insertThemeInDatabase(VideoListModel video) {
        Log.e("DATTTTTTTTA","Insert Theme in databs");
        SQLiteDatabase db = getDatabseInstance();
        ContentValues values = new ContentValues();
        // theme_id is the primary key, so a second insert with the same image value fails, insert
        // returns -1, and the first row stays.
        values.put(theme_id, video.getImage());
        values.put(theme_name, video.getVideoPath());

        db.insert(table_themes, null, values);

    }

    public ArrayList<VideoListModel> retrieveThemeFromDatabase() {
        ArrayList<VideoListModel> images = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + table_themes;
        SQLiteDatabase db = getDatabseInstance();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {

                VideoListModel dataModel = new VideoListModel();
                dataModel.setImage(cursor.getInt(cursor.getColumnIndex(theme_id)));
                dataModel.setVideoPath(cursor.getString(cursor.getColumnIndex(theme_name)));

                images.add(dataModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return images;
    }

    public  int getTotalThemesCount(){
        String countQuery = "SELECT  * FROM " + table_themes;
        SQLiteDatabase db = getDatabseInstance();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by querying every row; an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
