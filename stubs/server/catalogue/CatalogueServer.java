/*
 * Stand-in for the catalogue server that the app syncs from, which can't be had here. It answers
 * the catalogue url with DIR/catalogue.json, serves the audio files under DIR/audio that the
 * entries' paths name, and answers 404 to anything else. The app reaches it with no change of its
 * own through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Run from the project folder: java stubs/server/catalogue/CatalogueServer.java PORT [DIR]
 * (DIR defaults to stubs).
 */
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class CatalogueServer {

	public static HttpServer start(int port, File dir) throws IOException {
		// Bound to the loopback address only; a port of 0 takes any free port, which main prints.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// through a proxy the request line holds the whole url; its path is what counts
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			File file = null;
			// The query must be exactly this string in this order; any other gives 404.
			if (path.equals("/files/gxb/gxb.php") && "ins=98&type=audio".equals(uri.getQuery())) {
				file = new File(dir, "catalogue.json");
			} else if (path.startsWith("/files/audio/")) {
				file = new File(new File(dir, "audio"), path.substring("/files/audio/".length()));
			}
			// A missing path or a folder gives 404 with no body, as -1 asks.
			if (file == null || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				// Every file that isn't .json is labelled as WAV audio, whatever its name.
				exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "audio/wav");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			// Closing is needed on both branches to end the exchange.
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs"));
		System.out.println("Catalogue server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
