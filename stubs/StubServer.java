// Stand-in, for runs on this machine, for the two servers the app calls and that can't be had here:
// the update server (GET /version.json: the latest version and its download URL, from the arguments)
// and the chat completions API (POST /v1/chat/completions: a reply made from the user's message;
// a request without a bearer key gets HTTP 401). JDK only.
// Run: java stubs/StubServer.java PORT LATEST_VERSION UPDATE_URL
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern USER_CONTENT =
        Pattern.compile("\"role\"\\s*:\\s*\"user\"\\s*,\\s*\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/version.json", exchange ->
            reply(exchange, 200, "{\"latestVersion\":\"" + args[1] + "\",\"updateUrl\":\"" + args[2] + "\"}"));
        server.createContext("/v1/chat/completions", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
                reply(exchange, 401, "{\"error\":{\"message\":\"No bearer key\"}}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = USER_CONTENT.matcher(body);
            String message = "";
            while (matcher.find()) {
                message = matcher.group(1);
            }
            reply(exchange, 200, "{\"choices\":[{\"message\":{\"role\":\"assistant\",\"content\":\"Recibido: " + message + "\"}}]}");
        });
        server.start();
        System.out.println("Stub server on http://127.0.0.1:" + args[0] + "/");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
