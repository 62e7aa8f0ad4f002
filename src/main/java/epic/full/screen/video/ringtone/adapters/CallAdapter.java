/*
 * Shows a grid of call-button images from asset-relative paths and marks the one whose asset URI
 * matches the stored Constant.scall choice. Each bind builds the entry's full asset URI, compares
 * it with setTheme's result, toggles the marker, then loads the image with Glide.
 */
package epic.full.screen.video.ringtone.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.Constant;

import java.util.ArrayList;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.MyViewHolder> {

    private final ArrayList<String> asset_path;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    String path;
    SharedPreferences.Editor editor;
    int width, height;
    private final Context mContext;

    public CallAdapter(Context context, ArrayList<String> asset_path) {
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

        String assetUri = "file:///android_asset/" + this.asset_path.get(position);
        path = setTheme();
        // The marker is shown only when this entry's URI equals the stored selection; a reused
        // row loses the marker it had.
        if (path.equals(assetUri)) {
            holder.ivselected.setVisibility(View.VISIBLE);
        } else {
            holder.ivselected.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(assetUri).into(holder.imageView);
    }


    public int getItemCount() {
        return asset_path.size();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MyViewHolder(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_layout_wallpaper, parent, false));
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, ivselected;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivcallitem);
            ivselected = view.findViewById(R.id.ivselected);
        }
    }

    /**
     * With nothing stored under Constant.scall, the first entry's URI is returned, so the first
     * item shows as selected. Here it is called only from binds, and an empty list has none, so
     * get(0) is not reached in that case.
     */
    public String setTheme() {
        return sharedpreferences.getString(Constant.scall, "file:///android_asset/" + asset_path.get(0));
    }
}
