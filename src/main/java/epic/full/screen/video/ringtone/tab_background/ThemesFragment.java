/*
 * Shows a grid of background themes and saves the one the user taps. GetThemesTask first puts up a
 * progress dialog. It then decodes one background bitmap per theme number, from drawables named by
 * a prefix plus that number, into array_themes, and posts message 0 to DataHandler. The handler
 * attaches a ThemesAdapter over that list and dismisses the dialog; onPostExecute dismisses it as
 * well. A tap saves the tapped position under THEME_NO and refreshes the adapter.
 */
package epic.full.screen.video.ringtone.tab_background;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import epic.full.screen.video.ringtone.CustomProgressDialog;
import epic.full.screen.video.ringtone.LittlePrincessHelper;
import epic.full.screen.video.ringtone.Preferences_Value;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.adapter.ThemesAdapter;
import epic.full.screen.video.ringtone.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesFragment extends Fragment {
    GetThemesTask get_themes_task;
    ThemesClass themes_data;
    ThemesAdapter themes_adapter;
    /**
     * Filled in doInBackground and handed to the adapter. It is cleared before each fill so that
     * reloading does not duplicate the themes.
     */
    ArrayList<ThemesClass> array_themes = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView txt_app_header;
    private CustomProgressDialog mCustomProgressDialog;
    private Handler data_handler = new DataHandler();
    GridView gridview;
    /**
     * Static, so each onCreateView overwrites these typefaces for every reader.
     */
    public static Typeface roboto_font_type;
    public static Typeface aller_font_type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_set_background_frag, container, false);
        roboto_font_type = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        aller_font_type = Typeface.createFromAsset(getActivity().getAssets(), "aller_rg.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setupActionbar();
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        gridview = (GridView) rootView.findViewById(R.id.gridview_back);
        get_themes_task = new GetThemesTask();
        get_themes_task.execute();
        gridview.setOnItemClickListener(new ItemClickListener());
        return rootView;
    }
    private void setupActionbar()
    {
    }

    public void showProgressBar() {

        // Creates a dialog only when none exists yet, then shows it.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(getActivity());
        }
        mCustomProgressDialog.show("");
    }

    /**
     * Does nothing if no dialog was ever created, so it can be called from both the handler and
     * onPostExecute.
     */
    public void dismissProgressBar() {

        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss("");
        }
    }
    public class GetThemesTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground starts, so the dialog is visible while
            // the bitmaps decode.
            showProgressBar();
        }
        @Override
        public String doInBackground(String... arg0) {
            try {


                array_themes.clear();
                // Counts from 1 to total_theme inclusive. With a total of 4, it loads the
                // drawables named prefix+1 through prefix+4, and their theme_no values are 1 to 4.
                for(int i=1; i<=LittlePrincessHelper.total_theme; i++)
                {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(LittlePrincessHelper.theme_bg_img_prefix+i, "drawable", getActivity().getPackageName()));
                    themes_data = new ThemesClass();
                    themes_data.theme_no = i;
                    themes_data.theme_bg = bmp;
                    array_themes.add(themes_data);
                }
                // Skipped if any decode throws. In that case only onPostExecute clears the dialog.
                data_handler.sendMessage(data_handler.obtainMessage(0));


            } catch (Exception ex) {
                ex.printStackTrace();

            }

            return null;

        }
        @Override
        protected void onPostExecute(String s) {
            // A second dismissal point, covering the case where the handler message was never sent
            // because of an exception.
            dismissProgressBar();
        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener
    {

        public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
            // Saves the 0-based grid position. The first tile stores 0 while its theme_no is 1.
            Preferences_Value.setThemeNo("THEME_NO", position, getActivity());
            // Clicks can only reach this line after DataHandler has set themes_adapter, because
            // the grid has no items before then.
            themes_adapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "theme selected", Toast.LENGTH_SHORT).show();


        }

    }

    class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no themes loaded, no adapter is attached, but the dialog below is still
                    // dismissed.
                    if(array_themes.size() > 0)
                    {
                        themes_adapter = new ThemesAdapter(getActivity(), R.layout.theme_grid_raw_new, array_themes);
                        gridview.setAdapter(themes_adapter);
                    }
                    dismissProgressBar();
                    break;
                // Message 99 only closes the dialog.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };
}
