/*
 * Supplies grid cells for a list of ThemesClass entries; each cell shows the entry's theme_bg
 * bitmap and a label telling whether its position matches the theme number stored under the key
 * THEME_NO. getCount and getItem read the caller's list directly, so changes to that list appear
 * once the grid refreshes. getView inflates a cell only when no recycled view is given, and
 * otherwise reuses the ViewHolder kept as the view's tag.
 */
package epic.full.screen.video.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import epic.full.screen.video.ringtone.Preferences_Value;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesAdapter extends BaseAdapter {

    private Context mContext;
    ThemesClass class_data;
    ArrayList<ThemesClass> array_class = new ArrayList<ThemesClass>();
    public LayoutInflater mInflater;
    Bitmap bmp_theme_bg;
    Bitmap bmp_button_receive;
    Bitmap bmp_button_end;
    int selected_theme_position;

    @SuppressLint("WrongConstant")
    public ThemesAdapter(Context context, int textViewResourceId, ArrayList<ThemesClass> array_class) {
        mContext = context;
        this.array_class = array_class;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return array_class.size();
    }

    public ThemesClass getItem(int position) {
        return array_class.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            // inflate the layout
            convertView = mInflater.inflate(R.layout.theme_grid_raw_new, null);
            holder.img_wallpaper = (ImageView) convertView.findViewById(R.id.themes_row_image);
            holder.img_selected = (ImageView) convertView.findViewById(R.id.themes_row_img_selected);
            holder.tv_selected_img = (TextView) convertView.findViewById(R.id.tv_selected_img);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();

        }

        // Any exception while binding is caught and printed, and the view is still returned, so a
        // cell keeps whatever values were set before the failure.
        try {
            class_data = getItem(position);
            bmp_theme_bg = class_data.theme_bg;
            holder.img_wallpaper.setImageBitmap(bmp_theme_bg);
            // The bitmap is first set directly and then also handed to Glide, which loads it into
            // the same ImageView.
            Glide.with(mContext).load(bmp_theme_bg).into(holder.img_wallpaper);
            // The stored theme number is read again for every cell and compared with the 0-based
            // position, so a stored value of 2 marks the third cell as Selected and gives every
            // other cell the default label.
            selected_theme_position = Preferences_Value.getThemeNo(
                    "THEME_NO", mContext);
            if (selected_theme_position == position) {
                holder.tv_selected_img.setTextColor(Color.parseColor("#42e75b"));
                holder.tv_selected_img.setText("Selected");
                holder.img_selected.setVisibility(View.VISIBLE);

            } else {
                // Resetting text, color and visibility here is needed because a recycled cell may
                // still show the Selected state of another position.
                holder.tv_selected_img.setTextColor(Color.parseColor("#000000"));
                holder.tv_selected_img.setText("Set as caller Screen");
                holder.img_selected.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * getView fills tv_selected_img, img_wallpaper and img_selected when it inflates a cell, and
     * stores the holder as the cell's tag.
     */
    public class ViewHolder {
        TextView tv_selected_img;
        ImageView img_wallpaper;
        ImageView img_selected;
        RelativeLayout rel_main_layout;
        ImageView img_btn_receive;
        ImageView img_btn_end;
    }
}
