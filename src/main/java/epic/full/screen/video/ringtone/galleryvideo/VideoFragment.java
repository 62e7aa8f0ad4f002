/*
 * Lists the videos returned by MediaQuery.videoListFiles in a two-column RecyclerView grid. A tap
 * opens VideoPlayActivity, and a long press toggles multi-selection. initVideo does the loading.
 * onCreateView calls it once checkPermission returns true, and each onResume calls it again while
 * storage permission holds. Adapter position 0 is a header row, so the click handlers subtract one
 * before reading statusItemList. Selection state lives in the static CheckedItemList, which this
 * fragment shares with VideoFragmentSaved and marks with activityIdentifier 0. Grid scroll state
 * goes into a static Bundle in onPause and is reapplied at the end of onResume.
 */
package epic.full.screen.video.ringtone.galleryvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.videos.VideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<StatusItem> statusItemList;

    /**
     * Holds the host context from onAttach until onDetach; the initializer runs before the
     * fragment is attached. checkPermission and onResume read it and cast it to Activity, so they
     * need the fragment attached to an Activity.
     */
    public Context mContext=getActivity();
    private MediaQuery mediaQuery;
    /**
     * Static, so it is shared by every instance of this class and outlives the fragment;
     * VideoSpanSizeLookup and multi_select use whatever adapter initVideo built last.
     */
    @SuppressLint("StaticFieldLeak")
    public static GeneralStatusAdapter videoAdapter;

    /**
     * Paths of statusItemList in the same order, rebuilt by initVideo and handed whole to
     * VideoPlayActivity, so index i here is list item i.
     */
    ArrayList<String> pathOfFiles=new ArrayList<>();
    ImageView videoFragEmpty;

    int type;

    /**
     * Request code sent with each storage permission request this fragment makes, both the direct
     * one in checkPermission and the one from the rationale dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 786;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so the layout state saved by onPause survives the view and the instance and is
     * reapplied by the next onResume of this class.
     */
    private static Bundle mBundleRecyclerViewState;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    View rootView;


    /**
     * Queries the videos anew and rebuilds all list state from them: placeholder visibility, a
     * fresh adapter, the path list and a new two-column layout manager. The new layout manager
     * drops any scroll position, which is why onResume restores saved state only after calling
     * this.
     */
    @SuppressLint("WrongConstant")
    private void initVideo() {
        mediaQuery = new MediaQuery(getContext());
        statusItemList = mediaQuery.videoListFiles();
        // An empty result shows the placeholder image instead of a blank grid; any non-empty
        // result hides it again on the next load.
        if (statusItemList.size()==0){
            videoFragEmpty.setVisibility(View.VISIBLE);

        }
        else {
            videoFragEmpty.setVisibility(View.GONE);
        }

        Log.d("VideoList", "Count:" + statusItemList.size());
        videoAdapter = new GeneralStatusAdapter(statusItemList, CheckedItemList.checkedItemlistString,getActivity(), "Gallery", true,false,1);

        // Cleared first because initVideo runs on every resume; without it paths would pile up and
        // stop matching statusItemList indexes.
        pathOfFiles.clear();
        for (int a=0;a<statusItemList.size();a++) {
            pathOfFiles.add(statusItemList.get(a).getDATA());
        }


        // Two spans per row: VideoSpanSizeLookup gives full-width rows span 2 and video cells span
        // 1, so cells sit two to a row.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        layoutManager.setSpanSizeLookup(new VideoSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
    }

    public static VideoFragment newInstance() {

        VideoFragment frag =new VideoFragment();

        return frag;
    }


    /**
     * Asked by the grid at layout time, and reads the static videoAdapter, so it follows whichever
     * adapter initVideo set last.
     */
    class VideoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        // view types 0 and 2 take the full row width
        @Override
        public int getSpanSize(int position) {

            switch(videoAdapter.getItemViewType(position)){
                case 0:
                    return 2;
                case 2:
                    return 2;
                default:
                    return 1;
            }

        }
    }


    /**
     * Returns true when storage can be used now: always below Android M, where permissions are
     * granted at install, or when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts a
     * request and returns false at once. The request goes through a rationale dialog if the system
     * says one should be shown. The answer arrives later, so the caller skips loading, and a later
     * onResume loads once the grant holds.
     */
    @SuppressLint("ResourceType")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int result=ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setCancelable(true);
                    dialog.setTitle("Permission necessary");
                    dialog.setMessage("Storage permission is necessary to access WhatsApp statuses!!!");
                    dialog.setPositiveButton(android.R.string.yes, new PermissionRequestClickListener());
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Positive button of the rationale dialog; it asks with the same request code as the direct
     * request. The dialog is cancelable, and dismissing it makes no request.
     */
    class PermissionRequestClickListener implements DialogInterface.OnClickListener {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(DialogInterface dialog, int id) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        }
    }



    /**
     * Toggles the video at an adapter position in the shared checked-path list and retitles the
     * action mode; nothing happens without a running action mode. Example: with one path checked,
     * adding a second sets the title to "2 Items". Removing the last path instead ends the action
     * mode, leaves multi-select and redraws the grid so the marks clear.
     */
    public void multi_select(int position) {

        // Converts an adapter position to a list index; position 3 reads statusItemList item 2.
        position=position-1;

        Log.v("multi_select positon",""+position);

        if (CheckedItemList.mActionMode != null) {
            // Paths rather than positions are stored, so a checked entry still names the same file
            // after initVideo rebuilds the list.
            if (CheckedItemList.checkedItemlistString.contains(statusItemList.get(position).getDATA()))
                CheckedItemList.checkedItemlistString.remove(statusItemList.get(position).getDATA());
            else
                CheckedItemList.checkedItemlistString.add(statusItemList.get(position).getDATA());

            if (CheckedItemList.checkedItemlistString.size() > 0) {

                if (CheckedItemList.checkedItemlistString.size()==1) {
                    CheckedItemList.mActionMode.setTitle(CheckedItemList.checkedItemlistString.size() + " Item");

                }
                else {
                    CheckedItemList.mActionMode.setTitle(CheckedItemList.checkedItemlistString.size() + " Items");

                }

                Log.v("checkeditemlist",CheckedItemList.checkedItemlistString.get(0));
            }

            else {

                CheckedItemList.mActionMode.finish();
                CheckedItemList.isMultiSelect = false;
                CheckedItemList.checkedItemlistString.clear();
                videoAdapter.notifyDataSetChanged();
            }
        }


    }


    /**
     * Receives taps from RecyclerItemClickListener. In multi-select mode both kinds of tap toggle
     * a selection. Otherwise a tap opens the player and a long press starts multi-select.
     */
    private final class ItemClickHandler implements RecyclerItemClickListener.OnItemClickListener {

        @Override
        public void onItemClick(View v, int position) {

            // Taps are ignored unless the list is idle, and on the header row or a row
            // without a position, which hold no video.
            if(scrollState!=RecyclerView.SCROLL_STATE_IDLE || position<1)
                return;

            if (CheckedItemList.isMultiSelect)
                multi_select(position);
            else {

                // The intent carries the raw adapter position, one above the index of item_path in
                // pathoffiles. For example, a tap at position 3 sends list item 2's path and
                // position 3.
                String item_path = statusItemList.get(position-1).getDATA();

                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                intent.putExtra("path", item_path);
                intent.putStringArrayListExtra("pathoffiles",pathOfFiles);
                intent.putExtra("position",position);
                // 0 marks the list as coming from this fragment; VideoFragmentSaved sends 1.
                intent.putExtra("activityType",0);
                getActivity().startActivity(intent);


            }

        }

        @Override
        public void onItemLongClick(View v, int position) {

            // Set before the idle and header checks, so even an ignored long press marks this
            // fragment as the one CheckedItemList acts for.
            CheckedItemList.activityIdentifier=0;
            CheckedItemList.setContext(mContext);

            if(scrollState!=RecyclerView.SCROLL_STATE_IDLE || position<1)
                return;

            // The first long press clears leftover selections and starts an action mode if none is
            // running. multi_select toggles only while an action mode exists, so this must come
            // before the call below. Later long presses only toggle.
            if (!CheckedItemList.isMultiSelect) {
                CheckedItemList.checkedItemlistString.clear();
                CheckedItemList.isMultiSelect = true;

                if (CheckedItemList.mActionMode == null)
                    CheckedItemList.mActionMode = getActivity().startActionMode(CheckedItemList.mActionModeCallback);
            }
            multi_select(position);
        }
    }


    /**
     * Last RecyclerView scroll state.
     */
    int scrollState;



    /**
     * Attached to each new view in onCreateView; it only stores the newest state for
     * ItemClickHandler to check.
     */
    private final class ScrollStateListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            scrollState=newState;
            Log.v("onScrollStateChanged",newState+"");
            super.onScrollStateChanged(recyclerView,newState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 0 marks this fragment in the shared CheckedItemList; VideoFragmentSaved writes 1, so
        // each lifecycle step here resets it to this fragment.
        CheckedItemList.activityIdentifier=0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.app_fragment_gallery, container, false);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.recyclerView_video);
        videoFragEmpty= (ImageView) rootView.findViewById(R.id.video_frag_empty);

        CheckedItemList.setContext(mContext);
        // Reset for each new view, since a value left from an earlier view could block taps until
        // the next scroll event.
        scrollState=RecyclerView.SCROLL_STATE_IDLE;
        if(checkPermission())
            initVideo();




            // Runs whether or not permission was granted; only initVideo depends on
            // checkPermission. Listeners are added to each newly inflated view.
            CheckedItemList.activityIdentifier=0;
            recyclerView.addOnScrollListener(new ScrollStateListener());
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new ItemClickHandler()));


        return rootView;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so code reading mContext must run while the fragment is attached.
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();

            // A fresh Bundle on each pause. State is stored only when a view with a layout manager
            // exists and returns state, so a pause before any load leaves the key absent.
            mBundleRecyclerViewState = new Bundle();
            Parcelable listState = null;
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
            if (listState != null) {
                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
            }





    }

    /**
     * Acts only for request code 124, pairing permissions and grantResults by index.
     * READ_EXTERNAL_STORAGE is preset as granted and overwritten only by a result reported for it.
     * So a result that does not list that permission still loads the list, while a reported denial
     * shows a toast.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                    Map<String, Integer> perms = new HashMap<>();

                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        initVideo();

                    } else {
                        Toast.makeText(getContext(), "Some Permission is Denied", Toast.LENGTH_SHORT).show();

                    }

                }




    }


    @Override
    public void onResume() {
        super.onResume();

        CheckedItemList.activityIdentifier=0;

        // Reloads from storage on every resume while permission holds. This only checks:
        // onCreateView asked, and asking on each resume would ask again after every answer.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {

            // Both branches load. The non-null branch also notifies, which reaches the adapter
            // initVideo just created, since initVideo reassigns videoAdapter.
            if (videoAdapter != null) {
                initVideo();
                videoAdapter.notifyDataSetChanged();
            } else {
                initVideo();
            }
        }
        // Runs after initVideo so the saved position lands on the layout manager initVideo just
        // installed; applied earlier, it would be discarded with the old one.
        if (mBundleRecyclerViewState != null && recyclerView.getLayoutManager() != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }

    }

    public void setType(int type) {
        this.type = type;
    }
}
