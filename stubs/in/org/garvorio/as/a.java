/*
 * Joins the fields as name=value pairs separated by &, with each part URL-encoded in the given
 * charset.
 */
package in.org.garvorio.as;

import in.org.garvorio.br.l;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stand-in for the repackaged HTTP client's form entity: the fields, URL-encoded in the given
 * charset.
 */
public class a {
    public final byte[] content;
    public final String contentType;

    public a(List<l> fields, String charset) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (l field : fields) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.name, charset)).append('=').append(URLEncoder.encode(field.value, charset));
        }
        content = body.toString().getBytes(charset);
        contentType = "application/x-www-form-urlencoded; charset=" + charset;
    }
}
