// Stand-in for the app's backend (every http://<host>.example/... address in the code) and, later, for
// Aparat's video API. Not a part of the app: tests start it. The app reaches it through a JVM setting,
// not a code change: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> make every request arrive here
// as a proxy request with the full URL in its request line; an https:// request arrives as CONNECT and is
// answered over TLS with the key of target/books.p12 (made by the build for books.example, trusted by
// the tests through javax.net.ssl.trustStore). It keeps what it is sent and answers from
// that and from stubs/backend/data.json (reloaded by reset()); each area registers its handlers by path.
package backend;

import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class Backend {

    public interface Handler {
        Response answer(Request r) throws Exception;
    }

    public static class Request {
        public String method, url, host, path;
        public final Map<String, String> headers = new HashMap<>(); // names in lower case
        public final Map<String, String> params = new LinkedHashMap<>(); // query string + urlencoded body
        public byte[] body = new byte[0];

        public String p(String name) {
            return params.get(name);
        }

        public String toString() {
            return method + " " + url + " " + params;
        }
    }

    public static class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) { // a JSONObject or JSONArray
            return new Response(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String type, byte[] body) {
            return new Response(200, type, body);
        }
    }

    private static Backend instance;
    public final int port;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private JSONObject data;
    private ServerSocket server;

    /** One server per JVM, reused; call it before each test. Robolectric loads this class once per
     *  sandbox (SDK, graphics mode...), so the listening socket is kept in the JVM-wide system
     *  properties and the copy that is started takes the port over from any other copy. */
    public static synchronized Backend start(int port) {
        if (instance == null)
            instance = new Backend(port);
        if (instance.server == null || instance.server.isClosed())
            try {
                Object other = System.getProperties().get("backend.server");
                if (other instanceof ServerSocket)
                    ((ServerSocket) other).close();
                instance.listen();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        return instance;
    }

    private Backend(int port) {
        this.port = port;
        reset();
        Setup.register(this);
        Ads.register(this);
        Updater.register(this);
        Solutions.register(this);
        Aparat.register(this);
        Stories.register(this);
        Shop.register(this);
        Downloads.register(this);
        Asks.register(this);
        Licence.register(this);
        Teachers.register(this);
    }

    private void listen() throws IOException {
        ServerSocket s = server = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress("127.0.0.1", port));
        System.getProperties().put("backend.server", s);
        daemon(() -> {
            while (true)
                try {
                    Socket c = s.accept();
                    daemon(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        t.start();
    }

    /** Forgets what it was sent and reloads data.json (the areas keep their state in it). */
    public synchronized void reset() {
        requests.clear();
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized JSONObject data() {
        return data;
    }

    /** Path like "/api_99_00_setup/install"; a key ending in "/" takes every path below it;
     *  "host/path" keys (e.g. "filehost.example/uploads/") come before plain paths. Returns the handler it replaces. */
    public synchronized Handler on(String key, Handler h) {
        return handlers.put(key, h);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request whose path ends with the given text, or null. */
    public Request last(String pathEnd) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).path.endsWith(pathEnd))
                return all.get(i);
        return null;
    }

    private Handler find(String host, String path) {
        for (String p = path; ; p = p.substring(0, p.lastIndexOf('/', p.length() - (p.endsWith("/") ? 2 : 1)) + 1)) {
            Handler h = handlers.get(host + p);
            if (h == null)
                h = handlers.get(p);
            if (h != null || p.length() <= 1)
                return h;
        }
    }

    /** One request a connection, answered with "Connection: close" (so no kept-alive socket of the
     *  JVM's HTTP client outlives a take-over by another sandbox's copy). */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            Socket io = s;
            Request r = read(new BufferedInputStream(s.getInputStream()));
            if (r != null && r.method.equals("CONNECT")) { // the proxy's tunnel for https://
                s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(s, r.host, s.getPort(), true);
                t.setUseClientMode(false);
                r = read(new BufferedInputStream((io = t).getInputStream()));
                if (r != null)
                    r.url = r.url.replace("http://", "https://");
            }
            if (r == null)
                return;
            requests.add(r);
            Response res;
            synchronized (this) {
                Handler h = find(r.host, r.path);
                try {
                    res = h == null ? new Response(404, "text/plain", ("no handler for " + r.url).getBytes())
                            : h.answer(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
            OutputStream out = io.getOutputStream();
            out.write(("HTTP/1.1 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(res.body);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tls() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            f.init(keys, password);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(f.getKeyManagers(), null, null);
            return c;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Reads one request (absolute URL as a proxy gets it, or a path with a Host header); null at the end. */
    private static Request read(InputStream in) throws IOException {
        String line = line(in);
        if (line == null || line.isEmpty())
            return null;
        Request r = new Request();
        String[] parts = line.split(" ");
        r.method = parts[0];
        String target = parts[1];
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        String host = r.headers.getOrDefault("host", "");
        int start = target.indexOf("://");
        if (start >= 0) {
            int slash = target.indexOf('/', start + 3);
            host = target.substring(start + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        r.host = host.replaceFirst(":\\d+$", "");
        r.url = (start >= 0 ? parts[1].substring(0, start + 3) : "http://") + host + target;
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0)
            form(target.substring(q + 1), r.params);
        int length = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
        r.body = new byte[length];
        new DataInputStream(in).readFully(r.body);
        String type = r.headers.getOrDefault("content-type", "application/x-www-form-urlencoded");
        if (type.startsWith("application/x-www-form-urlencoded"))
            form(new String(r.body, StandardCharsets.UTF_8), r.params);
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty())
                continue;
            int e = kv.indexOf('=');
            into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** A CRLF-ended line; bytes are taken as UTF-8 (request lines may carry raw Persian text). */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }
}
