/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived logs the
 * payload and starts an ImageFetchTask, which tries to download the optional image_url on a
 * background thread. On the main thread, handleBitmap then calls showNotification with the title,
 * message, action and meta fields, but only when an action key is present. showNotification picks
 * what a tap opens: the splash screen for home, or the challan details screen for new_challan when
 * a saved registration holds a vehicle number.
 */
package com.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.android.objects.RegisterResponce;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.org.garvorio.ChallanDetailsActivity;
import in.org.garvorio.SplashActivity;
import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.ErrorLogger;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Updated by handleBitmap before each notification; the id actually passed to notify is
     * computed separately inside showNotification.
     */
    public int notificationId = 5000;

    /**
     * Each title and message is prefixed with an empty string, so a null value shows as the text
     * null instead of throwing.
     */
    private void showNotification(Context context, String title, String message, String action, String meta)
    {
        NotificationManager notifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id comes from the hash of the current time, so notifications posted at different
        // moments normally do not replace each other; two posted in the same millisecond share an
        // id, and the later one replaces the earlier.
        int id = Math.abs(new Date().hashCode());

        // This default intent has no target component and is kept when the action is neither home
        // nor new_challan, or when no usable registration is saved; only it carries the
        // notify_open extra, because the intents built below start fresh.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("notify_open", "notify_open");

        if (action.equals("home"))
        {
            resultIntent = new Intent(context, SplashActivity.class);
        }

        if (action.equals("new_challan"))
        {
            // Reads the registration response cached as JSON under register_responce; the empty
            // default means nothing is saved, which keeps the earlier intent.
            String response = AppUtils.getStringPref(context, "register_responce", "");
            ErrorLogger.logMessage("MyFirebaseMsgService", "response:" + response);
            if (response.length() > 0)
            {
                // TypeToken supplies the target type to Gson; for this non-generic class it equals
                // RegisterResponce.class.
                Type collectionType = new TypeToken<RegisterResponce>()
                {
                }.getType();

                RegisterResponce responce = new Gson().fromJson(response, collectionType);
                // Only a statuscode of 1 with a non-empty regno opens the challan screen; any
                // other parsed result keeps the earlier intent.
                if (responce != null && responce.statuscode == 1 && responce.registerDetail != null)
                {
                    if (responce.registerDetail.regno != null && responce.registerDetail.regno.length() != 0)
                    {
                        String regNo = responce.registerDetail.regno;
                        // Spaces are removed before the number is passed as vehicle_no, e.g. GJ 01
                        // AB 1234 becomes GJ01AB1234.
                        regNo = regNo.replace(" ", "");

                        resultIntent = new Intent(context, ChallanDetailsActivity.class);
                        resultIntent.putExtra("vehicle_no", regNo);
                        resultIntent.putExtra("isFromNotification", true);
                    }
                }
            }
        }

        // Called once for every notification shown, whatever the action.
        AppUtils.incrementNotificationCount(getApplicationContext());

        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity at
        // the top of the task instead of stacking a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means notifications aimed at the same component
        // share one PendingIntent, so the latest extras replace those of earlier notifications.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentTitle("" + title)
                        .setContentText("" + message)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setTicker("" + title)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .setBigContentTitle("" + title)
                                        .bigText("" + message)
                        );


        notifyMgr.notify(id, builder.build());
    }

    /**
     * Runs the download off the main thread and hands the result, which may be null, back to the
     * service in onPostExecute on the main thread.
     */
    private class ImageFetchTask extends AsyncTask<String, Void, Bitmap>
    {

        private String imageUrl;
        private RemoteMessage message;

        private ImageFetchTask(String imageUrl, RemoteMessage message)
        {
            this.imageUrl = imageUrl;
            this.message = message;
        }

        /**
         * The urls varargs are not read; the URL comes from the constructor. A null or empty URL,
         * any exception, or undecodable data yields null.
         */
        protected Bitmap downloadBitmap(String... urls)
        {

            try
            {
                if (imageUrl != null && imageUrl.length() > 0)
                {
                    URL url = new URL(imageUrl);
                    // try-with-resources closes the stream whether decoding succeeds or throws.
                    try (InputStream input = url.openConnection().getInputStream())
                    {
                        return BitmapFactory.decodeStream(input);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        protected void deliverBitmap(Bitmap bitmap)
        {
            MyFirebaseMessagingService.this.handleBitmap(bitmap, message);
        }

        @Override
        protected Bitmap doInBackground(String... urls)
        {
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            deliverBitmap(bitmap);
        }
    }

    private void handleBitmap(Bitmap bitmap, RemoteMessage message)
    {
        notificationId = AppUtils.randomInRange(0, notificationId);
        // Messages without an action key produce no notification, even when the image download
        // succeeded.
        if (message.getData().containsKey("action"))
        {
            showNotification(this,
                    message.getData().get("title"),
                    message.getData().get("message"),
                    message.getData().get("action"),
                    message.getData().get("meta"));
        }
    }

    private void fetchImageThenNotify(RemoteMessage message)
    {
        // The empty default makes downloadBitmap skip the network when the payload has no
        // image_url.
        String imageUrl = "";
        if (message.getData().containsKey("image_url"))
        {
            imageUrl = message.getData().get("image_url");
        }

        // execute uses AsyncTask's shared serial executor, so one slow download delays the
        // notifications of later messages.
        new ImageFetchTask(imageUrl, message).execute();
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        // Logs the whole data map before any filtering by action.
        ErrorLogger.logMessage("MyFirebaseMsgService", "onMessageReceived " + message.getData().toString());
        fetchImageThenNotify(message);
    }
}
