/*
 * Process-wide cooldown flag: startCooldown sets it and posts a delayed reset, and isCoolingDown
 * reads it. Restarting removes the pending reset, so the latest delay always wins.
 */
package in.org.garvorio.util;

import android.os.Handler;

public class CooldownTimer {

    private static boolean active = false;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, and it throws
     * if that thread has none.
     */
    private static Handler handler = new Handler();

    static Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            active = false;
        }
    };

    public static void startCooldown(long delayMillis) {
        active = true;
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, delayMillis);
    }

    public static boolean isCoolingDown() {
        return active;
    }

}
