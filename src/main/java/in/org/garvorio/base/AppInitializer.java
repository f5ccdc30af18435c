package in.org.garvorio.base;

import android.content.Context;

import in.org.garvorio.util.ErrorLogger;

/**
 * App-wide setup that runs first, on the main thread. AsyncTask and CooldownTimer keep a static
 * Handler bound to the looper of the thread that first loads their class; the push service and the
 * crash handler may start tasks from other threads, so both classes are loaded here.
 */
public class AppInitializer {

    public static void init(Context context) {
        try {
            Class.forName("android.os.AsyncTask");
            Class.forName("in.org.garvorio.util.CooldownTimer");
        } catch (ClassNotFoundException e) {
            ErrorLogger.logException(e);
        }
    }
}
