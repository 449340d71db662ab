// Local stand-in for the maker's servers: an HTTP server on 127.0.0.1 that the JVM's HTTP proxy
// setting sends every http:// request to. Requests arrive in proxy form (absolute URI), so it
// answers by the URI's path: files from stubs/server/files/<path> (on the class path as
// /stubserver/files/<path>), translations under /translate_a/, 404 for anything else.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;

public class StubServer {
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serveFile);
            server.createContext("/translate_a/", new TranslateHandler());
            server.start();
            return new StubServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        URL file = StubServer.class.getResource("/stubserver/files" + exchange.getRequestURI().getPath());
        if (file == null || isDirectory(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try (InputStream in = file.openStream()) {
            body = in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isDirectory(URL url) {
        try {
            return "file".equals(url.getProtocol()) && new File(url.toURI()).isDirectory();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static void main(String[] args) {
        System.out.println(start().getPort());
    }
}
