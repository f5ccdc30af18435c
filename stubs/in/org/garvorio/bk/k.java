/*
 * Sends the POST through HttpURLConnection, so the JVM's http proxy settings apply. It returns the
 * body whatever the status, and a missing error stream gives an empty body.
 */
package in.org.garvorio.bk;

import in.org.garvorio.at.h;
import in.org.garvorio.bs.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the repackaged HTTP client: a executes a POST with HttpURLConnection and returns
 * the reply, whose b is its body.
 */
public class k {

    private final b params;

    public k(b params) {
        this.params = params;
    }

    public Response a(h post) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(post.url).openConnection();
        connection.setConnectTimeout(params.connectionTimeout);
        connection.setReadTimeout(params.socketTimeout);
        connection.setRequestMethod("POST");
        for (Map.Entry<String, String> header : post.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (post.entity != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", post.entity.contentType);
            OutputStream out = connection.getOutputStream();
            out.write(post.entity.content);
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = in == null ? new byte[0] : in.readAllBytes();
        connection.disconnect();
        return new Response(body);
    }

    public static class Response {
        private final byte[] body;

        Response(byte[] body) {
            this.body = body;
        }

        public byte[] b() {
            return body;
        }
    }
}
