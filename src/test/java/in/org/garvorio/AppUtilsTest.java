/*
 * Checks the static helpers in AppUtils: the validators for vehicle numbers, mobile numbers and
 * e-mail addresses, the splitting of a comma list of registration numbers, and the interstitial ad
 * pacing kept in shared preferences. The ad tests drive one incrementAdCounters call followed by
 * one canShowAd call per simulated screen, then read the preference keys back to see how the
 * counters and the threshold are reset.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.org.garvorio.util.AppUtils;

import org.junit.Test;

import java.util.Arrays;

public class AppUtilsTest extends AppTest {

    @Test
    public void vehicleMobileAndEmailChecks() {
        // Two letters then two or four digits pass, with or without a space and in either case;
        // five digits or a single letter fail.
        assertTrue(AppUtils.isValidVehicleNumber("AB 12"));
        assertTrue(AppUtils.isValidVehicleNumber("ab1234"));
        assertFalse(AppUtils.isValidVehicleNumber("AB12345"));
        assertFalse(AppUtils.isValidVehicleNumber("A123"));
        // An inner space is tolerated, but a letter or an eleventh digit makes the number fail.
        assertTrue(AppUtils.isNumeric("98765 43210"));
        assertFalse(AppUtils.isNumeric("98765x3210"));
        assertFalse(AppUtils.isNumeric("98765432101"));
        assertTrue(AppUtils.isValidEmail("me.you@example.co.in"));
        assertFalse(AppUtils.isValidEmail("me@example"));
        assertFalse(AppUtils.isValidEmail("example.com"));
    }

    @Test
    public void parseVehicleNumbersDropsEverySeries() {
        // Each entry loses its four-character prefix ("GJ38CD3" gives "CD3"), and the space after
        // a comma does not reach the result.
        assertEquals(Arrays.asList("AB12", "CD3", "EF4"), AppUtils.parseVehicleNumbers("GJ01AB12, GJ38CD3,GJ19EF4"));
    }

    /**
     * One call stands for one screen, and the order matters: the counters advance first, then the
     * check reads them.
     */
    private boolean nextScreen() {
        AppUtils.incrementAdCounters(app);
        return AppUtils.canShowAd(app);
    }

    @Test
    public void interstitialShowsAtThePositionThenAtARandomThresholdWithinIt() {
        // With default preferences the third screen is the first one to show an ad; afterwards
        // both counters are back to 0 and the new threshold lies between 1 and 3.
        assertFalse(nextScreen());
        assertFalse(nextScreen());
        assertTrue(nextScreen());
        assertEquals(0, prefs().getInt("ad_counter_progress", -1));
        assertEquals(0, prefs().getInt("progress_ad_counter", -1));
        int threshold = prefs().getInt("progress_ad_count", 0);
        assertTrue(threshold >= 1 && threshold <= 3);

        // Forcing the threshold to 2 makes the second following screen show the ad, after which
        // the stored threshold is 4.
        prefs().edit().putInt("progress_ad_count", 2).commit();
        assertFalse(nextScreen());
        assertTrue(nextScreen());
        assertEquals(0, prefs().getInt("ad_counter_progress", -1));
        assertEquals(4, prefs().getInt("progress_ad_count", 0));
    }

    @Test
    public void interstitialCycleRestartsWithoutAnAdWhenOnlyTheOtherCounterReachesThePosition() {
        // Position 5 with progress_ad_counter at 4: one more screen brings that counter to the
        // position, which resets it to 0 and picks a threshold from 3 to 5, yet no ad is shown
        // because the other counter is still below the threshold of 9.
        prefs().edit().putInt("interstitial_position", 5).putInt("progress_ad_counter", 4).putInt("progress_ad_count", 9).commit();
        assertFalse(nextScreen());
        assertEquals(0, prefs().getInt("progress_ad_counter", -1));
        int threshold = prefs().getInt("progress_ad_count", 0);
        assertTrue(threshold >= 3 && threshold <= 5);
    }
}
