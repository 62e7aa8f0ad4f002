/*
 * getTimeFromMillis takes seconds: 65 gives "01:05". From 3600 an unpadded hour is added in front,
 * so 3725 (1h 2m 5s) gives "1:02:05".
 */
package epic.full.screen.video.ringtone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorCallUtilTest {

    @Test
    public void timerTextIsMinutesAndSecondsThenHours() {
        assertEquals("00:00", ColorCallUtil.getTimeFromMillis(0));
        assertEquals("01:05", ColorCallUtil.getTimeFromMillis(65));
        assertEquals("59:59", ColorCallUtil.getTimeFromMillis(3599));
        assertEquals("1:02:05", ColorCallUtil.getTimeFromMillis(3725));
    }
}
