package epic.full.screen.video.ringtone.util;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.TelecomManager;

import java.io.InputStream;
import java.util.Locale;

/**
 * Default dialer role, the number of a call, the caller's contact name and photo, the call timer
 * text, and the call waiting window.
 */
public class ColorCallUtil {

    public static final String CONTACT_NUMBER = "contact_number";

    private static CallWaitingWindow waitingWindow;

    /**
     * The app can take the dialer role (and so show its own call screen) from API 23 on.
     */
    public static boolean checkSupportDialer(Context context, String packageName) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isDefaultDialer(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /**
     * Asks the system to make packageName the default dialer; the answer comes back to the
     * activity's onActivityResult with requestCode. From API 29 on another app can only be chosen
     * by the user, in the system's default-apps settings.
     */
    public static void setDefaultDialer(Context context, String packageName, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getPackageName().equals(packageName)) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The first other app that can dial, or null when there is none.
     */
    public static String getAnotherDialer(Context context) {
        Intent dial = new Intent(Intent.ACTION_DIAL);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(dial, 0)) {
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    /**
     * The call screen needs Do Not Disturb access and the right to draw over other apps.
     */
    public static boolean onlycheckPermissions(Context context) {
        return MyUtils.checkDnd(context) && MyUtils.checkoverlay(context);
    }

    public static String getNumber(Call call) {
        if (call == null || call.getDetails() == null || call.getDetails().getHandle() == null) {
            return "";
        }
        return call.getDetails().getHandle().getSchemeSpecificPart();
    }

    public static String getContactName(Context context, String number) {
        String name = "Unknown";
        Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * The contact's photo, or null when the number is no contact or the contact has no photo.
     */
    public static Bitmap getContactPhoto(Context context, String number) {
        Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup._ID);
        if (cursor == null) {
            return null;
        }
        Bitmap photo = null;
        if (cursor.moveToFirst()) {
            Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
            if (in != null) {
                photo = BitmapFactory.decodeStream(in);
            }
        }
        cursor.close();
        return photo;
    }

    private static Cursor lookup(Context context, String number, String column) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try {
            return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        } catch (RuntimeException e) {
            Helper.showLog(e.toString());
            return null;
        }
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeFromMillis(long seconds) {
        if (seconds < 3600) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Shows the waiting call over the call screen; the context (the call service) answers its
     * buttons.
     */
    public static void showWaitingPop(Context context, Call call) {
        cleanUpWaiting();
        waitingWindow = new CallWaitingWindow(context, (CallWaitingWindow.onWaitingListner) context);
        waitingWindow.show(call);
    }

    public static void updateWindow(Context context, Call call) {
        if (waitingWindow != null) {
            waitingWindow.update(call);
        }
    }

    public static void cleanUpWaiting() {
        if (waitingWindow != null) {
            waitingWindow.remove();
            waitingWindow = null;
        }
    }
}
