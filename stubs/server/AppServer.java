/*
 * Stand-in for the app's server: form posts in, JSON out, everything kept in memory. Run it alone
 * with `java stubs/server/AppServer.java PORT`; it listens on 127.0.0.1. Paths are matched on
 * their end, so the app's serverUrl may carry a prefix.
 *   /User/Index/create     nickname, figureurl by openid
 *   /Article/Index/create  px, py, background (the title), dots, cdate by openid
 *   /Article/Index/hot     the works, newest first, each with its user's nickname
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer implements HttpHandler {
	private final Map<String, String> nicknames = new HashMap<>();
	private final Map<String, String> figureurls = new HashMap<>();
	private final List<Map<String, String>> works = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("listening on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new AppServer());
		server.start();
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		String reply;
		if (path.endsWith("/User/Index/create")) {
			nicknames.put(form.get("openid"), form.getOrDefault("nickname", ""));
			figureurls.put(form.get("openid"), form.getOrDefault("figureurl", ""));
			reply = "{\"result\":true}";
		} else if (path.endsWith("/Article/Index/create")) {
			reply = createArticle(form);
		} else if (path.endsWith("/Article/Index/hot")) {
			reply = hot();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String createArticle(Map<String, String> form) {
		String openid = form.get("openid");
		if (openid == null || !nicknames.containsKey(openid)) {
			return refuse("用户不存在，请重新登录！");
		}
		String dots = form.getOrDefault("dots", "");
		// A stroke starts with a type 1 dot; a drawing without one has nothing to show.
		if (!dots.replace(" ", "").contains("\"type\":1")) {
			return refuse("作品是空的，请先画一笔！");
		}
		Map<String, String> work = new LinkedHashMap<>();
		work.put("username", nicknames.get(openid));
		work.put("title", form.getOrDefault("background", ""));
		work.put("px", form.getOrDefault("px", "0"));
		work.put("py", form.getOrDefault("py", "0"));
		work.put("dots", dots);
		work.put("cdate", form.getOrDefault("cdate", ""));
		works.add(0, work);
		return "{\"result\":true}";
	}

	private String hot() {
		if (works.isEmpty()) {
			return refuse("还没有作品，快来画第一幅吧！");
		}
		StringBuilder data = new StringBuilder();
		for (Map<String, String> work : works) {
			StringBuilder item = new StringBuilder();
			for (Map.Entry<String, String> field : work.entrySet()) {
				item.append(item.length() == 0 ? "{" : ",").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
			}
			data.append(data.length() == 0 ? "" : ",").append(item).append('}');
		}
		return "{\"result\":true,\"data\":[" + data + "]}";
	}

	private static String refuse(String info) {
		return "{\"result\":false,\"info\":" + quote(info) + "}";
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}
}
