/*
 * Lists the device's videos in a two-column grid. onCreateView sets up the RecyclerView and calls
 * fn_checkpermission, which either asks for storage access or goes straight to fn_video. After a
 * request, onRequestPermissionsResult calls fn_video as soon as it finds a granted result.
 * fn_video queries MediaStore for all external videos, newest first. It turns each row into a
 * Model_Video in al_video and hands that list to a new Adapter_VideoFolder.
 */
package epic.full.screen.video.ringtone.video;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import epic.full.screen.video.ringtone.R;

import java.util.ArrayList;

public class VideoFolderFragment extends Fragment {
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    Adapter_VideoFolder obj_adapter;
    RecyclerView recyclerView;
    /**
     * The code that links the permission request to its result callback.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Owned by this fragment and passed as is to the adapter; fn_video empties it and fills it
     * again.
     */
    ArrayList<Model_Video> al_video = new ArrayList<>();
    View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_videofolder, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view1);
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        fn_checkpermission();
        return rootView;
    }

    private void fn_checkpermission() {
        // A request is made only when neither permission is granted. If either one is held, the
        // else branch loads the videos at once.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            // When the rationale flag is true for both permissions, the user refused before: the
            // reason is shown and the request is made again.
            if ((ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))&&(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Toast.makeText(getActivity(),"The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
            }
            // Runs whether or not the toast was shown. The reply is matched by
            // REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {
            Log.e("Else","Else");
            fn_video();
        }
    }

    public void fn_video()
    {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name,column_index_id,column_index_thum;
        String PathOfImage = null;
        // A new view loads again, so the rows of the last load go first.
        al_video.clear();
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The thumbnail constant names the same _data column as the path, so the stored thumb is
        // the video file path, and Glide draws a frame from it.
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media._ID,MediaStore.Video.Thumbnails.DATA };

        // Sorting DATE_TAKEN in descending order puts the most recent capture first.
        final String orderBy = MediaStore.Video.Media.DATE_TAKEN;
        cursor = getActivity().getContentResolver().query(uri, projection, null,
                null, orderBy + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is missing
        // from the cursor.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        column_index_thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
        while (cursor.moveToNext()) {
            PathOfImage = cursor.getString(column_index_data);
            Log.e("Column", PathOfImage);
            Log.e("Folder", cursor.getString(column_index_folder_name));
            Log.e("column_id", cursor.getString(column_index_id));
            Log.e("thum", cursor.getString(column_index_thum));
            Model_Video obj_model = new Model_Video();
            // Every entry starts out unselected.
            obj_model.setBoolean_selected(false);
            obj_model.setStr_path(PathOfImage);
            obj_model.setStr_thumb(cursor.getString(column_index_thum));




            al_video.add(obj_model);



        }
        // Closed before the adapter is built, because the rows have already been copied into
        // models.
        cursor.close();
        // A new adapter is made on each load and replaces any earlier one in the RecyclerView.
        obj_adapter = new Adapter_VideoFolder(getActivity(), al_video,getActivity());
        recyclerView.setAdapter(obj_adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Checking whether user granted the permission or not.
            for(int i=0;i<grantResults.length;i++) {
                if (grantResults.length > 0
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    // Load the videos only once, even if several permissions were granted
                    fn_video();
                    break;
                } else {
                    // Shown once for each denied entry before the first granted one, so two
                    // denials give two toasts.
                    Toast.makeText(getActivity(),"The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
