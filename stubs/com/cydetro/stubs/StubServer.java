// Stand-in for the app's two servers, which can't be had here: a small HTTP server on 127.0.0.1.
// /spm/content/url_by_id?id=N answers the address of channel N from stubs/channels.txt (404 when unknown);
// /adscentral/adsmgr/filltheadsarea_inline answers a small HTML ad block for the AppName and devuid asked for.
package com.cydetro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	// Starts the server on a free port of 127.0.0.1 with the channel list of the given file.
	public static HttpServer start(Path channels) throws IOException {
		Map<String, String> addresses = new HashMap<>();
		for (String line : Files.readAllLines(channels)) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2 && !parts[0].startsWith("#")) {
				addresses.put(parts[0], parts[1]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/spm/content/url_by_id", exchange -> {
			String address = addresses.get(query(exchange).get("id"));
			answer(exchange, address == null ? 404 : 200, "text/plain", address == null ? "" : address);
		});
		server.createContext("/adscentral/adsmgr/filltheadsarea_inline", exchange -> {
			Map<String, String> query = query(exchange);
			String app = query.getOrDefault("AppName", "");
			String link = "https://www.example.com/offer?app=" + URLEncoder.encode(app, StandardCharsets.UTF_8)
					+ "&devuid=" + URLEncoder.encode(query.getOrDefault("devuid", ""), StandardCharsets.UTF_8);
			answer(exchange, 200, "text/html", "<div style=\"background:#1565c0;color:#fff;padding:8px\">"
					+ "<a style=\"color:#fff\" href=\"" + link + "\">An offer for " + app + "</a></div>");
		});
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
