// Stands in for the app's backend: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver).
// /API/interface.aspx?op=<Op>&... answers JSON from State (loaded from data.json); /img/<name> gives an
// uploaded image or a placeholder PNG; /wap/*.aspx and /abc/*.aspx are pages (Pages).
// Extension point: an area adds backend/<Area>Ops.java with
//     static void register(Map<String, Op> ops) { ops.put("OpName", (s, q) -> Op.ok(...)); }
// and one line "<Area>Ops.register(OPS);" in the static block below. An op reads the params q and
// changes/reads s.db under the server's lock; "/img/..." strings in its answer go out as absolute URLs.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
    static final Map<String, Op> OPS = new HashMap<String, Op>();

    static {
        CommonOps.register(OPS);
        AccountOps.register(OPS);
        ShopOps.register(OPS);
        MoreOps.register(OPS);
        StoreOps.register(OPS);
        AddressOps.register(OPS);
        IntegralOps.register(OPS);
        CartOps.register(OPS);
        DetailOps.register(OPS);
        ProductOps.register(OPS);
        HomeOps.register(OPS);
        MoneyOps.register(OPS);
        OrderOps.register(OPS);
    }

    private final HttpServer server;
    private final ExecutorService pool;
    public final State state;

    private StubServer(HttpServer server) throws Exception {
        this.server = server;
        this.state = new State("http://127.0.0.1:" + server.getAddress().getPort());
        state.load();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return state.base;
    }

    /** Reloads all state from data.json. */
    public void reset() throws Exception {
        state.load();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + s.base() + " (data " + State.FILE + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex);
            if (path.equalsIgnoreCase("/API/interface.aspx")) {
                type = "application/json; charset=utf-8";
                Op op = OPS.get(q.get("op"));
                synchronized (state) {
                    JSONObject r;
                    try {
                        r = op == null ? Op.reply("-1", "unknown op") : op.answer(state, q);
                    } catch (Exception e) {
                        r = Op.reply("-1", String.valueOf(e));
                    }
                    body = state.abs(r).toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/img/")) {
                String name = path.substring(5);
                synchronized (state) {
                    body = state.uploads.get(name);
                }
                type = name.endsWith(".jpg") ? "image/jpeg" : "image/png";
                if (body == null) {
                    body = Pages.png(name);
                    type = "image/png";
                }
            } else {
                String html;
                synchronized (state) {
                    html = Pages.page(state, path.toLowerCase(), q);
                }
                if (html == null) {
                    code = 404;
                    html = "<html><body>404</body></html>";
                }
                body = html.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query params URL-decoded as UTF-8 (a raw value stays as sent), plus the fields of a multipart body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (pair.isEmpty()) {
                    continue;
                }
                q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/form-data") && b.find()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                all.write(buf, 0, n);
            }
            String text = new String(all.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (m.find()) {
                    String v = part.substring(h + 4);
                    q.put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
