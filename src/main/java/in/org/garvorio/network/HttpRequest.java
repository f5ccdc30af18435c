/*
 * Each post queues onStart on the main looper, then runs the whole exchange on a new thread. The
 * thread opens the connection, writes the form, reads status, headers and body, and hands them to
 * answer, which posts onSuccess or onFailure and then onFinish. onStart is posted before the
 * thread starts and the looper runs posts in order, so onStart comes first. The cancelled flag is
 * shared by every request of the instance and is checked on the main thread just before each
 * callback, so a cancelled exchange still finishes in the background.
 */
package in.org.garvorio.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.org.garvorio.protocol.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POSTs a form with HttpURLConnection on a background thread and answers on the main thread. Once
 * cancelRequests is called, the requests of this instance answer nothing more.
 */
public class HttpRequest {

    /**
     * Milliseconds, used both for connecting and for each read.
     */
    private int timeout = 10000;
    /**
     * Sent as the User-Agent header on every request.
     */
    private String userAgent = "";
    /**
     * volatile because cancelRequests and the main-thread posts may run on different threads.
     * Nothing sets it back to false, so later posts stay silent too.
     */
    private volatile boolean cancelled = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Only sets the flag: running threads carry on, and answer drops their results.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public void post(Context context, final String url, final RequestConfig params, final AsyncResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    handler.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept when the exchange fails early: status 0, no headers and a null body reach
                // onFailure.
                int status = 0;
                Header[] headers = new Header[0];
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // toFormBody gives something like a=1&b=x%26y, sent as UTF-8 bytes. Closing
                    // the stream ends the request body before the response is read.
                    out.write(params.toFormBody().getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    List<Header> replyHeaders = new ArrayList<>();
                    for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                        for (String value : field.getValue()) {
                            replyHeaders.add(new Header(field.getKey(), value));
                        }
                    }
                    // Passing the empty array makes toArray return a new array of the right size.
                    headers = replyHeaders.toArray(headers);
                    // From 400 up the body comes from getErrorStream, since getInputStream throws
                    // for those codes. A null stream is read as an empty body.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? new byte[0] : readAll(in);
                    // Any code outside 200–299 is a failure even with a body; a 404 gives
                    // onFailure with "HTTP 404" and the error-stream body.
                    if (status < 200 || status > 299) {
                        error = new IOException("HTTP " + status);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    error = e;
                }
                // Called once per request from the background thread; answer moves the callbacks
                // to the main thread.
                answer(handler, status, headers, body, error);
            }
        }).start();
    }

    private void answer(final AsyncResponseHandler handler, final int status, final Header[] headers, final byte[] body, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery time, so a cancel that lands after the reply but before this
                // runs still suppresses all three callbacks.
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    handler.onSuccess(status, headers, body);
                } else {
                    handler.onFailure(status, headers, body, error);
                }
                // Follows either outcome, closing the onStart-to-onFinish sequence.
                handler.onFinish();
            }
        });
    }

    /**
     * Reads in 4 KB chunks until read returns -1, then closes the stream; the output grows as
     * needed.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
