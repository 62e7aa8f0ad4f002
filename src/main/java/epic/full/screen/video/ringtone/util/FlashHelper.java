package epic.full.screen.video.ringtone.util;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera's torch, through the legacy Camera so that no Context is needed to switch it.
 */
public class FlashHelper {

    public static boolean isFlashOn = false;
    private static Camera camera;

    public static void turnOnFlash() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.startPreview();
            isFlashOn = true;
        } catch (RuntimeException e) {
            Helper.showLog(e.toString());
        }
    }

    public static void turnOffFlash() {
        if (camera != null) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
        }
        isFlashOn = false;
    }

    private static void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * Switches the torch off and hands the camera back.
     */
    public static void destroy(Context context) {
        turnOffFlash();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
