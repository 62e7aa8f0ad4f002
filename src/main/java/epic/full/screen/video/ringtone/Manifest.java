/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package epic.full.screen.video.ringtone;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "epic.full.screen.video.ringtone.permission.C2D_MESSAGE";
  }
}
