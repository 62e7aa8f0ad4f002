/*
 * Home screen that sends the user to the app's feature screens, showing an interstitial ad between
 * the tap and the navigation when one is loaded. Each entry point stores a destination code in
 * ad_code and then either starts its activity at once or shows the ad; the ad's close callback
 * reads the same code and starts the matching screen. On creation it asks for call-related
 * permissions one at a time, with onActivityResult driving the next step. It keeps the
 * Enable/Disable control and the "inCall" preference in step with whether the app is the default
 * dialer or, where that route is not supported, whether it has notification listener access. A
 * broadcast carrying ACTION_CLOSE finishes the screen.
 */
package epic.full.screen.video.ringtone.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.ChangeConsent_Activity;
import epic.full.screen.video.ringtone.commons.Epic_const;
import epic.full.screen.video.ringtone.commons.PrefManager;
import epic.full.screen.video.ringtone.commons.Privacy_Policy_activity;
import epic.full.screen.video.ringtone.home.AppVideosListActivity;
import epic.full.screen.video.ringtone.home.ButtonStyleActivity;
import epic.full.screen.video.ringtone.home.CarouselPagerAdapter;
import epic.full.screen.video.ringtone.service.DailyService;
import epic.full.screen.video.ringtone.util.ColorCallUtil;
import epic.full.screen.video.ringtone.util.Help;
import epic.full.screen.video.ringtone.util.MyUtils;
import epic.full.screen.video.ringtone.videos.VideoListActivity;

public class HomeMainActivity extends AppCompatActivity {

