package in.org.garvorio.at;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the repackaged HTTP client's POST request: its address, headers and body.
 */
public class h {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public in.org.garvorio.as.a entity;

    public h(String url) {
        this.url = url;
    }

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void a(in.org.garvorio.as.a entity) {
        this.entity = entity;
    }
}
