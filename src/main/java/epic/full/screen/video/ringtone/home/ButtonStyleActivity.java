package epic.full.screen.video.ringtone.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.adapters.CallAdapter;
import epic.full.screen.video.ringtone.util.Constant;
import epic.full.screen.video.ringtone.util.RVGridSpacing;
import epic.full.screen.video.ringtone.util.RecyclerTouchListener;

import java.io.IOException;
import java.util.ArrayList;

public class ButtonStyleActivity extends AppCompatActivity{
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    ArrayList<String> tPath = new ArrayList<>();

    Context context;
    RecyclerView rcv;
    CallAdapter adapter;
    RelativeLayout toolbar;
    ImageView back;
    int width, height;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_style);
        context = this;

        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        rcv = (RecyclerView) findViewById(R.id.rcvcall);
        rcv.setLayoutManager(new GridLayoutManager(context, 2));

        int spacing = 10;
        width = getResources().getDisplayMetrics().widthPixels;
        // Spacing scales from 10 px on a 1080 px wide screen; at 720 px, 10 * 720 / 1080 gives 6
        // after integer division.
        rcv.addItemDecoration(new RVGridSpacing(2, (spacing * width / 1080), true));

        populateThumb();

        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String url_scall = "file:///android_asset/" + tPath.get(position);
                // Position 3 gives c3/0.png here and c3/1.png on the next line, both under
                // Constant.callFolder.
                String url_cgreen = "file:///android_asset/" + Constant.callFolder + "/c" + position + "/0.png";
                String url_red = "file:///android_asset/" + Constant.callFolder + "/c" + position + "/1.png";

                editor.putString(Constant.scall, url_scall);
                editor.putString(Constant.cgreen, url_cgreen);
                editor.putString(Constant.cred, url_red);
                // commit writes synchronously, so the choice is saved before the screen finishes.
                editor.commit();

                finish();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }


    /**
     * If listing the assets fails, thumbFiles stays empty and the grid shows nothing.
     */
    public void populateThumb() {
        String[] thumbFiles;
        thumbFiles = new String[0];
        // Cleared so a second call does not append the same paths twice.
        tPath.clear();

        try {
            thumbFiles = getApplicationContext().getResources().getAssets().list(Constant.cthumbFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each entry is a bare file name, so the folder is prefixed to form the asset path the
        // click handler uses.
        for (String file : thumbFiles) {
            tPath.add(Constant.cthumbFolder + "/" + file);
        }

        if (tPath != null) {
            adapter = new CallAdapter(context, tPath);
            rcv.setAdapter(adapter);
        }
    }

}
