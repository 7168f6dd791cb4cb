// Starts the local stand-ins for the vendor's web service and the IPTV portal (which can't be had
// here) on 127.0.0.1 with ephemeral ports, reading stubs/data; also the HTTP helpers both use.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Stubs {
    public final PortalStub portal;
    public final VendorStub vendor;
    /** Vendor root (serves freec.txt / freem.txt), its web service base, and the portal base. */
    public final String vendorUrl, webserviceUrl, portalUrl;

    private Stubs(PortalStub portal, VendorStub vendor) {
        this.portal = portal;
        this.vendor = vendor;
        vendorUrl = vendor.url();
        webserviceUrl = vendor.webserviceUrl();
        portalUrl = portal.url();
    }

    public static Stubs start() throws IOException {
        File data = new File("stubs/data");
        PortalStub portal = new PortalStub(data);
        return new Stubs(portal, new VendorStub(data, portal));
    }

    public void stop() {
        vendor.stop();
        portal.stop();
    }

    static HttpServer listen() throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void send(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange ex, File file, String type) throws IOException {
        if (file.isFile()) send(ex, 200, type, Files.readAllBytes(file.toPath()));
        else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }
}
