// Stand-in for the wallet server: on a free localhost port (set as the system property wallet.host),
// each path answers with the JSON it is given, others with 404.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletServer {
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "");
                exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : 0);
                exchange.getResponseBody().write(answer.getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
        System.setProperty("wallet.host", "http://localhost:" + server.getAddress().getPort());
    }

    public void answer(String path, String json) { answers.put(path, json); }
    public void stop() { server.stop(0); }

    public void load(String file) throws IOException {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject().entrySet()) {
            answer(entry.getKey(), entry.getValue().toString());
        }
    }
}
