/*
 * STAND-IN: a stand-in HTTP server for the operator's servers (device sign-in, playlist, guide,
 * catch-up, streams, logos, in-app update) and the B2C account server (phone sign-in, account,
 * tariffs, devices, billing), so the app and its tests run on this machine. It is not the real
 * servers: every answer is computed from standin/standin-data.json and the state the calls make.
 * Billing is a stand-in too: payment pages answer unpaid unless a test calls setPaid(true).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    private static final int CHUNK = 64 * 1024;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final OperatorApi operator;
    private final B2CApi b2c;
    private final MediaFiles media;
    private volatile boolean verbose;
    private volatile long lastAnswerAt = System.nanoTime();
    private volatile boolean reachable = true;
    private volatile String failing;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://localhost:" + http.getAddress().getPort() + "/";
        StandInData data = StandInData.load();
        b2c = new B2CApi(data, url);
        operator = new OperatorApi(data, url, b2c);
        media = new MediaFiles(data, url);
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on the port (0: any free port) with fresh state from the data file. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    /** "http://localhost:PORT/". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Whether an answer went out in the last ms milliseconds. */
    public boolean answeredWithin(long ms) {
        return System.nanoTime() - lastAnswerAt < ms * 1_000_000;
    }

    /** Whether the stand-in billing takes the next payments (false at start). */
    public void setPaid(boolean paid) {
        b2c.setPaid(paid);
    }

    /** While false, every request is cut off unanswered, as when the network is down. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Requests whose path (without the leading '/') starts so answer 500; null: none. */
    public void setFailing(String pathPrefix) {
        failing = pathPrefix;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.verbose = true;
        System.out.println("Stand-in server at " + server.url() + " (B2C at " + server.url() + "b2c/)");
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (!reachable) {
            exchange.close();
            return;
        }
        Answer answer;
        try {
            Request request = new Request(exchange);
            String failing = this.failing;
            answer = failing != null && request.path.startsWith(failing) ? Answer.status(500) : route(request);
            if (verbose) System.out.println(request.method + " /" + request.path + " -> " + answer.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.status(500);
        }
        if (answer.location != null) exchange.getResponseHeaders().set("Location", answer.location);
        if (answer.type != null) exchange.getResponseHeaders().set("Content-Type", answer.type);
        boolean noBody = answer.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = 0; at < answer.body.length; at += CHUNK) {
                    out.write(answer.body, at, Math.min(CHUNK, answer.body.length - at));
                    out.flush();
                    if (answer.chunksPerSecond > 0) pause(1000 / answer.chunksPerSecond);
                }
            }
        }
        exchange.close();
        lastAnswerAt = System.nanoTime();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Answer route(Request request) {
        String path = request.path;
        if (path.startsWith("b2c/")) return b2c.api(request, path.substring("b2c/".length()));
        if (path.startsWith("pay/")) return b2c.paymentPage(request, path.substring("pay/".length()));
        if (path.startsWith("update/")) return media.update(path.substring("update/".length()));
        if (path.startsWith("images/")) return media.image(path);
        if (path.startsWith("stream/")) return media.stream(path.substring("stream/".length()));
        return operator.api(request);
    }

    /** One request: its path without the leading '/', query and form fields, and headers. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String authorization;
        final String clientIp;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            query = fields(exchange.getRequestURI().getRawQuery());
            form = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            clientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        /** A form field, or else a query field. */
        String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        /** The token of an "Authorization: Bearer <token>" header, or null. */
        String bearer() {
            return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        }

        private static Map<String, String> fields(String encoded) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) return fields;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return fields;
        }
    }

    /** An answer: status, content type, body and, for a redirect, where to. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final String location;
        /** How many 64 KB chunks of the body go out each second, as over a slow link (0: at once). */
        int chunksPerSecond;

        Answer(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Answer json(Object value) {
            return bytes("application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer bytes(String type, byte[] body) {
            return new Answer(200, type, body, null);
        }

        static Answer text(String type, String body) {
            return bytes(type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Answer redirect(String location) {
            return new Answer(302, null, new byte[0], location);
        }

        static Answer status(int status) {
            return new Answer(status, null, new byte[0], null);
        }
    }

    /** A JSON object from name/value pairs, in order; a null value leaves its key out. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
