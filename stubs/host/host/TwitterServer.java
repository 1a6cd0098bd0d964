/*
 * Serves twitter4j's OAuth sign-in and picture-status upload on a loopback port that start picks
 * and hands to twitter4j through system properties. handle gathers parameters from the query, the
 * form body and the Authorization header, then answers by path.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's server (it can't be had here), on the loopback address: OAuth sign-in,
 * where the user always agrees, and status updates with a picture, which it keeps. twitter4j is
 * pointed at it by its system properties, once per JVM.
 */
public class TwitterServer {
	/** A kept status: its text and the picture's bytes. */
	public static class Status {
		public final String text;
		public final byte[] media;

		Status(String text, byte[] media) {
			this.text = text;
			this.media = media;
		}
	}

	public static final List<Status> statuses = new CopyOnWriteArrayList<Status>();
	private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

	public static synchronized void start() throws IOException {
		if (System.getProperty("twitter4j.restBaseURL") != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", TwitterServer::handle);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> params = new HashMap<String, String>();
		form(exchange.getRequestURI().getRawQuery(), params);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		while (m.find()) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String token = params.get("oauth_token");
		String newToken = UUID.randomUUID().toString();
		switch (exchange.getRequestURI().getPath()) {
		case "/oauth/request_token":
			callbacks.put(newToken, params.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=s" + newToken + "&oauth_callback_confirmed=true");
			return;
		case "/oauth/authorize":
			if (token != null && callbacks.containsKey(token)) {
				String verifier = UUID.randomUUID().toString();
				verifiers.put(token, verifier);
				// The redirect back to the callback comes at once, with no consent page, unlike
				// Twitter, which first shows the user one.
				exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
				send(exchange, 302, "");
				return;
			}
			break;
		case "/oauth/access_token":
			// OAuth signatures and token secrets are never checked here, unlike Twitter, which
			// rejects a request with a bad signature.
			if (token != null && params.get("oauth_verifier") != null && params.get("oauth_verifier").equals(verifiers.remove(token))) {
				accessTokens.put(newToken, token);
				// The user is always id 1, screen name player.
				send(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=s" + newToken + "&user_id=1&screen_name=player");
				return;
			}
			break;
		case "/1.1/statuses/update_with_media.json":
			Map<String, byte[]> parts = multipart(type, body);
			if (token != null && accessTokens.containsKey(token) && parts.containsKey("status")) {
				String text = new String(parts.get("status"), StandardCharsets.UTF_8);
				statuses.add(new Status(text, parts.get("media[]")));
				String quoted = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
				// The id is just the count of kept statuses, and the reply holds only id and text,
				// unlike Twitter's full tweet object.
				send(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + quoted + "\"}");
				return;
			}
			break;
		}
		send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
	}

	private static void form(String text, Map<String, String> params) {
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	private static Map<String, byte[]> multipart(String type, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] boundary = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, boundary, 0);
		while (start >= 0) {
			int headers = start + boundary.length + 2;
			int end = indexOf(data, boundary, headers);
			int content = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
			if (end < 0 || content < 0 || content > end) {
				break;
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(data, headers, content - headers, StandardCharsets.ISO_8859_1));
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(data, content + 4, end));
			}
			start = end;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
