// Stand-in for the app's PHP backend (see the class comment), for tests and the start example.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's PHP backend, written from the app's call sites (HttpJsonResult, UrlString,
 * FinishOrderActivity.commit() and the screens that read the answers). It serves the UrlString paths under
 * /index.php/api/... on 127.0.0.1 with the JDK's HttpServer, decodes the hex form fields (every field but secret_key
 * is hex of UTF-8), keeps its data in memory (Store, loaded from the seed file stubs/server/seed.json, or the path in
 * system property backend.seed) and answers {"status":"200","msg":...,"data":...} from it. Pictures (seed ones and
 * uploads) are served under /files/.
 * <p>
 * Tests: {@code Backend.start()} once per JVM, {@code url()} for system property main.url, {@code reset()} between
 * tests. Alone: {@code java -cp ... backend.Backend [port]}.
 */
public class Backend {

    private static Backend instance;

    private final HttpServer server;
    private final String base;
    private final AtomicInteger inFlight = new AtomicInteger();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Store store;
    private boolean log;
    private volatile boolean offline;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        server.createContext("/", this::serve);
        server.start();
    }

    /** The stand-in of this JVM, started on a free port on first use. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    /** The app's MAIN_URL for this stand-in; the app appends /api/... */
    public String url() {
        return base + "/index.php";
    }

    /** Reloads the store from the seed file (new keys, no sessions ended, no uploads), and goes back online. */
    public synchronized void reset() {
        offline = false;
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        try {
            store = new Store(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), base);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
    }

    /** While on, each request's connection is closed unanswered, as when the phone has lost the network. */
    public void offline(boolean on) {
        offline = on;
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        b.log = true;
        System.out.println(b.url());
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            if (offline) {
                ex.close();
                return;
            }
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = store.files.get(path.substring("/files/".length()));
                }
                send(ex, file == null ? 404 : 200, path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png",
                        file == null ? new byte[0] : file);
                return;
            }
            if (path.startsWith("/index.php")) {
                path = path.substring("/index.php".length());
            }
            JsonObject answer;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                Store.Req req = new Store.Req();
                if (type != null && type.startsWith("multipart/form-data")) {
                    multipart(body, type, req);
                } else {
                    form(new String(body, StandardCharsets.ISO_8859_1), req);
                }
                answer = store.answer(path, req);
                if (log) {
                    System.out.println(path + " " + req.fields + " -> " + answer.get("status"));
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded */
    private static void form(String body, Store.Req req) {
        if (body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            field(req, name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data: text parts are fields, parts with a filename are stored as files. */
    private void multipart(byte[] body, String contentType, Store.Req req) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (s.startsWith("--", start)) {
                break;
            }
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = s.substring(start, headersEnd);
            byte[] content = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                req.files.add(store.upload(filename, content));
            } else if (name != null) {
                field(req, name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        for (String part : headers.split(";|\r\n")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    /** Every field but secret_key arrives as hex of its UTF-8 bytes (CodeUtils.StringToHexString). */
    private static void field(Store.Req req, String name, String value) {
        req.fields.put(name, name.equals("secret_key") ? value : hex(value));
    }

    private static String hex(String s) {
        if (s.length() % 2 != 0 || !s.matches("[0-9a-fA-F]*")) {
            return s;
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
