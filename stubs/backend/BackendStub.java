/*
 * Answers each request on a loopback port that the system picks, and chooses the reply by the
 * whole request URL. The stats call gets the settings, and the challan call sums a vehicle's rows:
 * fines of 500 Paid and 300 unpaid give total_fine "800" and remained_fine "300". Registration
 * stores the form under its device id and echoes it, the crash call keeps the form, and other URLs
 * map to a penalties or collection_centres page or to a 404. Every body is read as an &-joined,
 * URL-decoded form, where a field with no name or no '=' is dropped and a repeated name keeps its
 * last value.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import in.org.garvorio.request.EncodedStringDecoder;
import in.org.garvorio.request.RequestParamsBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1. The
 * app reaches it through the JVM's http proxy settings, so each request arrives with its whole
 * URL, which is compared with RequestParamsBuilder's own getters; form fields are read with
 * EncodedStringDecoder's key getters. Its settings, challans and pages live in backend-data.json
 * beside it; registrations and crash reports are kept in memory.
 */
public class BackendStub {

    /**
     * The data file's content: "settings" (the stats call's meta_values), "challans" (rows by
     * vehicle number) and "pages" (HTML by page and language).
     */
    public final JsonObject data;
    public final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    public final List<Map<String, String>> crashReports = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final EncodedStringDecoder keys = new EncodedStringDecoder();

    public BackendStub() throws IOException {
        try (Reader reader = new InputStreamReader(BackendStub.class.getResourceAsStream("backend-data.json"), "UTF-8")) {
            data = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        Map<String, String> form = readForm(exchange.getRequestBody());
        String tertiary = RequestParamsBuilder.getTertiaryKey(null) + "/";
        String quaternary = RequestParamsBuilder.getQuaternaryKey(null) + "/";
        int status = 200;
        String type = "application/json; charset=UTF-8";
        String reply;
        if (url.equals(RequestParamsBuilder.getPrimaryKey(null))) {
            JsonObject stats = new JsonObject();
            stats.addProperty("statuscode", 1);
            stats.addProperty("message", "Settings");
            stats.add("meta_values", data.get("settings"));
            reply = stats.toString();
        } else if (url.equals(RequestParamsBuilder.getSecondaryKey(null))) {
            reply = challans(form.get(keys.queryKey())).toString();
        } else if (url.equals(RequestParamsBuilder.getQuinaryKey(null))) {
            reply = register(form).toString();
        } else if (url.equals(RequestParamsBuilder.getFallbackKey(null))) {
            crashReports.add(form);
            type = "text/plain; charset=UTF-8";
            reply = "Report received";
        } else {
            String page = null;
            if (url.startsWith(tertiary)) {
                page = "penalties/" + url.substring(tertiary.length());
            } else if (url.startsWith(quaternary)) {
                page = "collection_centres/" + url.substring(quaternary.length());
            }
            JsonElement html = page == null ? null : data.getAsJsonObject("pages").get(page);
            type = "text/html; charset=UTF-8";
            if (html != null) {
                reply = html.getAsString();
            } else {
                status = 404;
                reply = "<html><body>Not found</body></html>";
            }
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The rows of a known number with their totals: every fine, and those not yet paid.
     */
    private JsonObject challans(String vehicleNumber) {
        JsonObject reply = new JsonObject();
        JsonElement rows = vehicleNumber == null ? null : data.getAsJsonObject("challans").get(vehicleNumber);
        if (rows == null) {
            reply.addProperty("statuscode", 2);
            reply.addProperty("msg", "No challan found for this vehicle");
            return reply;
        }
        long total = 0;
        long remained = 0;
        for (JsonElement row : rows.getAsJsonArray()) {
            long fine = row.getAsJsonObject().get("Fine Amount").getAsLong();
            total += fine;
            if (!"Paid".equals(row.getAsJsonObject().get("Status").getAsString())) {
                remained += fine;
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("total_fine", String.valueOf(total));
        detail.addProperty("remained_fine", String.valueOf(remained));
        detail.add("challan_table", rows.deepCopy());
        reply.addProperty("statuscode", 1);
        reply.addProperty("msg", "Challans found");
        reply.add("data", detail);
        return reply;
    }

    /**
     * Keeps the registration under the device id and echoes it back.
     */
    private JsonObject register(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        String vehicleNumber = form.get(keys.firstValueKey());
        if (vehicleNumber == null || vehicleNumber.isEmpty()) {
            reply.addProperty("statuscode", 0);
            reply.addProperty("msg", "Vehicle number is required");
            return reply;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("regno", vehicleNumber);
        detail.addProperty("push_notification", form.get(keys.secondValueKey()));
        detail.addProperty("device_token", form.get(keys.thirdValueKey()));
        detail.addProperty("device_type", form.get(keys.fourthValueKey()));
        detail.addProperty("email_notification", form.get(keys.fifthValueKey()));
        detail.addProperty("sms_notification", form.get(keys.sixthValueKey()));
        detail.addProperty("email_id", form.get(keys.seventhValueKey()));
        detail.addProperty("mobile_no", form.get(keys.eighthValueKey()));
        detail.addProperty("lang", form.get(keys.languageKey()));
        detail.addProperty("device_id", form.get(keys.extendedDeviceIdKey()));
        registrations.put(String.valueOf(form.get(keys.extendedDeviceIdKey())), detail);
        reply.addProperty("statuscode", 1);
        reply.addProperty("msg", "Registration saved");
        reply.add("data", detail);
        return reply;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(in.readAllBytes(), "UTF-8").split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
