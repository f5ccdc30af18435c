/*
 * Collects string parameters in insertion order and encodes them as an
 * application/x-www-form-urlencoded body for HttpRequest.
 */
package in.org.garvorio.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as a form body.
 */
public class RequestConfig {

    /**
     * Insertion order is the order in the body; putting a key again replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    String toFormBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder turns spaces into '+', so {a: "x y"} gives a=x+y.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
