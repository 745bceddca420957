package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's server, on this machine's loopback. POST or GET /app/NAME.php answers
 * with a handler registered for NAME, else with data/NAME.json, where "{host}" becomes this
 * server's own address. /files/NAME.zip zips the folder data/files/NAME on the fly, other /files/
 * paths serve data/files as they are. Every request is kept in {@link #requests}.
 */
public class VendorServer {
    /** Answers one endpoint from its form fields. */
    public interface Handler {
        String handle(VendorServer server, Map<String, String> form) throws IOException;
    }

    public static final File DATA = new File("stubs/vendorserver/data");

    public final Map<String, Handler> handlers = new HashMap<>();
    public final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
    private final HttpServer server;

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        ReportGateway.register(this);
        PaymentEndpoints.register(this);
        StickerEndpoints.register(this);
        server.start();
    }

    /** Starts a server on a free port and points the app's vendor host at it. */
    public static VendorServer start() throws IOException {
        VendorServer vendor = new VendorServer(0);
        System.setProperty("lolicam.vendor.host", vendor.base());
        return vendor;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String data(String name) throws IOException {
        File file = new File(DATA, name + ".json");
        if (!file.exists()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{host}", base());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            if (path.startsWith("/files/") && path.endsWith(".zip")) {
                body = zip(new File(DATA, "files/" + path.substring(7, path.length() - 4)));
            } else if (path.startsWith("/files/")) {
                File file = new File(DATA, path.substring(1));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
                Map<String, String> form = parseForm(exchange);
                synchronized (requests) {
                    requests.put(name, form);
                }
                Handler handler = handlers.get(name);
                String text = handler != null ? handler.handle(this, form) : data(name);
                body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = "{\"code\":404}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (query != null) {
            text = text.isEmpty() ? query : query + "&" + text;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] zip(File folder) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder.getName() + "/"));
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        VendorServer vendor = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("vendor server stand-in at " + vendor.base());
    }
}