    public final static int LOOPS = 1;
    LinearLayout linMyVideos, linWallpapers, linPreivewTheme, linButtons, linActiveDeactive;
    /**
     * Name of the preferences file that holds the "inCall", "alvideo", "videouri", "coloruri",
     * "boolTheme" and "bgThemePath" keys read by this screen.
     */
    public final static String MyPREFERENCES = "MyPrefs";
    Context cn;
    Activity activity;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static boolean call = false;
    TextView txtActiveDeactive;
    /**
     * Filled in by deviceCheck for the detected brand; PACKAGE_NAME and PACKAGE_ACITIVITY are read
     * only when the auto-start dialog's allow button is tapped, so they hold whatever the last
     * matching branch assigned.
     */
    String TITLE, PACKAGE_NAME, PACKAGE_ACITIVITY;
    ImageView imgActiveDeactive;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Cached copy of the "inCall" preference, re-read in init and at the start of onoffDialer
     * before it is used.
     */
    boolean in = false;
    Toolbar toolbar;
    String uri;
    private CloseReceiver closeReceiver;
    /**
     * Action string that CloseReceiver listens for; sending a broadcast with it finishes this
     * activity.
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    CardView btnViewAllVideos;
    public static int count = 30;
    PrefManager prefManager;
    InterstitialAd mInterstitialAd1;
    public static String id = "FullScreenVideoRingtone";
    Context context;
    public static int FIRST_PAGE;
    public CarouselPagerAdapter adapter;
    public ViewPager pager;
    SharedPreferences spref;
    /**
     * Read from the "pref_ads" file in onCreate; 0 gives ordinary ad requests, and any other value
     * adds the non-personalized extras bundle.
     */
    int ads_const;
    RelativeLayout layout;
    /**
     * Destination chosen by the last tap: 1 video list, 2 wallpapers, 3 theme preview, 4 button
     * styles, 5 all app videos, 6 settings. The ad close callback reads it to decide where to go.
     */
    int ad_code;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; both must stay in matching lifecycle
        // callbacks so the receiver is registered exactly once per instance.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Starts loading the next interstitial; the result is only used later through isLoaded in the
     * tap handlers.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest;
        // With ads_const at 0 the request carries no extras; otherwise the AdMob adapter gets the
        // bundle from getNonPersonalizedAdsBundle.
        if (ads_const == 0) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd1.loadAd(adRequest);

        } else {

            adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();

            mInterstitialAd1.loadAd(adRequest);

        }
    }

    /**
     * Extras bundle with "npa" set to "1", the AdMob network-extras flag for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        cn = this;
        context = this;
        activity = this;


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);

        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);


        prefManager = new PrefManager(this);

        linActiveDeactive = findViewById(R.id.linActiveDeactive);
        txtActiveDeactive = findViewById(R.id.txtActiveDeactive);
        imgActiveDeactive = findViewById(R.id.imgActiveDeactive);
        linMyVideos = findViewById(R.id.linMyVideos);
        linWallpapers = findViewById(R.id.linWallpapers);
        linPreivewTheme = findViewById(R.id.linPreivewTheme);
        linButtons = findViewById(R.id.linButtons);
        btnViewAllVideos = findViewById(R.id.btnViewAllVideos);
        pager = findViewById(R.id.myviewpager);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // Missing key defaults to 0, so a fresh install sends plain requests.
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);

        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);

        // The close listener and the first load happen only when this condition holds. Otherwise
        // no ad is ever loaded, isLoaded stays false, and every tap navigates straight away.
        if (!prefManager.getvalue() && Epic_const.isActive_adMob) {
            mInterstitialAd1.setAdListener(new AdListener() {
                public void onAdClosed() {
                    // Loads the next ad before navigating, so a later tap on this screen can show
                    // one again.
                    requestNewInterstitial();
                    if (ad_code == 1) {
                        Intent intent = new Intent(HomeMainActivity.this, VideoListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 2) {
                        Intent intent = new Intent(HomeMainActivity.this, WallpaperThemeBackgroundActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 3) {
                        Intent intent = new Intent(HomeMainActivity.this, ThemesPreviewScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 4) {
                        Intent intent = new Intent(HomeMainActivity.this, ButtonStyleActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 5) {
                        Intent intent = new Intent(HomeMainActivity.this, AppVideosListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 6) {
                        Intent intent = new Intent(HomeMainActivity.this, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
            requestNewInterstitial();
        }

        int px = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer arithmetic divides first: for a width of 1080 px, 1080 / 5 = 216 and 216 * 2 =
        // 432.
        px = metrics.widthPixels / 5 * 2;
        // A negative page margin of that size makes neighbouring carousel pages overlap the
        // current one, so part of each neighbour shows at the sides.
        pager.setPageMargin(-px);
        adapter = new CarouselPagerAdapter(HomeMainActivity.this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter is also the page-change listener, so it sees every page switch of the pager
        // it feeds.
        pager.addOnPageChangeListener(adapter);
        pager.setCurrentItem(FIRST_PAGE);
        // Keeps up to three pages on each side alive, so swiping through the carousel does not
        // rebuild nearby pages.
        pager.setOffscreenPageLimit(3);


        linActiveDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onoffDialer();
            }
        });

        linMyVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is set before the ad is shown because onAdClosed reads it to pick the
                // destination; the other tap handlers follow the same pattern with their own code.
                ad_code = 1;
                if (mInterstitialAd1 == null) {
                    Intent intent = new Intent(HomeMainActivity.this, VideoListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // When no ad is ready the user is never blocked and goes straight to the
                    // screen.
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        Intent intent = new Intent(HomeMainActivity.this, VideoListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            }
        });

        linWallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_code = 2;
                if (mInterstitialAd1 == null) {
                    Intent intent = new Intent(HomeMainActivity.this, WallpaperThemeBackgroundActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        Intent intent = new Intent(HomeMainActivity.this, WallpaperThemeBackgroundActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            }
        });

        linPreivewTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_code = 3;
                if (mInterstitialAd1 == null) {
                    Intent intent = new Intent(HomeMainActivity.this, ThemesPreviewScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        Intent intent = new Intent(HomeMainActivity.this, ThemesPreviewScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        linButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_code = 4;
                if (mInterstitialAd1 == null) {
                    Intent intent = new Intent(HomeMainActivity.this, ButtonStyleActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        Intent intent = new Intent(HomeMainActivity.this, ButtonStyleActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        btnViewAllVideos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad_code = 5;
                if (mInterstitialAd1 == null) {

                    Intent intent = new Intent(HomeMainActivity.this, AppVideosListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {

                        Intent intent = new Intent(HomeMainActivity.this, AppVideosListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        // Screen size stored in Help's static fields for other screens to read.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Permission requests go first; init then reads the stored state, may show the auto-start
        // dialog and starts DailyService.
        checkallpermission();
        init();
        forUI();
    }

    /*Menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.share_app:
                // Share and rate both need a network; with none, a centred short toast is shown
                // and the item still counts as handled.
                if (isOnline()) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, "Hi! I'm using a great full screen video ringtone application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.rate_us:
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store link open in its own task, outside this app's back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;

            case R.id.Privacy_Policy:
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                return true;

            case R.id.change_consent:
                startActivity(new Intent(getApplicationContext(), ChangeConsent_Activity.class));
                return true;
            case R.id.contact_us:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@ringtoneapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");

                // If no mail app can handle the chooser the exception is swallowed and nothing is
                // shown.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }

                return true;


            case R.id.menu_settings:
                // Settings uses the same ad-then-navigate flow as the home tiles, with code 6.
                ad_code = 6;
                if (mInterstitialAd1 == null) {
                    Intent intent1 = new Intent(HomeMainActivity.this, SettingActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        Intent intent1 = new Intent(HomeMainActivity.this, SettingActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo returns null); true
     * while connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Requests the missing permissions one at a time when the call permissions are not granted
    private void checkallpermission() {
        // Does nothing when the call permissions are already granted. Otherwise it makes at most
        // one request per call, and the matching onActivityResult branch calls it again, so
        // missing permissions are asked for in turn.
        if (ColorCallUtil.onlycheckPermissions(this)) {

        } else {
            // Dialer route, in this order: Do Not Disturb access (code 15), then overlay
            // permission (code 10), then default-dialer role (code 14).
            if (ColorCallUtil.checkSupportDialer(cn, cn.getPackageName())) {

                if (!MyUtils.checkDnd(cn)) {
                    MyUtils.getDndPermission(cn, 15);
                } else if (!MyUtils.checkoverlay(this)) {
                    Toast.makeText(getApplicationContext(), "Please Enable Permission", Toast.LENGTH_SHORT).show();
                    MyUtils.getOverlayPermission(this, 10);
                } else if (!ColorCallUtil.isDefaultDialer(cn)) {
                    ColorCallUtil.setDefaultDialer(cn, getPackageName(), 14);
                }
            } else {
                // Without dialer support, notification listener access (code 11) is asked for
                // instead, and only if this package is not already in the enabled list.
                if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                        .contains(getApplicationContext().getPackageName())) {
                    MyUtils.checknotificationaccess(this, 11);
                }
            }

        }
    }

    private void init() {

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        in = sharedpreferences.getBoolean("inCall", false);
       boolean al = sharedpreferences.getBoolean("alvideo", false);
        // The layout's own label is kept unless the stored flag is true, in which case the control
        // shows "Disable".
        if (in) {
            txtActiveDeactive.setText("Disable");
            imgActiveDeactive.setImageResource(R.drawable.home_icon_disable);
        }


           // "alvideo" selects whether the stored video URI or the color URI is used; either may
           // be null when never saved.
           if(al){
               uri = sharedpreferences.getString("videouri", null);
           }else{
               uri = sharedpreferences.getString("coloruri", null);
           }

        setTheme();
          deviceCheck();

        // DailyService is started only when it is not already in the running-services list, so
        // repeated launches do not start it again.
        if (!isMyServiceRunning(DailyService.class)) {
            Intent mServiceIntent = new Intent(this, DailyService.class);
            startService(mServiceIntent);
        }


    }

    /**
     * Recomputes "inCall" from the system state rather than trusting the stored value. On the
     * dialer route it is true only when permissions are granted and the app is the default dialer;
     * on the other route, when notification listener access is enabled. Label and icon are updated
     * to match.
     */
    public void manageDialer() {

        if (ColorCallUtil.checkSupportDialer(cn, cn.getPackageName())) {

            if (ColorCallUtil.onlycheckPermissions(cn)) {
                if (ColorCallUtil.isDefaultDialer(cn)) {
                    editor.putBoolean("inCall", true);
                    txtActiveDeactive.setText("Disable");
                    imgActiveDeactive.setImageResource(R.drawable.home_icon_disable);
                } else {
                    editor.putBoolean("inCall", false);
                    txtActiveDeactive.setText("Enable");
                    imgActiveDeactive.setImageResource(R.drawable.active_icon);
                }
            } else {
                editor.putBoolean("inCall", false);
                txtActiveDeactive.setText("Enable");
                imgActiveDeactive.setImageResource(R.drawable.active_icon);
            }

        } else {


            if (NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                    .contains(getApplicationContext().getPackageName())) {
                editor.putBoolean("inCall", true);
                txtActiveDeactive.setText("Disable");
                imgActiveDeactive.setImageResource(R.drawable.home_icon_disable);

            } else {
                editor.putBoolean("inCall", false);
                txtActiveDeactive.setText("Enable");
                imgActiveDeactive.setImageResource(R.drawable.active_icon);
            }
        }
        // commit writes synchronously, so the next read of "inCall" (for example in onoffDialer)
        // sees the new value.
        editor.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 reloads the chosen URI with the same "alvideo" rule as init.
        if (resultCode == RESULT_OK && requestCode == 12) {
            boolean al = sharedpreferences.getBoolean("alvideo", false);

           if(al){
            uri = sharedpreferences.getString("videouri", null);
        }else {
               uri = sharedpreferences.getString("coloruri", null);
               Log.e("mmmm",""+uri+" ");
           }
        }
        if (resultCode == RESULT_OK && requestCode == 13) {

            setTheme();
        }
        // Returning from the Do Not Disturb or overlay screen triggers the next permission
        // request, then refreshes the toggle state.
        if (requestCode == 15 || requestCode == 10) {
            checkallpermission();
            manageDialer();

        }
        if (requestCode == 14) {
            manageDialer();

            // On one manufacturer's devices running API 28 or later, the vendor's permission
            // editor is also opened for this package so pop-ups from the background can be
            // allowed; any failure to launch it is ignored.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        MyUtils.Toast(cn, "Enable Display pop-up windows while running in background");
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", getPackageName());
                        startActivity(intent);

                    } catch (Exception e) {


                    }
                }
            }

        }
        // Code 16 follows handing the dialer role to another app, and code 11 follows the
        // notification access screen; both just refresh the toggle from the system state.
        if (requestCode == 16) {

            manageDialer();
        }
        if (requestCode == 11) {

            manageDialer();

        }


    }


    public void setTheme() {
         boolean boolTheme = sharedpreferences.getBoolean("boolTheme", false);
         String bgThemePath = sharedpreferences.getString("bgThemePath", null);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * Toggles the feature. On the dialer route it only asks the system to change the default
     * dialer (code 16 to give it away, 14 to take it), and the UI changes later in
     * onActivityResult.
     */
    private void onoffDialer(){

        in = sharedpreferences.getBoolean("inCall", false);

        if (ColorCallUtil.checkSupportDialer(cn, cn.getPackageName())) {


            if (ColorCallUtil.isDefaultDialer(cn)) {

                ColorCallUtil.setDefaultDialer(cn, ColorCallUtil.getAnotherDialer(cn), 16);



            } else {

                ColorCallUtil.setDefaultDialer(cn, getPackageName(), 14);

            }
        } else {
            // Without dialer support the toggle is a stored flag, flipped here only while
            // notification listener access is granted.
            if (NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                    .contains(getApplicationContext().getPackageName())) {

                if (in) {
                    editor.putBoolean("inCall", false);
                    txtActiveDeactive.setText("Enable");
                    imgActiveDeactive.setImageResource(R.drawable.active_icon);
                } else {
                    // Turning the feature on may also show the auto-start dialog for the detected
                    // brand.
                    deviceCheck();
                    editor.putBoolean("inCall", true);
                    txtActiveDeactive.setText("Disable");
                    imgActiveDeactive.setImageResource(R.drawable.home_icon_disable);
                }
                editor.commit();
            } else {
                // Without listener access nothing is toggled; the access screen is opened with
                // code 11 and manageDialer runs on return.
                MyUtils.checknotificationaccess(cn, 11);
            }
        }

    }

    /**
     * Builds an auto-start prompt dialog and shows it only for a few specific device brands,
     * unless the user has ticked the skip box before. Tapping allow saves the skip choice and
     * opens that brand's auto-start settings screen.
     */
    public void deviceCheck() {
        String manufacturer = Build.MANUFACTURER;
        View view = LayoutInflater.from(this).inflate(R.layout.checkbox, null);
        String TAG_CONST = "skipMessage";
        String PREF_NAME = "auto";
        String skipMessageStr = "NOT checked";
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Stored as a string, "checked" or the default "NOT checked", in the separate "auto"
        // preferences file.
        String skipMessage = pref.getString(TAG_CONST, skipMessageStr);
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.setContentView(view);
        TextView tvptext = (TextView) view.findViewById(R.id.tvptext);
        tvptext.setText("Your device requires additional AUTO START permission to work efficiently.");
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.skip);
        View tvallow = view.findViewById(R.id.tvallow);
        tvallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {

                    // If the box is left unticked, the previous stored value is written back
                    // unchanged, so an earlier "checked" is never cleared here.
                    String skipMessageStr = skipMessage;

                    if (checkBox.isChecked())
                        skipMessageStr = "checked";
                    SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(TAG_CONST, skipMessageStr);
                    editor.commit();
                    Intent intent = new Intent();
                    // Launches the vendor screen by explicit component; if it does not exist on
                    // the device, the exception is caught and the toast is skipped.
                    intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }


            }
        });
        // Only the first match applies. The first test uses the manufacturer and the rest use the
        // brand string, both compared ignoring case; other devices get no dialog and no component.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            if (!skipMessage.equals("checked")) {
                dialog.show();
            }
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            if (!skipMessage.equals("checked")) {
                dialog.show();
            }
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            TITLE = "Honor device detected";
            PACKAGE_NAME = "com.huawei.systemmanager";
            PACKAGE_ACITIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            if (!skipMessage.equals("checked")) {
                dialog.show();
            }
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            if (!skipMessage.equals("checked")) {
                dialog.show();
            }
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            if (!skipMessage.equals("checked")) {
                dialog.show();
            }
        } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
            TITLE = "oneplus device detected";
            PACKAGE_NAME = "com.oneplus.security";
            PACKAGE_ACITIVITY = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
            if (!skipMessage.equals("checked")) {
                // no dialog is shown for this brand
            }
        }
    }

    /**
     * Scans the running-services list reported by ActivityManager and matches on the fully
     * qualified class name, returning false when no entry matches.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner receiver so it can call finish on the enclosing activity; registered in onCreate with
     * a filter for ACTION_CLOSE only.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("CloseReceiver", "CloseReceiver");
            // The action is checked again here, so only ACTION_CLOSE closes the screen.
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }

    public void forUI() {
    }

}
