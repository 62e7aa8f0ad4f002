/*
 * Feeds a RecyclerView with rows for a list of StatusItem entries, optionally framed by a header
 * row at position 0 and a footer row at the last position. Adapter positions map to list indexes
 * by subtracting one when a header is present, and getItemViewType chooses which of three holder
 * classes onCreateViewHolder inflates. onBindViewHolder fills each video row with its name, a
 * Glide thumbnail and a scale-in animation, marks the row Selected from values stored in
 * SharedPreferences, and shows a check mark when the item's path is in
 * CheckedItemList.checkedItemlistString.
 */
package epic.full.screen.video.ringtone.galleryvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import epic.full.screen.video.ringtone.R;

import java.util.ArrayList;
import java.util.List;

public class GeneralStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    StatusItem globalMediaObject;
    ArrayList<String> mCheckedItemList;
    private List<StatusItem> videoList;
    Context context;
    private String album_name;
    private boolean mWithHeader,mWithFooter;
    int needForeground,days;
    /**
     * Passed to setDuration, so each thumbnail's scale animation lasts 1000 milliseconds.
     */
    private static final int FADE_DURATION = 1000;
    Bundle bundle = new Bundle();
    ArrayList<String> pathOfFiles;
    public static Glide glid;
    String name,filePath;
    String selected_theme_position;
    private static final int TYPE_HEADER =0;
    private static final int TYPE_ITEM=1;
    private static final int TYPE_FOOTER =2;


    /**
     * Keeps the caller's list by reference, but pathOfFiles is a snapshot of each item's DATA path
     * in list order, so later changes to the list do not reach it. mCheckedItemList is set to a
     * new empty list; the check marks in onBindViewHolder are read from
     * CheckedItemList.checkedItemlistString.
     */
    public GeneralStatusAdapter(List<StatusItem> videoList, ArrayList<String> checkedItemList, Context context, String album_name,
                                boolean WithHeader,boolean WithFooter,int days_count) {

        this.videoList = videoList;
        this.context = context;
        this.album_name = album_name;
        this.mWithHeader = WithHeader;
        this.mWithFooter=WithFooter;
        this.needForeground=days_count;

        pathOfFiles=new ArrayList<>();
        for(int i=0; i < videoList.size(); i++)
        {
            pathOfFiles.add(videoList.get(i).getDATA());
        }
        mCheckedItemList=new ArrayList<String>();

    }

    /**
     * Converts an adapter position to a list index: with a header, position 3 is index 2; without
     * one, the two are equal.
     */
    private int getItemPosition(int position){
        return (mWithHeader)?position-1:position;
    }

    /**
     * True for the last adapter position; getItemViewType consults it only when mWithFooter is
     * set, since without a footer the last position is an ordinary item.
     */
    private boolean isPositionFooter(int position)
    {
        return position==getItemCount()-1;
    }

    /**
     * getItemViewType consults this only when mWithHeader is set, so without a header position 0
     * is an ordinary item.
     */
    private boolean isPositionHeader(int position){
        return (position==0);
    }
    /**
     * Applies the same shift as getItemPosition, so it must not be called for the header or footer
     * rows: there the index would be -1 or the list size, and get throws.
     */
    protected StatusItem getItem(int position){
        return (this.mWithHeader)?videoList.get(position-1):videoList.get(position);
    }

    /**
     * Grows the view from zero to full size on both axes, pivoting on its own center (0.5 of its
     * width and height).
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with both a header and a footer give 7 positions: 0 is the header, 1 to
        // 5 are items and 6 is the footer.
        int totalItemCount = videoList.size();
        totalItemCount = (this.mWithHeader) ? totalItemCount + 1 : totalItemCount;
        return this.mWithFooter? totalItemCount+1 : totalItemCount;
    }

    @Override
    public int getItemViewType(int position) {

        // The header test comes first, so with both flags and an empty list, position 0 is the
        // header and position 1 the footer.
        return (this.mWithHeader && isPositionHeader(position))?TYPE_HEADER:(this.mWithFooter && isPositionFooter(position))?TYPE_FOOTER:TYPE_ITEM;
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
    @SuppressLint({"WrongConstant", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Header rows get no binding and footer rows only receive the context; returning here
        // keeps getItem away from their out-of-range indexes.
        if (holder instanceof headView)
        {
            return;
        }
        else if (holder instanceof footer)
        {
            ((footer)holder).context = context;
            return;
        }
        final StatusItem objects = getItem(position);
        // Overwritten on every bind, so it holds whichever item was bound last, not necessarily
        // one on screen or one that was tapped.
        this.globalMediaObject = getItem(position);

        name = objects.getDISPLAY_NAME();
        final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.vName.setText(name);
        videoViewHolder.vFilePath = objects.getDATA();


        videoViewHolder.context = context;
        // Every video holder receives this same Bundle instance, so data written through one
        // holder is seen through all of them.
        videoViewHolder.bundle = this.bundle;
        // Stores the adapter position, header shift included; the Selected test below compares the
        // stored pos against this value.
        videoViewHolder.position = position;
        // A new listener replaces the old one on each bind, and it re-applies the position
        // captured at bind time.
        videoViewHolder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewHolder.position = position;

            }
        });
        SharedPreferences pref = context.getSharedPreferences("qqqq", Context.MODE_PRIVATE);
        SharedPreferences pref1 = context.getSharedPreferences("pref1", Context.MODE_PRIVATE);
        // When nothing is stored, type defaults to app and pos to 1, so the row at adapter
        // position 2 is marked.
        String type = pref1.getString("type", "app"); // getting String
        int pos = pref1.getInt("pos", 1);

        // Only a stored type "app" marks a row; with any other type no row is marked.
        // The stored pos is compared one higher than itself, matching the shift a header adds:
        // list index i sits at adapter position i+1.
        if (type.equals("app") && (pos + 1) == videoViewHolder.position) {

            videoViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            videoViewHolder.iv_appvideo.setVisibility(View.VISIBLE);
            videoViewHolder.txt_appvideo.setText("Selected");
            videoViewHolder.txt_appvideo.setTextColor(Color.parseColor("#42e75b"));

        } else {
            // Resetting the icon, label and color is needed because a recycled holder may still
            // show the Selected look of another row.
            videoViewHolder.iv_appvideo.setVisibility(View.GONE);
            videoViewHolder.txt_appvideo.setText("set as caller Screen");
            videoViewHolder.txt_appvideo.setTextColor(Color.parseColor("#000000"));

        }
        // Loads a thumbnail from the file path given by getDATA, center-cropped to the image view.
        Glide.with(context).load(objects.getDATA()).apply(RequestOptions.centerCropTransform().centerCrop()).into(videoViewHolder.vImage);
        // The animation restarts on every bind, including each time a row scrolls back into view.
        setScaleAnimation(videoViewHolder.vImage);
        // Matches the exact path string; INVISIBLE hides the mark but keeps its space in the
        // layout, unlike GONE.
        if(CheckedItemList.checkedItemlistString.contains(objects.getDATA()))
        {
            // Index 0 exists here because contains has just matched an entry in the list.
            Log.v("lalla iffffff", CheckedItemList.checkedItemlistString.get(0));
            videoViewHolder.checkedMark.setVisibility(View.VISIBLE);

        }
        else
        {
            videoViewHolder.checkedMark.setVisibility(View.INVISIBLE);
            Log.v("lalla elseeeee", "jdbjkfdakdfbdhsbfuifgfkbfjhfjkdsfhdbkjbckjdsbc");

        }



    }
    /**
     * i is the view type from getItemViewType; the parent is passed only for layout parameters,
     * with attach set to false because RecyclerView attaches the row itself.
     */
    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(i==TYPE_HEADER)
        {
            View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_header, viewGroup, false);
            headView viewHolder = new headView(listItem);
            return viewHolder;

        }
        else if(i==TYPE_FOOTER)
        {
            View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_footer, viewGroup, false);
            footer viewHolder = new footer(listItem);
            return viewHolder;
        }
        else
        {
            View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_video_item_new1, viewGroup, false);
            GeneralStatusAdapter.VideoViewHolder viewHolder = new VideoViewHolder(listItem);
            listItem.setTag(viewHolder);
            return viewHolder;

        }
    }
    /**
     * Carries no bound data; onBindViewHolder returns before touching its fields.
     */
    public class headView extends RecyclerView.ViewHolder
    {
        protected TextView vName;
        protected Context context;
        protected Bundle bundle;
        protected int position;

        public headView(View itemview)
        {
            super(itemview);
        }

    }

    /**
     * Only context is set, in onBindViewHolder.
     */
    public class footer extends RecyclerView.ViewHolder
    {
        protected Context context;
        protected int position;
        public footer(View itemview)
        {
            super(itemview);
        }
    }
    /**
     * Looks up its child views once, at construction, so binding does not repeat findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{

        protected TextView vNew;
        protected TextView vDetails;
        protected ImageView vImage;
        protected TextView vName;
        public LinearLayout linear_layout;
        ImageView checkedMark,iv_appvideo;
        TextView txt_appvideo;
        protected String vFilePath;
        protected String vFilePath1;
        protected Context context;
        protected Bundle bundle;
        protected int position;
        @SuppressLint("WrongConstant")
        public VideoViewHolder(final View itemView) {
            super(itemView);
            vName = (TextView) itemView.findViewById(R.id.media_name);
            vImage = (ImageView) itemView.findViewById(R.id.media_img_bck);
            vDetails = (TextView) itemView.findViewById(R.id.media_details);
            checkedMark= (ImageView) itemView.findViewById(R.id.checked_item);
            linear_layout=(LinearLayout)itemView.findViewById(R.id.card_view);
            iv_appvideo=(ImageView)itemView.findViewById(R.id.iv_appvideo);
            txt_appvideo=(TextView)itemView.findViewById(R.id.txt_appvideo);

            // A tap copies this row's vFilePath into the adapter's filePath field, so filePath
            // holds the path of the row tapped most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")

                @Override
                public void onClick(View v) {

                    Log.d("qqqqqqq","qq"+vFilePath);
                    filePath=vFilePath;

                }
            });


        }
    }

}
