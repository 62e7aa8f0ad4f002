/*
 * Lists every file in the theme asset folder as a two-column grid and, on a tap, stores that
 * file's asset path and closes the screen. The paths are gathered into tPath once in onCreate,
 * before the adapter is set. Tap positions index the same list, so the adapter and the click
 * handler must keep the same order. Long presses do nothing.
 */
package epic.full.screen.video.ringtone.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.adapters.BGAdapter;
import epic.full.screen.video.ringtone.util.RVGridSpacing;
import epic.full.screen.video.ringtone.util.RecyclerTouchListener;

/**
 * Lets the user pick the call screen's background from the pictures in assets/theme. The choice
 * is stored as an asset path in MyPrefs and the screen closes.
 */
public class WallpaperThemeBackgroundActivity extends AppCompatActivity {

    static final String THEME_FOLDER = "theme";
    ArrayList<String> tPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_style);
        final SharedPreferences.Editor editor = getSharedPreferences(HomeMainActivity.MyPREFERENCES, MODE_PRIVATE).edit();

        RecyclerView rcv = findViewById(R.id.rcvcall);
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing scales with screen width against a 1080-pixel baseline: on a 720-pixel-wide
        // screen, 10*720/1080 gives 6 pixels, and integer division rounds down.
        rcv.addItemDecoration(new RVGridSpacing(2, 10 * getResources().getDisplayMetrics().widthPixels / 1080, true));

        try {
            for (String file : getAssets().list(THEME_FOLDER)) {
                tPath.add(THEME_FOLDER + "/" + file);
            }
        } catch (IOException e) {
            // On an IOException the grid is built from whatever paths were added, possibly none.
            e.printStackTrace();
        }
        rcv.setAdapter(new BGAdapter(this, tPath));

        rcv.addOnItemTouchListener(new RecyclerTouchListener(this, rcv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // An asset path: boolTheme false tells the readers to prefix the asset root.
                editor.putString("bgThemePath", tPath.get(position));
                editor.putBoolean("boolTheme", false);
                // commit writes both keys together and synchronously before the screen closes.
                editor.commit();
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
}
