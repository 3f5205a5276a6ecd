// Stand-in for AEMET's forecast server, which no machine here reaches: serves the forecast files
// of a folder on 127.0.0.1. GET or POST /localidad_NNNNN.xml answers that file; anything else 404.
// Start: java -cp target/classes forecast.ForecastServer FOLDER PORT
package forecast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ForecastServer {
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = new File(folder, name);
			boolean found = name.matches("localidad_\\d{5}\\.xml") && file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : ("Not found: " + name).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", found ? "text/xml" : "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Forecast stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/localidad_");
	}
}
