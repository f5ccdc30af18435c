package in.org.garvorio.bv;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the repackaged HTTP client's entity helper: c reads a reply body as UTF-8 text.
 */
public class f {

    public static String c(byte[] body) throws UnsupportedEncodingException {
        return new String(body, "UTF-8");
    }
}
