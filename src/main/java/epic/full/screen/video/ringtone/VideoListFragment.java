/*
 * Lists the .mp4 and .gif files in a FullScreenVideo folder under the public Downloads directory
 * as a two-column grid, newest first. Once storage access is granted, initVideo builds StatusItem
 * rows through videoListFiles and getListFiles, then installs a new adapter and grid layout.
 * onResume repeats this, so the grid matches the folder each time the screen returns. A tap opens
 * VideoPlayActivity with the full path list. A long press starts a multi-select action mode whose
 * selected paths live in the shared static CheckedItemList. Scroll position is saved in a static
 * bundle on pause and restored on resume after the grid is rebuilt.
 */
package epic.full.screen.video.ringtone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import epic.full.screen.video.ringtone.galleryvideo.CheckedItemList;
import epic.full.screen.video.ringtone.galleryvideo.GeneralStatusAdapter;
import epic.full.screen.video.ringtone.galleryvideo.RecyclerItemClickListener;
import epic.full.screen.video.ringtone.galleryvideo.StatusItem;
import epic.full.screen.video.ringtone.videos.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Fragment - shows the videos saved in the app's folder in a grid
 */

public class VideoListFragment extends Fragment {
    /**
     * Key under which the layout manager state is kept in the saved bundle; onPause writes the
     * same literal "recycler_state".
     */
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Request code passed with both storage permission requests made by checkPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 786;
    /**
     * onRequestPermissionsResult reloads the grid only for results that carry this code.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Folder that is scanned for videos; every item's DATA path is built from it plus "/" and the
     * file name.
     */
    private static final String APP_VIDEOS_LOCATION = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/FullScreenVideo";
    private static final String FILE_TYPE_MP4 = ".mp4";
    /**
     * Static, so the saved scroll state outlives this fragment instance and a newly created
     * fragment resumes where the last one paused.
     */
    private static Bundle mBundleRecyclerViewState;
    private RecyclerView recyclerView;
    /**
     * Rows currently shown, without the header; index i here is adapter position i + 1.
     */
    private List<StatusItem> statusItemList;
    /**
     * Static and replaced on each initVideo call; multi_select and the span lookup use whichever
     * adapter was built last.
     */
    public static GeneralStatusAdapter videoAdapter;
    ImageView videoFragEmpty;

    int type;
    /**
     * Last state reported by the scroll listener; it starts idle so taps work before any
     * scrolling.
     */
    int scrollState;

    /**
     * Full paths in the same order as statusItemList, handed to the player together with the
     * tapped position.
     */
    ArrayList<String> pathOfFiles = new ArrayList<String>();


    View rootView;

