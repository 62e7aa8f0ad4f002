/*
 * Lists background images from asset-relative paths, one bg_row per entry, each loaded by Glide
 * from its asset URI. setTheme turns the stored background choice into a loadable URI, and each
 * bind stores that result in the path field.
 */
package epic.full.screen.video.ringtone.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import epic.full.screen.video.ringtone.R;

import java.util.ArrayList;

public class BGAdapter extends RecyclerView.Adapter<BGAdapter.MyViewHolder> {
    /**
     * The list is held by reference, so the item count follows its current size.
     */
    private final ArrayList<String> asset_path;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    String path;
    SharedPreferences.Editor editor;
    int width, height;
    private final Context mContext;

    public BGAdapter(Context context, ArrayList<String> asset_path) {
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
        path = setTheme();
        Glide.with(mContext).load(Uri.parse("file:///android_asset/" + asset_path.get(position))).into(holder.imageView);
    }


    public int getItemCount() {
        return asset_path.size();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MyViewHolder(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bg_row, parent, false));
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout relbg;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.gridImage);
            relbg = view.findViewById(R.id.relbg);
        }
    }

    /**
     * Returns the bundled bg14 asset when no bgThemePath is stored. Otherwise it returns the path
     * as is when boolTheme is true, or with the asset URI prefix when it is false. A stored
     * boolTheme without a path still yields the default.
     */
    public String setTheme() {
        String defa = "file:///android_asset/theme/bg14.png";
        boolean boolTheme = sharedpreferences.getBoolean("boolTheme", false);

        String path = sharedpreferences.getString("bgThemePath", null);

        if (path == null) {
            return defa;
        }
        if (boolTheme) {
            return path;
        } else {
            return "file:///android_asset/" + path;
        }

    }
}
