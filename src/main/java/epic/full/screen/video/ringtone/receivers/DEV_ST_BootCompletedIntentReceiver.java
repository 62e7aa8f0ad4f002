/*
 * On device boot, starts DEV_ST_CallerService, but only when ColorCallUtil.checkSupportDialer
 * reports true for this package.
 */
package epic.full.screen.video.ringtone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import epic.full.screen.video.ringtone.service.DEV_ST_CallerService;
import epic.full.screen.video.ringtone.util.ColorCallUtil;

public class DEV_ST_BootCompletedIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // MyReceiver returns on the opposite result, so only one of the two handlers proceeds for
        // a given check result.
        if(!ColorCallUtil.checkSupportDialer(context, context.getPackageName()))
            return;

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){

            Intent serviceIntent = new Intent(context, DEV_ST_CallerService.class);
            serviceIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startService(serviceIntent);
        }


    }

}
