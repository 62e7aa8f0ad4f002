package epic.full.screen.video.ringtone.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Toasts, the checks and settings requests for Do Not Disturb, overlay and notification listener
 * access, and view sizes given for a 1080 px wide screen.
 */
public class MyUtils {

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean checkDnd(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationPolicyAccessGranted();
    }

    public static void getDndPermission(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(
                new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), requestCode);
    }

    public static boolean checkoverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void getOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void checknotificationaccess(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(
                new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
    }

    /**
     * A window over other apps that takes no focus, as wide as given and as high as its content.
     */
    public static WindowManager.LayoutParams overlayParams(int width, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Makes the view size x size, scaled from a 1080 px wide screen to this one.
     */
    public static void setsize(Context context, View view, int size, boolean square) {
        setsize(context, view, size, size);
    }

    /**
     * Makes the view width x height, scaled from a 1080 px wide screen to this one.
     */
    public static void setsize(Context context, View view, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * screenWidth / 1080;
        params.height = height * screenWidth / 1080;
        view.setLayoutParams(params);
    }
}
