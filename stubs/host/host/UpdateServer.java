/*
 * Stand-in for the chat SDK's update server, which can't be had: it serves one SDK package on
 * 127.0.0.1. CheckUpdate.view reads AppKey and Version from the form and answers a serialized
 * BrideVoDownloadInfo that says whether the package is newer than that version; the package's URL
 * serves it whole, or from byte N on with 206 for a "RANGE: bytes=N-" request. It prints a line
 * for each request it answers.
 * Run as: UpdateServer <port> <package> <versionCode> <versionName>
 */
package host;

import com.bridevo.sdk.entry.BrideVoDownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

  private static final String PACKAGE_PATH = "/ManagerPlatform/sdk.apk";

  private final HttpServer server;

  public UpdateServer(int port, File apk, int versionCode, String versionName) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/ManagerPlatform/CheckUpdate.view", exchange -> {
      Map<String, String> form = readForm(exchange);
      if (form.get("AppKey") == null || form.get("Version") == null) {
        send(exchange, 400, new byte[0]);
        return;
      }
      boolean newer = versionCode > Integer.parseInt(form.get("Version"));
      System.out.println("CheckUpdate: version " + form.get("Version") + " asked, answered "
          + (newer ? "newer: version " + versionCode : "not newer"));
      String url = "http://127.0.0.1:" + getPort() + PACKAGE_PATH;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(new BrideVoDownloadInfo(versionCode, versionName, url, newer, (int) apk.length()));
      }
      send(exchange, 200, bytes.toByteArray());
    });
    server.createContext(PACKAGE_PATH, exchange -> {
      byte[] data = Files.readAllBytes(apk.toPath());
      String range = exchange.getRequestHeaders().getFirst("RANGE");
      if (range == null || !range.startsWith("bytes=")) {
        System.out.println("Package: " + data.length + " bytes served");
        send(exchange, 200, data);
        return;
      }
      int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
      System.out.println("Package: " + (data.length - from) + " bytes served, resumed at RANGE start " + from);
      exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
      send(exchange, 206, Arrays.copyOfRange(data, from, data.length));
    });
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2)
        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
    }
    return form;
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]), args[3]);
    System.out.println("Update server on http://127.0.0.1:" + server.getPort() + "/ManagerPlatform/ serving " + args[1]
        + " as version " + args[2] + " (" + args[3] + ")");
  }
}
