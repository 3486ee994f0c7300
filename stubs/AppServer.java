// Stand-in for the app's own server (imageservices.example), which can't be had here.
// It answers the version check GET /seis/v3/api/app_version?op=NAME with the JSON kept in
// stubs/app_version/NAME.json, and serves the update package at
// /seis_html/seapp/app_config/ImageEarth.apk: the file given, or the package that the build makes.
// The app keeps its URLs and reaches this server through the JVM's proxy settings.
// Run from the project's folder: java stubs/AppServer.java [port] [apk]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path apk = Paths.get(args.length > 1 ? args[1] : "target/resources.ap_");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/seis/v3/api/app_version", exchange -> {
            String op = "";
            for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                if (param.startsWith("op=")) {
                    op = param.substring(3);
                }
            }
            send(exchange, Paths.get("stubs", "app_version", op + ".json"), "application/json;charset=UTF-8",
                    op.matches("\\w+"));
        });
        server.createContext("/seis_html/seapp/app_config/ImageEarth.apk",
                exchange -> send(exchange, apk, "application/vnd.android.package-archive", true));
        server.start();
        System.out.println("App server stand-in listening on 127.0.0.1:" + port);
    }

    private static void send(HttpExchange exchange, Path file, String type, boolean allowed) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (!allowed || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
