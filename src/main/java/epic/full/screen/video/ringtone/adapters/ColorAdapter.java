/*
 * Lists bundled videos as thumbnails, with an ad slot after every two videos. getItemViewType
 * marks each position where position % 3 == 2 as an ad, and getItemCount adds those slots. The
 * bind maps the remaining positions back to list indexes and loads a thumbnail named after the
 * video file. setTheme uses the "alvideo" flag to decide which stored URI is current.
 */
package epic.full.screen.video.ringtone.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.Videos;

import java.io.File;
import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Videos> asset_path;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int width, height;
    private final Context mContext;
    public static final int AD_DISPLAY_FREQUENCY = 3;
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;

    public ColorAdapter(Context context, ArrayList<Videos> asset_path) {
        this.mContext = context;
        this.asset_path = asset_path;
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 2, 5, 8 and so on are ad slots.
        return position % AD_DISPLAY_FREQUENCY == 2 ? AD_TYPE : POST_TYPE;
    }

    /**
     * One ad slot follows each pair of videos, so every video gets a position.
     */
    public int getItemCount() {
        // For example, 5 videos give 5 + 2 = 7 positions: 0, 1, ad, 3, 4, ad, 6.
        return asset_path.size() + asset_path.size() / 2;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.svideo_row, parent, false);

        if (viewType == AD_TYPE) {

            // The ad slot keeps an empty row; the bind leaves it alone.
            return new RecyclerView.ViewHolder(view) {
            };


        } else {
            // Video rows are inflated again into a MyViewHolder; the view inflated above serves
            // only the ad slot.
            MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.svideo_row, parent, false));
            return myViewHolder;
        }
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() != AD_TYPE) {
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // Sizes scale from a 1080x1920 reference with integer division. On a 720x1280 screen
            // the box is 1028*720/1080 = 685 by 570*1280/1920 = 380 pixels, with a 6-pixel top
            // margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1028 * width / 1080, 570 * height / 1920);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0, 10 * height / 1920, 0, 0);
            viewHolder.relvid.setLayoutParams(layoutParams);
            viewHolder.relvid.setPadding(13 * width / 1080, 10 * height / 1920, 13 * width / 1080, 15 * height / 1920);


            // Every third slot is an ad slot, so shift the index back into the video list
            String path = asset_path.get(position - position / AD_DISPLAY_FREQUENCY).getPath();

            File file = new File(path);
            String assetname = file.getName();
            String baseName = assetname.substring(0, assetname.lastIndexOf("."));
            String thumb = "file:///android_asset/thumb/" + baseName + ".png";

            Glide.with(mContext).load(thumb).into(viewHolder.imageView);

        }


    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout relvid;


        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.vidImage);
            relvid = view.findViewById(R.id.relvid);

        }
    }

    public String setTheme() {

        // alvideo defaults to false here. The stored video or color URI is returned, or an empty
        // string when none is stored.
        boolean video = sharedpreferences.getBoolean("alvideo", false);

        if (video) {
            return sharedpreferences.getString("videouri", "");
        }

        return sharedpreferences.getString("coloruri", "");
    }


}
