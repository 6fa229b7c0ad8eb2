/*
 * Stand-in for the promoted-apps server that SplashFetcher asks (FontManager.baseUrl): answers
 * GET /<package>.json with the JSON file of that name beside this one, and 404 for an unknown
 * package. Run it from the project folder: `java stubs/server/PromoServer.java [port]` (8089 by default).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PromoServer {
    public static void main(String[] args) throws Exception {
        Path folder = Path.of("stubs/server");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = folder.resolve(name);
            boolean known = "GET".equals(exchange.getRequestMethod()) && name.matches("[A-Za-z0-9_.]+\\.json") && Files.isRegularFile(file);
            byte[] body = known ? Files.readAllBytes(file) : "{}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("promoted-apps stand-in on http://localhost:" + port + "/");
    }
}
