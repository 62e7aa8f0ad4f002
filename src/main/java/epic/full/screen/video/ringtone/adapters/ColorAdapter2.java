/*
 * Lists videos as portrait thumbnails, one per entry with no ad slots. Each bind sizes the row,
 * then picks the thumbnail source from the video's path: files under /storage are loaded directly
 * by Glide, and others use a bundled thumbnail named after the video's title. setTheme returns the
 * stored video or color URI according to the "alvideo" flag.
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

import java.util.ArrayList;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.MyViewHolder> {
    private final ArrayList<Videos> asset_path;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int width, height;
    private final Context mContext;

    public ColorAdapter2(Context context, ArrayList<Videos> asset_path) {
        this.mContext = context;
        this.asset_path = asset_path;
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both sides scale with screen width only, keeping the 500:860 shape. On a 720-pixel-wide
        // screen the box is 500*720/1080 = 333 by 860*720/1080 = 573 pixels, with a 6-pixel top
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(500 * width / 1080, 860 * width / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 10 * width / 1080, 0, 0);
        holder.relvid.setLayoutParams(layoutParams);

        Videos getpath = asset_path.get(position);

        String path = getpath.getPath();

        String thumb = "";

        // Videos on external storage are shown directly; bundled ones use their asset thumbnail
        if (path.startsWith("/storage")) {
            thumb = path;
        } else {
            String name = getpath.getTitle();
            thumb = "file:///android_asset/thumb/" + name + ".png";

        }
        Glide.with(mContext).load(thumb).into(holder.imageView);
        // Center-crop fills the fixed box, trimming the image rather than leaving empty bands.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    public int getItemCount() {
        return asset_path.size();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MyViewHolder(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.svideo_row, parent, false));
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

        // alvideo defaults to false, and an empty string is returned when the chosen URI has not
        // been stored.
        boolean video = sharedpreferences.getBoolean("alvideo", false);

        if (video) {
            return sharedpreferences.getString("videouri", "");
        }

        return sharedpreferences.getString("coloruri", "");
    }


}
