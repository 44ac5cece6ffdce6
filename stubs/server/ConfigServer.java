// Stand-in for the app's config server, to run and test the app on this machine; not part of the app.
// Run: java stubs/server/ConfigServer.java PORT BUNDLE=URL ...
// It answers the POSTed form (bundle_id, version, device) with {"type", "url", "c"}: type 1, the url listed for
// that bundle_id and a token it issues per device (the same device keeps its token); an unknown bundle gets type 0.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> urls = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            urls.put(pair[0], pair[1]);
        }
        Map<String, String> tokens = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
            }
            String url = urls.get(form.get("bundle_id"));
            String json = url == null ? "{\"type\":0,\"url\":\"\",\"c\":\"\"}"
                    : String.format("{\"type\":1,\"url\":\"%s\",\"c\":\"%s\"}", url,
                    tokens.computeIfAbsent(form.get("device") + "", device -> UUID.randomUUID().toString()));
            byte[] bytes = json.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("config server on port " + args[0]);
    }
}
