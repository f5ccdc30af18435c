/*
 * Keeps a process-wide registry of receivers paired with intent filters, held in two parallel
 * lists that stay index-aligned. sendBroadcast tests the intent against every filter under the
 * same lock as registration. It posts each match to the main looper, so onReceive runs later and
 * never inside the sender's call.
 */
package in.org.garvorio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: each receiver whose filter matches gets the intent on the main thread.
 */
public class BroadcastHelper {

    private static BroadcastHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parallel lists: filters.get(i) belongs to receivers.get(i), so every add and remove touches
     * both at the same index. A receiver registered twice is delivered to twice.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private BroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold an Activity alive.
            instance = new BroadcastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        int index;
        // Loops because a receiver registered more than once has one entry per registration, and
        // all of them are removed.
        while ((index = receivers.indexOf(receiver)) >= 0) {
            receivers.remove(index);
            filters.remove(index);
        }
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            // match returns a negative code on a mismatch. With resolve false, the intent's type
            // is taken as it stands.
            if (filters.get(i).match(context.getContentResolver(), intent, false, "BroadcastHelper") >= 0) {
                final BroadcastReceiver receiver = receivers.get(i);
                // The post captures the receiver, so one unregistered after this point still gets
                // the queued intent.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
