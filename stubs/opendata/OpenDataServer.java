// Stand-in for the open-data picture server that RadarOpenApiHelper asks: a small HTTP server on
// 127.0.0.1 that lists and serves the pictures of one folder. /list?key=K answers a JSON array
// of the addresses of the pictures whose file names begin with K, sorted by name (oldest first
// when the names carry the time); /pictures/NAME answers that picture's bytes.
package opendata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

public class OpenDataServer {

    /** Starts serving folder on 127.0.0.1:port (0 takes a free port); stop it with stop(0). */
    public static HttpServer start(final File folder, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String pictures = "http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/";

        server.createContext("/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^key=", ""), "UTF-8");
                String[] names = folder.list();
                Arrays.sort(names);
                JSONArray list = new JSONArray();
                for (String name : names) {
                    if (name.startsWith(key)) {
                        list.put(pictures + name);
                    }
                }
                send(exchange, 200, list.toString().getBytes("UTF-8"));
            }
        });

        server.createContext("/pictures/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath().substring("/pictures/".length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });

        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
