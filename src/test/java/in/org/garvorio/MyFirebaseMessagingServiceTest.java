/*
 * Feeds data messages to MyFirebaseMessagingService and checks the notifications it posts: the
 * title, the large icon's size, the intent each one opens, and the counts kept in preferences. The
 * message's action key, together with any saved registration, decides the screen a notification
 * opens. Native graphics mode gives the icon bitmap real pixel dimensions to measure.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.gcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.org.garvorio.request.EncodedStringDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFirebaseMessagingServiceTest extends AppTest {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a RemoteMessage from a data map with a title and a message; the action key is added
     * only when it is non-null. Each call sets up a new service instance.
     */
    private static void receive(String action) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New challan");
        data.put("message", "A challan was issued");
        if (action != null) {
            data.put("action", action);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private Intent opened(int index) {
        // Recovers the Intent that the notification's PendingIntent was built from.
        return shadowOf(notifications().getAllNotifications().get(index).contentIntent).getSavedIntent();
    }

    @Test
    public void newChallanOpensTheRegisteredNumberAndCountsGoToTheNextStatsCall() throws Exception {
        // The saved registration reply supplies the number: its regno "GJ 01 AB 1234" reaches the
        // extra as "GJ01AB1234".
        prefs().edit().putString("register_responce", "{\"statuscode\":1,\"data\":{\"regno\":\"GJ 01 AB 1234\"}}").commit();
        receive("new_challan");
        waitFor(() -> notifications().size() == 1);

        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("New challan", notification.extras.getString(Notification.EXTRA_TITLE));
        // The large icon comes out 48 pixels wide.
        assertEquals(48, notification.getLargeIcon().getBitmap().getWidth());
        Intent open = opened(0);
        assertEquals(ChallanDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("GJ01AB1234", open.getStringExtra("vehicle_no"));
        assertTrue(open.getBooleanExtra("isFromNotification", false));

        // FixedServer keeps the body of the last request it received. The splash stats call must
        // include the notification-count key with the value 1 from the message above.
        FixedServer stats = new FixedServer("");
        try {
            launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            waitFor(() -> stats.lastBody.contains(new EncodedStringDecoder().notificationCountKey() + "=1"));
        } finally {
            stats.stop();
        }
    }

    @Test
    public void theActionChoosesWhatTheNotificationOpens() throws Exception {
        // Of a message without an action and one with "home", only one notification remains, and
        // it opens the splash screen.
        receive(null);
        receive("home");
        waitFor(() -> notifications().size() == 1);
        assertEquals(SplashActivity.class.getName(), opened(0).getComponent().getClassName());

        receive("new_challan");
        waitFor(() -> notifications().size() == 2);
        // The order of posted notifications is not assumed, so the one without a component is
        // picked. With no saved registration, a new_challan notification names no screen and
        // carries no number.
        Intent fallback = opened(0).getComponent() == null ? opened(0) : opened(1);
        assertNull(fallback.getComponent());
        assertFalse(fallback.hasExtra("vehicle_no"));
        // Two notifications are counted across the three messages.
        assertEquals(2, prefs().getInt("notification_generate_count", 0));
    }
}
