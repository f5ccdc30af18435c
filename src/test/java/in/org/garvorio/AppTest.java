package in.org.garvorio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the backend stand-in, started in-process as the start does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    BackendStub backend;
    Application app;

    @Before
    public void startBackend() throws IOException {
        backend = AppLauncher.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        // Runs even when the test fails, freeing the port.
        backend.stop();
    }

    SharedPreferences prefs() {
        // The preferences file named after the package, which the tests seed and read.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup drives create, start, resume and visible, so the views exist on return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds, while replies come from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s of real time. Sleeping lets background threads
        // finish, and idle runs whatever they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static void idleFor(long millis) {
        // Moves only the looper's fake clock and runs posts due in that window, so replies from
        // other threads are not awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is cleared so the mobile entry alone decides: online gives a connected mobile
        // network, offline none.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last dialog shown that holds the text, or null. */
    static Dialog dialogWith(CharSequence text) {
        // Walks newest first, so the latest matching dialog wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The TextView under root that shows the text, or null. */
    static TextView findText(View root, CharSequence text) {
        // Exact match through contentEquals, so a TextView whose text only contains the string
        // does not match. The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickText(Dialog dialog, CharSequence text) {
        // Throws NullPointerException when no TextView holds the text; idle then runs what the
        // click posted.
        findText(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server that answers every request with one body and keeps the last request body. */
    static class FixedServer {
        final HttpServer server;
        /**
         * volatile because the server's thread writes it and the test thread reads it.
         */
        volatile String lastBody = "";

        FixedServer(String reply) throws IOException {
            // Port 0 picks a free loopback port, and backlog 0 means the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                lastBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] out = reply.getBytes("UTF-8");
                // The fixed length comes from the reply's UTF-8 bytes, so the body written must be
                // exactly that long.
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            // Only the port changes; proxyHost stays as startBackend set it, so app requests now
            // come here.
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        void stop() {
            server.stop(0);
        }
    }
}
