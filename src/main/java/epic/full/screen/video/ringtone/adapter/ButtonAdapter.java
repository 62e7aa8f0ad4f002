/*
 * Feeds a list of call-button themes to a list view. Each row shows a theme's receive and end
 * button images and marks the row whose index equals the number saved under BUTTON_THEME_NO in
 * Preferences_Value. Rows are recycled through a ViewHolder kept in the view's tag.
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

import epic.full.screen.video.ringtone.Preferences_Value;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.classes.ThemesClass;

import java.util.ArrayList;

public class ButtonAdapter extends BaseAdapter {


    public LayoutInflater mInflater;
    ThemesClass class_data;
    ArrayList<ThemesClass> array_class = new ArrayList<>();

    Bitmap bmp_theme_bg, bmp_button_receive, bmp_button_end;

    int selected_theme_position;

    private Context mContext;

    @SuppressLint("WrongConstant")
    public ButtonAdapter(Context context, int textViewResourceId, ArrayList<ThemesClass> objects) {
        mContext = context;
        // Keeps the caller's list object itself, so later changes to that list appear after the
        // next refresh.
        array_class = objects;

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
    public View getView(final int position, View convertView, ViewGroup parent)  {
        View vi = convertView;
        ViewHolder holder;

        // Inflates a row and caches its child views only when no view is offered for reuse; a
        // recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = mInflater.inflate(R.layout.list_button_frag_new, null);
            holder.img_btn_receive = (ImageView) vi.findViewById(R.id.receive_btn);
            holder.img_btn_end = vi.findViewById(R.id.reject_btn);
            holder.img_selected = (ImageView) vi.findViewById(R.id.themes_row_btn_selected);
            holder.tv_selected_btn = (TextView) vi.findViewById(R.id.tv_selected_btn);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        try {
            // class_data and the bitmap fields are scratch values that are overwritten on every
            // bind.
            class_data = getItem(position);

            bmp_theme_bg = class_data.theme_bg;
            bmp_button_receive = class_data.theme_receive_button;
            bmp_button_end = class_data.theme_end_button;


            holder.img_btn_receive.setImageBitmap(bmp_button_receive);
            holder.img_btn_end.setImageBitmap(bmp_button_end);



            // Read on every bind, so a newly saved choice is marked once the list redraws; e.g. a
            // saved 2 marks only the third row.
            selected_theme_position = Preferences_Value.getButtonNo("BUTTON_THEME_NO", mContext);
            if (selected_theme_position == position) {
                holder.tv_selected_btn.setTextColor(Color.parseColor("#42e75b"));
                holder.tv_selected_btn.setText("Selected");
                holder.img_selected.setVisibility(View.VISIBLE);
            } else {
                holder.tv_selected_btn.setTextColor(Color.parseColor("#000000"));
                holder.tv_selected_btn.setText("Select Button Style");
                holder.img_selected.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any failure while binding is printed, and the row is returned showing whatever it
            // held before.
            ex.printStackTrace();


        }
        return vi;
    }

    public class ViewHolder {
        ImageView img_btn_receive, img_btn_end, img_wallpaper, img_selected;
        TextView tv_selected_btn;
        RelativeLayout rel_main_layout;
    }
}
