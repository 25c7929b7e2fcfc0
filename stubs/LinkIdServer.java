/*
 * Stand-in for the link server, which can't be had here: a small working replacement that answers
 * each GET with a new id (plain text). The app asks it through links.LinkRequest at the config
 * value link_request_url (http://localhost:8089/link by default).
 * Run: java stubs/LinkIdServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LinkIdServer {
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/link", exchange -> {
      byte[] id = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, id.length);
      exchange.getResponseBody().write(id);
      exchange.close();
    });
    server.start();
    System.out.println("Link id server on http://127.0.0.1:" + port + "/link");
  }
}
