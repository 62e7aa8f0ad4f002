/*
 * Builds lists of StatusItem entries either from the MediaStore video table or from .mp4 and .gif
 * files in two folders on external storage. getAllVideo queries the content resolver newest first
 * by date taken. videoListFiles and videoListFilesSaved list a folder through getListFiles, which
 * sorts files newest first by modification time and keeps matching names. Each of these calls
 * replaces the statusItems field with a new list and returns it.
 */
package epic.full.screen.video.ringtone.galleryvideo;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaQuery {

	public static final String PREFS_NAME = "MyApp_Settings";
	private static final String FILE_TYPE_MP4 = ".mp4";
	/**
	 * Being static final, this is resolved once when the class loads, from the external storage
	 * root at that moment.
	 */
	private static final String APP_VIDEOS_LOCATION=Environment.getExternalStorageDirectory().getAbsolutePath()+"/fullscreenvideo";
	private Context context;
	private List<StatusItem> statusItems;
	private Cursor cursor;
	private int count = 0;

	public MediaQuery(Context context) {
		this.context = context;
	}
	/**
	 * Orders Files by lastModified, descending: a file changed later sorts earlier, and equal
	 * times compare as 0.
	 */
	class ImageNewestFirstComparator implements Comparator
	{
		@Override
		public int compare(Object obj1, Object obj2) {

			File file1 = (File) obj1;
			File file2 = (File) obj2;

			if(file1.lastModified() > file2.lastModified()){

				// file1 was modified after file2
				return -1;

			} else if(file1.lastModified() < file2.lastModified()){

				return 1;

			} else{

				return 0;

			}
		}


	}
	/**
	 * listFiles returns null for a missing or unreadable folder, which yields an empty list;
	 * suffixes are matched case-sensitively, so .JPG is skipped, and subfolders are not searched.
	 */
	private ArrayList<File> getImageListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<File>();
		File[] files = parentDir.listFiles();
		if(files!=null && files.length>1){
			Arrays.sort(files, new ImageNewestFirstComparator());
		}
		if(files!=null){
			for (File file : files) {

				if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")
						|| file.getName().endsWith(".jpeg")) {

					if(!inFiles.contains(file)) inFiles.add(file);
				}
			}
		}

		return inFiles;
	}
	/**
	 * Same descending lastModified order as ImageNewestFirstComparator.
	 */
	class VideoNewestFirstComparator implements Comparator
	{

		@Override
		public int compare(Object obj1, Object obj2) {

			File file1 = (File) obj1;
			File file2 = (File) obj2;

			if(file1.lastModified() > file2.lastModified()){

				// file1 was modified after file2
				return -1;

			} else if(file1.lastModified() < file2.lastModified()){

				return 1;

			} else{

				return 0;

			}
		}


	}


	/**
	 * Works like getImageListFiles, but keeps .mp4 and .gif names; sorting is skipped when there
	 * are fewer than two entries.
	 */
	private ArrayList<File> getListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<File>();
		File[] files = parentDir.listFiles();

		if(files!=null && files.length>1){
			Arrays.sort(files, new VideoNewestFirstComparator());
		}
		if(files!=null){
			for (File file : files) {
				if (file.getName().endsWith(".mp4") || file.getName().endsWith(".gif"))

				{
					if(!inFiles.contains(file)) inFiles.add(file);
				}


			}
		}

		return inFiles;
	}


	public List<StatusItem> getAllVideo() {
		String[] cursor_cols = {
				MediaStore.Video.Media._ID,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION
		};
		// A null selection returns every video row, and rows are sorted by datetaken, descending;
		// the getString indexes below follow the order of cursor_cols.
		cursor = context.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"), cursor_cols, null,
				null, "datetaken DESC");
		statusItems = new ArrayList<>();
		while (cursor.moveToNext()) {
			// For a stored path /a/b/c.mp4, getParent gives /a/b.
			File file = new File(new File(cursor.getString(3)).getAbsolutePath());
			String parent = file.getParent();
			StatusItem img = new StatusItem();
			img.set_ID(cursor.getString(0));
			img.setARTIST(cursor.getString(1));
			img.setTITLE(cursor.getString(2));
			img.setDATA(cursor.getString(3));

			img.setDISPLAY_NAME(cursor.getString(4));
			// the parent folder is stored in the DURATION slot
			img.setDURATION(parent);
			statusItems.add(img);
		}
		// The cursor is closed before returning, but the field still points to it.
		cursor.close();
		return statusItems;
	}

	public int getVideoCount() {
		// Runs the full query and builds the whole list just to count it, which also replaces
		// statusItems.
		return getAllVideo().size();
	}

	public List<StatusItem> videoListFiles() {
		statusItems = new ArrayList<>();

		Log.v("base Dir ", Environment.getExternalStorageDirectory().getAbsolutePath());
		// Each file becomes an item whose id, artist, title, display name and duration all hold
		// the file name, while DATA is the folder path plus that name.
		ArrayList<File> videoList = new ArrayList<>(getListFiles(new File(APP_VIDEOS_LOCATION)));
		for (File file : videoList) {
			StatusItem objects = new StatusItem();
			objects.set_ID(file.getName());
			objects.setARTIST(file.getName());
			objects.setTITLE(file.getName());
			objects.setDATA(APP_VIDEOS_LOCATION+"/"+file.getName());
			objects.setDISPLAY_NAME(file.getName());
			objects.setDURATION(file.getName());
			statusItems.add(objects);

		}
		return statusItems;
	}
	public List<StatusItem> videoListFilesSaved() {
		statusItems = new ArrayList<>();
		String localPathString=Environment.getExternalStorageDirectory().getAbsolutePath();
		// Same as videoListFiles, for the WhatsAssist folder under the storage root; this path is
		// computed on each call.
		ArrayList<File> videoListSaved = new ArrayList<>(getListFiles(new File(localPathString+"/WhatsAssist")));
		for (File file : videoListSaved) {
			StatusItem objects = new StatusItem();
			objects.set_ID(file.getName());
			objects.setARTIST(file.getName());
			objects.setTITLE(file.getName());
			objects.setDATA(Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsAssist"+"/"+file.getName());
			objects.setDISPLAY_NAME(file.getName());
			objects.setDURATION(file.getName());
			statusItems.add(objects);

		}
		return statusItems;
	}




}
