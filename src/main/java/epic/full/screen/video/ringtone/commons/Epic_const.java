package epic.full.screen.video.ringtone.commons;

/**
 * Ad unit ids and the switch that turns ads on.
 */
public class Epic_const {

    public static final boolean isActive_adMob = true;
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000002";
}
