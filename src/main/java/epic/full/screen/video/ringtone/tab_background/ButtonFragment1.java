/*
 * Shows a grid of call-button themes and saves the one the user taps. onCreateView loads fonts and
 * preferences, then starts GetThemesTask. The task decodes a receive bitmap and an end bitmap for
 * each theme number from drawables named by a prefix plus that number, and collects them in
 * array_themes. It then posts message 0 to DataHandler, which builds a ButtonAdapter over that
 * list and attaches it to the grid. A tap saves the tapped grid position under BUTTON_THEME_NO and
 * refreshes the adapter.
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
import epic.full.screen.video.ringtone.adapter.ButtonAdapter;
import epic.full.screen.video.ringtone.classes.ThemesClass;

import java.util.ArrayList;

public class ButtonFragment1 extends Fragment {
    GetThemesTask get_themes_task;
    ThemesClass themes_data;
    ButtonAdapter buttonAdapter;
    /**
     * Filled by the background task and then read by the adapter. It is cleared at the start of
     * each load so that a repeated onCreateView does not append a second set of themes.
     */
    ArrayList<ThemesClass> array_themes = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView txt_app_header;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Gets the task's completion message, so the adapter is attached in handleMessage and not
     * inside doInBackground.
     */
    private Handler data_handler = new DataHandler();
    GridView gridview;
    /**
     * Static, so each onCreateView replaces these typefaces for every reader of the fields.
     */
    public static Typeface roboto_font_type;
    public static Typeface aller_font_type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_set_button_frag, container, false);
        roboto_font_type = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        aller_font_type = Typeface.createFromAsset(getActivity().getAssets(), "aller_rg.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setupActionbar();
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        gridview = (GridView) rootView.findViewById(R.id.btn_gridview);
        get_themes_task = new GetThemesTask();
        // The load starts before the view is returned. The grid stays empty until DataHandler gets
        // message 0.
        get_themes_task.execute();
        gridview.setOnItemClickListener(new ItemClickListener());
        return rootView;
    }
    private void setupActionbar()
    {
    }

    public class GetThemesTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute()
        {
        }
        @Override
        public String doInBackground(String... arg0) {
            try {


                array_themes.clear();
                // Theme numbers run from 1 to button_total_theme inclusive. With a total of 3, the
                // drawables looked up are prefix+1, prefix+2 and prefix+3.
                for(int i=1; i<=LittlePrincessHelper.button_total_theme; i++)
                {
                    Bitmap receiveBmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(LittlePrincessHelper.theme_receive_img_prefix+i, "drawable", getActivity().getPackageName()));
                    Bitmap endBmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(LittlePrincessHelper.theme_end_img_prefix+i, "drawable", getActivity().getPackageName()));
                    themes_data = new ThemesClass();
                    themes_data.theme_no = i;
                    themes_data.theme_receive_button = receiveBmp;
                    themes_data.theme_end_button = endBmp;
                    array_themes.add(themes_data);
                }
                // Posted only after the loop finishes. An exception anywhere in the loop jumps
                // past this line, and the grid then never gets an adapter.
                data_handler.sendMessage(data_handler.obtainMessage(0));


            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // The return value is not used; completion is signalled by the handler message.
            return null;

        }

    }
    class ItemClickListener implements AdapterView.OnItemClickListener
    {

        public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
            // Stores the 0-based grid position, not theme_no. Tapping the first tile saves 0, even
            // though that tile's theme_no is 1.
            Preferences_Value.setButtonNo("BUTTON_THEME_NO", position, getActivity());
            // Redraws the tiles so the new choice can be shown. Taps only arrive once an adapter
            // is set, because the grid has no items before then.
            buttonAdapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "theme selected", Toast.LENGTH_SHORT).show();


        }

    }

    class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty list leaves the grid with no adapter at all.
                    if(array_themes.size() > 0)
                    {
                        buttonAdapter = new ButtonAdapter(getActivity(), R.layout.list_button_frag_new, array_themes);
                        gridview.setAdapter(buttonAdapter);
                    }

                    break;
                // Message 99 is accepted here but does nothing.
                case 99:
                    break;
            }
        }
    };
}