    public VideoListFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialise the UI layout
        rootView = inflater.inflate(R.layout.app_fragment_gallery, container, false);
        videoFragEmpty = rootView.findViewById(R.id.video_frag_empty);
        recyclerView = rootView.findViewById(R.id.recyclerView_video);
        // The shared selection helper gets this activity as context and identifier 1 before any
        // row can be touched; the adapter and the player intent carry the same value 1.
        CheckedItemList.setContext(getActivity());
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        // Loads only when access is already granted; otherwise checkPermission has started the
        // request and the grid stays empty until a later load.
        if (checkPermission()) {
            initVideo();
        }
        CheckedItemList.activityIdentifier = 1;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Taps and long presses are ignored in any state but idle, so a fling ending on a
                // row neither opens nor selects it.
                scrollState = newState;
                Log.v("onScrollStateChanged", "" + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            //Opens the tapped video, or toggles its selection in multi-select mode
            @Override
            public void onItemClick(View view, final int position) {
                // The header row and a row without a position hold no video.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE || position < 1) {
                    return;
                }
                if (CheckedItemList.isMultiSelect) {
                    multi_select(position);
                } else {
                    // Adapter position 3 maps to list index 2 because row 0 is the header.
                    final String filePathDownload = statusItemList.get(position - 1).getDATA();
                    Intent vd = new Intent(getActivity(), VideoPlayActivity.class);
                    vd.putExtra("type", "app");
                    vd.putExtra("path", filePathDownload);
                    // The position extra is the adapter position, one more than the tapped path's
                    // index in pathoffiles; for the first video this is position 1, index 0.
                    vd.putStringArrayListExtra("pathoffiles", pathOfFiles);
                    vd.putExtra("position", position);
                    vd.putExtra("activityType", 1);
                    vd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(vd);

                    // Remembers the last opened path under key path_app in the qqqq preferences;
                    // apply writes it asynchronously.
                    SharedPreferences.Editor editor1 = getContext().getSharedPreferences("qqqq", Context.MODE_PRIVATE).edit();
                    editor1.putString("path_app", filePathDownload);
                    Log.d("hhhhhh", "hhh" + position);
                    editor1.apply();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Re-applied on every long press because these are static fields shared with any
                // other code that uses CheckedItemList.
                CheckedItemList.activityIdentifier = 1;
                CheckedItemList.setContext(getActivity());
                // Only an idle grid and a video row start or extend a selection; the empty branch
                // ignores the press.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE || position < 1) {
                } else {
                    // The first long press clears any leftover selection, enters multi-select and
                    // starts the action mode unless one is already open; later long presses only
                    // toggle the row.
                    if (!CheckedItemList.isMultiSelect) {
                        CheckedItemList.checkedItemlistString.clear();
                        CheckedItemList.isMultiSelect = true;
                        if (CheckedItemList.mActionMode == null)
                            CheckedItemList.mActionMode = getActivity().startActionMode(CheckedItemList.mActionModeCallback);
                    }

                    multi_select(position);
                }
            }
        }));

        return rootView;
    }

    @SuppressLint("WrongConstant")
    private void initVideo() {
        // Reads the folder from disk on every call, so files added or deleted since the last load
        // show up.
        statusItemList = videoListFiles();
        // An empty list, which includes a missing folder, shows the empty-state image instead of
        // rows.
        if (statusItemList.size() == 0) {
            videoFragEmpty.setVisibility(View.VISIBLE);
        } else {
            videoFragEmpty.setVisibility(View.GONE);
        }
        Log.d("VideoList", "Count:" + statusItemList.size());
        // A new adapter over the fresh list and the shared checked paths, so rows already selected
        // stay marked after a reload.
        videoAdapter = new GeneralStatusAdapter(statusItemList, CheckedItemList.checkedItemlistString, getActivity(), "Gallery", true, false, 1);
        // Cleared first because initVideo runs again on each resume and would otherwise append
        // every path a second time.
        pathOfFiles.clear();
        for (int j = 0; j < statusItemList.size(); j++) {
            pathOfFiles.add(statusItemList.get(j).getDATA());
        }
        //Initialise the RecyclerView
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The grid has two columns; rows of other view types take one cell each, so two videos sit
        // side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 fill the whole row
                switch (videoAdapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        // A new layout manager is installed on each call, which is why onResume restores scroll
        // state after initVideo and not before.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
    }

    public static VideoListFragment newInstance() {
        VideoListFragment fragmentFirst = new VideoListFragment();
        return fragmentFirst;
    }

    @SuppressLint("ResourceType")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        // Before Android 6.0 storage access is granted at install time, so there is no runtime
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Whether the rationale dialog is shown or the request goes out directly, the
                // method returns false, so the caller does not load yet.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Storage permission is necessary to access WhatsApp statuses!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
                return false;
            }
        }
    }


    public void multi_select(int position) {
        // Converts the adapter position to a list index, skipping the header row.
        position = position - 1;
        Log.v("multi_select positon", position + "");
        // Toggles only while an action mode is open; otherwise the call changes nothing.
        if (CheckedItemList.mActionMode != null) {
            // Selection is keyed by path: a selected path is removed and an unselected one is
            // added.
            if (CheckedItemList.checkedItemlistString.contains(statusItemList.get(position).getDATA())) {
                CheckedItemList.checkedItemlistString.remove(statusItemList.get(position).getDATA());
            } else {
                CheckedItemList.checkedItemlistString.add(statusItemList.get(position).getDATA());
            }
            // The title counts selections, e.g. one selected gives "1 Item" and three give "3
            // Items".
            if (CheckedItemList.checkedItemlistString.size() > 0) {
                if (CheckedItemList.checkedItemlistString.size() == 1) {
                    CheckedItemList.mActionMode.setTitle(CheckedItemList.checkedItemlistString.size() + " Item");
                } else {
                    CheckedItemList.mActionMode.setTitle(CheckedItemList.checkedItemlistString.size() + " Items");
                }
                Log.v("checkeditemlist", CheckedItemList.checkedItemlistString.get(0));
            } else {
                // Deselecting the last item ends the mode, leaves multi-select and redraws the
                // grid so no row still looks checked.
                CheckedItemList.mActionMode.finish();
                CheckedItemList.isMultiSelect = false;
                CheckedItemList.checkedItemlistString.clear();
                videoAdapter.notifyDataSetChanged();
            }
        }

    }

    /*
     * Builds a status item for each video in the app's folder
     */

    public List<StatusItem> videoListFiles() {
        // Assigns the field as well as returning the list; initVideo then stores the same list
        // again.
        statusItemList = new ArrayList<>();
        Log.v("base Dir ", Environment.getExternalStorageDirectory().getAbsolutePath());
        ArrayList<File> videoFiles = new ArrayList<>(getListFiles(new File(APP_VIDEOS_LOCATION)));
        for (File file : videoFiles) {
            StatusItem item = new StatusItem();
            // Every text field is set to the file name; no metadata is read from the file.
            item.set_ID(file.getName());
            item.setARTIST(file.getName());
            item.setTITLE(file.getName());
            // DATA is the absolute path, e.g. a file named a.mp4 gives APP_VIDEOS_LOCATION +
            // "/a.mp4"; taps, selection and the player all key on it.
            item.setDATA(APP_VIDEOS_LOCATION + "/" + file.getName());
            item.setDISPLAY_NAME(file.getName());
            item.setDURATION(file.getName());
            statusItemList.add(item);
        }
        return statusItemList;
    }

    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the result then
        // stays empty.
        File[] files = parentDir.listFiles();
        // Sorting is skipped for zero or one entry, where order cannot change.
        if (files != null && files.length > 1) {
            // Newest first
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // Descending by modification time: a file modified at 200 sorts before one
                    // modified at 100, and equal times compare as 0.
                    return ((File) o1).lastModified() > ((File) o2).lastModified() ? -1 : ((File) o1).lastModified() < ((File) o2).lastModified() ? 1 : 0;
                }
            });
        }
        if (files != null) {
            for (File file : files) {
                // Only names ending in .mp4 or .gif are kept; endsWith is case-sensitive, so a.MP4
                // is skipped.
                if (file.getName().endsWith(FILE_TYPE_MP4) || file.getName().endsWith(".gif")) {
                    if (!inFiles.contains(file))
                        inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved only after initVideo has installed a layout manager; otherwise any earlier bundle
        // is kept.
        if (recyclerView.getLayoutManager() != null) {
            mBundleRecyclerViewState = new Bundle();
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable("recycler_state", listState);
        }

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A missing key would make the lookup below return null and fail on unboxing, so the map
        // is given a default first.
        Map<String, Integer> perms = new HashMap<>();
        // Treat the storage permission as granted unless the results say otherwise
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Results for any other request code are ignored; each permission name is paired with the
        // result at the same index.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check the storage permission
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initVideo();
            } else {
                Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        CheckedItemList.activityIdentifier = 1;
        // Reloads the folder on every resume so files added meanwhile appear; both branches
        // rebuild the adapter. This only checks: onCreateView asked, and asking on each resume
        // would ask again after every answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (videoAdapter != null) {
                initVideo();
                videoAdapter.notifyDataSetChanged();
            } else {
                initVideo();
            }
        }

        // Restored after initVideo so the saved state is applied to the newly installed layout
        // manager.
        if (mBundleRecyclerViewState != null && recyclerView.getLayoutManager() != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
