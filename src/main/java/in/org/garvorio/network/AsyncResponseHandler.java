package in.org.garvorio.network;

import in.org.garvorio.protocol.Header;

/**
 * Answers of one request, all on the main thread: onStart, then onSuccess or onFailure, then
 * onFinish.
 */
public abstract class AsyncResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
