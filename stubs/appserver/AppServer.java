// Stand-in for the app's own server, which can't be had here: a small working replacement on a
// loopback port, with the JDK's HTTP server. The app's URLs name the real hosts; the JVM's proxy
// settings (http.proxyHost=127.0.0.1, http.proxyPort=this port) bring them here. It serves
// latestVersion.php (GET) and app_settings.php (POST) from a settings file of its own, and keeps
// the registration ids that register.php and unregister.php receive.
//   java stubs/appserver/AppServer.java [port] [settings file]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {
	private final HttpServer server;
	private final Path settings;
	/** The registration ids the server knows, in the order they came. */
	public final Set<String> registered = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** Each request as "METHOD path form-fields", in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AppServer(int port, Path settings) throws IOException {
		this.settings = settings;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/trainsnap/latestVersion.php", exchange -> answer(exchange, "GET"));
		server.createContext("/trainsnap/api/app_settings.php", exchange -> answer(exchange, "POST"));
		server.createContext("/trainsnap/api/register.php", exchange -> answer(exchange, "POST"));
		server.createContext("/trainsnap/api/unregister.php", exchange -> answer(exchange, "POST"));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, String method) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		requests.add(exchange.getRequestMethod() + " " + path + " " + form);
		System.out.println("[app server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
		int status = 200;
		byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
		if (!method.equals(exchange.getRequestMethod())) {
			status = 405;
		} else if (path.endsWith("/register.php")) {
			String oldId = form.get("oldregId");
			if (oldId != null && !oldId.isEmpty()) {
				registered.remove(oldId);
			}
			registered.add(form.get("regId"));
		} else if (path.endsWith("/unregister.php")) {
			registered.remove(form.get("regId"));
		} else {
			body = Files.readAllBytes(settings);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path settings = Paths.get(args.length > 1 ? args[1] : "stubs/appserver/settings.json");
		AppServer server = new AppServer(port, settings);
		System.out.println("[app server] listening on 127.0.0.1:" + server.port() + ", settings from " + settings);
	}
}
