/*
 * Binds each Model_Video to a grid tile and sets the tile's label from the selection stored in the
 * "pref1" preferences. When the stored type is "gallery", the tile whose position equals the
 * stored pos plus one is marked Selected. Every other tile is then labelled "set as caller
 * Screen". A transparent rl_select layer on each tile takes the tap and starts the player with
 * that tile's path and position.
 */
package epic.full.screen.video.ringtone.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.videos.VideoPlayActivity;

import java.util.ArrayList;

/**
 * RecyclerView adapter for video tiles. Tapping a tile opens VideoPlayActivity with that video's
 * path and position.
 */
public class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.ViewHolder> {
    ArrayList<String> pathOfFiles = new ArrayList<>();
    ArrayList<Model_Video> al_video;
    Context context;
    Activity activity;
    SharedPreferences preferences;
    String selected_theme_position;

    public Adapter_VideoFolder(Context context, ArrayList<Model_Video> al_video, Activity activity) {
        this.al_video = al_video;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Adapter_VideoFolder.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_videos_new, parent, false);
        Adapter_VideoFolder.ViewHolder vh = new Adapter_VideoFolder.ViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        Glide.with(context).load("file://" + al_video.get(position).getStr_thumb()).into(holder.iv_image);
        // Read on every bind, so a changed selection appears as tiles are rebound.
        SharedPreferences pref = context.getSharedPreferences("pref1", Context.MODE_PRIVATE);
        String type = pref.getString("type", "app");
        int pos = pref.getInt("pos", 1);
        // For any other type, including the default "app", this bind leaves the label views as
        // they were.
        if (type.equals("gallery")) {
            // The stored pos is one behind the adapter position. With pos 2 stored, the tile at
            // position 3 is marked.
            if (pos + 1 == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.iv_appvideo1.setVisibility(View.VISIBLE);
                holder.txt_appvideo1.setText("Selected");
                holder.txt_appvideo1.setTextColor(Color.parseColor("#42e75b"));
            } else {
                holder.iv_appvideo1.setVisibility(View.GONE);
                holder.txt_appvideo1.setText("set as caller Screen");
                holder.txt_appvideo1.setTextColor(Color.parseColor("#000000"));
            }
        }

        // At alpha 0 the layer is invisible but still gets touches, so it catches taps across the
        // tile without covering the thumbnail.
        holder.rl_select.setAlpha(0);
        holder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent in = new Intent(context, VideoPlayActivity.class);

                // The position captured at bind time selects the video that is passed on.
                in.putExtra("path", al_video.get(position).getStr_path());
                in.putStringArrayListExtra("pathoffiles", pathOfFiles);
                in.putExtra("position", position);
                in.putExtra("activityType", 1);
                // Marks the launch as coming from the gallery list, the same "type" value that the
                // labelling above checks for.
                in.putExtra("type", "gallery");


                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(in);


            }
        });

    }


    @Override
    public int getItemCount() {
        return al_video.size();
    }

    /**
     * Holds the tile's views, looked up once per created view and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_image;
        ImageView iv_appvideo1;
        TextView tv_selected_video, txt_appvideo1;
        RelativeLayout rl_select;

        public ViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            iv_appvideo1 = (ImageView) view.findViewById(R.id.iv_appvideo1);
            txt_appvideo1 = (TextView) view.findViewById(R.id.txt_appvideo1);
        }
    }
}
