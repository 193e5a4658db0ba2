/*
 * Stand-in for the cross-promotion ad server, which can't be had: a small server on the JDK's own HTTP server,
 * bound to loopback. It answers /ads with the operator's ad list (ads.json in its folder, where "${server}" stands
 * for its own address), serves the other files of that folder (the icons), and records the slno of each click
 * POSTed to /clicks.
 * Run: java stubs/adserver/AdServer.java [folder] [port]   (defaults: stubs/adserver 8089)
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final List<String> clicks = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public AdServer(final File folder, final int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body;
			int status = 200;
			if (path.equals("/ads")) {
				String list = new String(Files.readAllBytes(new File(folder, "ads.json").toPath()), StandardCharsets.UTF_8);
				body = list.replace("${server}", "http://127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/clicks")) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : form.split("&")) {
					if (pair.startsWith("slno=")) {
						clicks.add(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
						System.out.println("click on ad " + clicks.get(clicks.size() - 1));
					}
				}
				body = "ok".getBytes(StandardCharsets.UTF_8);
			} else if (new File(folder, path).isFile()) {
				body = Files.readAllBytes(new File(folder, path).toPath());
			} else {
				status = 404;
				body = new byte[0];
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public AdServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/adserver");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		new AdServer(folder, port).start();
		System.out.println("ad server on http://127.0.0.1:" + port + " serving " + folder);
	}
}
