// Stand-in for the web server that the applet comes from and for its meter script (the applet's
// URL parameter, a CGI script there), which can't be had here. Run from the project's folder:
//   java stubs/MeterServer.java PORT
// It listens on 127.0.0.1 only (PORT 0 takes a free port) and prints the port it took.
// /cgi-bin/meter.cgi reads every byte that a request sends and answers with their count; a
// request whose query is a number N ("meter.cgi?1344") is answered with N bytes instead.
// Any other path is served from the file of that path under the current folder, so the JNLP, the
// applet jar and a BackImage come from the same host that the applet measures against.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class MeterServer {
  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/cgi-bin/meter.cgi", MeterServer::meter);
    server.createContext("/", MeterServer::file);
    server.start();
    System.out.println("MeterServer on port " + server.getAddress().getPort());
  }

  static void meter(HttpExchange exchange) throws IOException {
    try (exchange) {
      InputStream in = exchange.getRequestBody();
      byte[] buffer = new byte[8192];
      long count = 0;
      for (int n; (n = in.read(buffer)) > 0; ) {
        count += n;
      }
      String query = exchange.getRequestURI().getQuery();
      byte[] body = (query == null) ? Long.toString(count).getBytes() : new byte[Integer.parseInt(query)];
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
    }
  }

  static void file(HttpExchange exchange) throws IOException {
    try (exchange) {
      Path path = Path.of("." + exchange.getRequestURI().getPath());
      if (!Files.isRegularFile(path)) {
        exchange.sendResponseHeaders(404, -1);
        return;
      }
      if (path.toString().endsWith(".jnlp")) {
        exchange.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
      }
      byte[] body = Files.readAllBytes(path);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
    }
  }
}
