/*
 * Stand-in for the BI stats server, which can't be had: an HTTP server on a loopback port that
 * keeps each record posted to it and answers "OK:" and the record. Runs and tests point the app
 * at it with SplashActivity.ReInitBIWithServer(url()).
 */
package stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatsServer implements HttpHandler {
    private final BlockingQueue<String> records = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk";
    }

    /** The next record that arrived, waiting up to that many milliseconds; null when none came. */
    public String take(long millis) throws InterruptedException {
        return records.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String record = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        records.add(record);
        byte[] answer = ("OK:" + record).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
