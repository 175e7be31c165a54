/* A plain stand-in for the EllaRel ad server, not the real one: it makes up an ad of each size it is given. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Run alone: java stubs/AdServer.java PORT TYPE=WxH ... (for example 8089 banner=320x50 interstitial=300x250) */
public class AdServer {

	public final HttpServer server;
	/* every request it got, beacons included */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> sizes = new HashMap<String, String>();

	public AdServer(int port, String... types) throws IOException {
		for (String type : types) {
			String[] size = type.split("=");
			sizes.put(size[0], size[1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().toString();
		System.out.println("AdServer: " + request);
		requests.add(request);
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		String pubId = query.get("pub_id");
		int status = 200;
		String body = "{}";
		if (pubId == null || pubId.isEmpty()) {
			status = 400;
			body = "no pub_id";
		} else if (exchange.getRequestURI().getPath().endsWith("/md.request_test1.php")
				&& sizes.containsKey(query.get("ads_type"))) {
			String[] size = sizes.get(query.get("ads_type")).split("x");
			String ad = "?pub_id=" + pubId + "&ads_type=" + query.get("ads_type");
			body = "{\"width\": " + size[0] + ", \"height\": " + size[1]
					+ ", \"content\": " + quote("<html><body>" + query.get("appName") + ": "
							+ query.get("ads_type") + " ad for " + pubId + "</body></html>")
					+ ", \"click\": " + quote(url() + "/click" + ad)
					+ ", \"beacons\": [" + quote(url() + "/beacon" + ad) + "]}";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		String[] types = new String[args.length - 1];
		System.arraycopy(args, 1, types, 0, types.length);
		System.out.println("AdServer: answering on " + new AdServer(Integer.parseInt(args[0]), types).url());
	}
}
