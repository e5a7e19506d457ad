// A stand-in for the app's backend server, not the real server. It also answers, as a plain stand-in,
// the Twitter OAuth and status-update calls that twitter4j makes (under /twitter/).
// It keeps what it is sent (in memory; uploaded images also as files under the data folder, if one is
// given) and answers from that: ids that it assigns, images that it was sent.
// Run: java stubs/backend/BackendStandIn.java <port> [<dataDir>]   (listens on the loopback address only)
// Tests: BackendStandIn s = BackendStandIn.start(0, null); ... s.port, s.profiles, s.tweets ...; s.stop();
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Node;

public class BackendStandIn {
	/** Records by the id assigned to them: element name of the XML the app sent -> its text. */
	public final Map<Integer, Map<String, String>> users = new ConcurrentHashMap<>(), profiles = new ConcurrentHashMap<>(),
			histories = new ConcurrentHashMap<>(), pains = new ConcurrentHashMap<>(), pictures = new ConcurrentHashMap<>(),
			evaluations = new ConcurrentHashMap<>();
	/** Uploaded images by "<type>/<id>", e.g. "data.dir.history/3". */
	public final Map<String, byte[]> images = new ConcurrentHashMap<>();
	/** Twitter: request token -> secret, request token -> callback, request token -> verifier, access token -> secret, posted texts. */
	public final Map<String, String> requestTokens = new ConcurrentHashMap<>(), callbacks = new ConcurrentHashMap<>(),
			verifiers = new ConcurrentHashMap<>(), accessTokens = new ConcurrentHashMap<>();
	public final List<String> tweets = new CopyOnWriteArrayList<>();
	public final int port;
	private final File dir;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();

	private BackendStandIn(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		this.port = server.getAddress().getPort();
	}

	/** Port 0 picks a free port (see the field port); dir may be null. */
	public static BackendStandIn start(int port, File dir) throws IOException {
		return new BackendStandIn(port, dir);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendStandIn s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		System.out.println("backend stand-in on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath().substring(1);
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (p.startsWith("twitter/")) {
				twitter(ex, p.substring(8), body);
			} else if (p.startsWith("professional/create/")) {
				Map<String, String> f = fields(b64(p, "professional/create/"));
				Integer id = null;
				for (Map.Entry<Integer, Map<String, String>> u : users.entrySet())
					if (Objects.equals(u.getValue().get("NAME"), f.get("NAME")) && Objects.equals(u.getValue().get("EMAIL"), f.get("EMAIL")))
						id = u.getKey();
				result(ex, 0, id != null ? id : add(users, f));
			} else if (p.startsWith("profile/create/")) {
				result(ex, 0, add(profiles, fields(b64(p, "profile/create/"))));
			} else if (p.startsWith("profile/edit/")) {
				Map<String, String> f = fields(b64(p, "profile/edit/"));
				int id = Integer.parseInt(f.get("ID"));
				boolean held = profiles.replace(id, f) != null;
				result(ex, held ? 0 : 1, held ? id : 0);
			} else if (p.startsWith("history/create/")) {
				child(ex, histories, fields(b64(p, "history/create/")), profiles, "PROFILEID");
			} else if (p.equals("profilepain/create/")) {
				child(ex, pains, fields(form(ex, body).get("param").getBytes(StandardCharsets.UTF_8)), histories, "HISTORYID");
			} else if (p.equals("picture/uploadhistoryimage/")) {
				Map<String, String> form = form(ex, body), f = fields(form.get("param").getBytes(StandardCharsets.UTF_8));
				f.put("SKELETONPOINT", form.get("skeletonpoint"));
				child(ex, pictures, f, histories, "HISTORYID");
			} else if (p.equals("pictureevaluation/create/")) {
				child(ex, evaluations, fields(form(ex, body).get("param").getBytes(StandardCharsets.UTF_8)), pictures, "PICTUREID");
			} else if (p.startsWith("upload/image/")) {
				String type = p.substring(13).replace("/", "");
				String s = new String(body, StandardCharsets.ISO_8859_1);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				int id = 0;
				for (String part : s.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
					Matcher m = Pattern.compile("name=\"image\"; filename=\"(\\d+)\\.jpg\"").matcher(part);
					int h = part.indexOf("\r\n\r\n");
					if (id != 0 || !m.find() || h < 0) continue;
					byte[] jpg = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
					images.put(type + "/" + m.group(1), jpg);
					if (dir != null) {
						new File(dir, type).mkdirs();
						Files.write(new File(dir, type + "/" + m.group(1) + ".jpg").toPath(), jpg);
					}
					id = Integer.parseInt(m.group(1));
				}
				result(ex, id == 0 ? 1 : 0, id);
			} else if (p.startsWith("upload/getimage/")) {
				String[] a = p.substring(16).split("/");
				byte[] jpg = images.get(a[1] + "/" + a[0]);
				send(ex, jpg == null ? 404 : 200, "image/jpeg", jpg == null ? new byte[0] : jpg);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			result(ex, 1, 0);
		}
	}

	/** A record whose parent (named by the element parentKey) it holds gets a new id; otherwise status 1 and 0. */
	private void child(HttpExchange ex, Map<Integer, Map<String, String>> table, Map<String, String> f,
			Map<Integer, Map<String, String>> parents, String parentKey) throws IOException {
		boolean held = parents.containsKey(Integer.parseInt(f.get(parentKey)));
		result(ex, held ? 0 : 1, held ? add(table, f) : 0);
	}

	private synchronized int add(Map<Integer, Map<String, String>> table, Map<String, String> f) {
		int id = table.size() + 1;
		table.put(id, f);
		return id;
	}

	/** The answer that DataManager reads into ResultModel. */
	private void result(HttpExchange ex, int status, int id) throws IOException {
		String xml = "<RESULT><STATUS>" + status + "</STATUS><MESSAGE>" + id + "</MESSAGE></RESULT>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}

	/** The rest of the path after the route, as the app appends it: Base64 of the XML. */
	private static byte[] b64(String path, String route) {
		return Base64.getDecoder().decode(path.substring(route.length()).replace('-', '+').replace('_', '/'));
	}

	/** The root's child elements: name -> trimmed text. */
	private static Map<String, String> fields(byte[] xml) throws Exception {
		Map<String, String> f = new HashMap<>();
		for (Node n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
				.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE) f.put(n.getNodeName(), n.getTextContent().trim());
		return f;
	}

	/** A form body (its charset as the Content-Type names it, else UTF-8), plus the OAuth Authorization header's values. */
	private static Map<String, String> form(HttpExchange ex, byte[] body) {
		Map<String, String> f = new HashMap<>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Charset cs = ct.contains("charset=") ? Charset.forName(ct.substring(ct.indexOf("charset=") + 8).trim()) : StandardCharsets.UTF_8;
		for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), cs), URLDecoder.decode(kv.substring(i + 1), cs));
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null)
			for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth); m.find();)
				f.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return f;
	}

	private String token() {
		return new java.math.BigInteger(96, random).toString(36);
	}

	private void twitter(HttpExchange ex, String p, byte[] body) throws IOException {
		Map<String, String> f = form(ex, body);
		String t = f.get("oauth_token");
		// The request is accepted without checking the consumer key or the OAuth signature, unlike
		// Twitter, which answers 401 to a bad signature.
		if (p.equals("oauth/request_token")) {
			String token = token(), secret = token();
			requestTokens.put(token, secret);
			callbacks.put(token, f.getOrDefault("oauth_callback", "oob"));
			text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (p.equals("oauth/authorize") || p.equals("oauth/authenticate")) {
			Matcher q = Pattern.compile("oauth_token=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
			t = q.find() ? q.group(1) : "";
			if (!requestTokens.containsKey(t)) {
				text(ex, 401, "unknown request token");
				return;
			}
			String v = token(), cb = callbacks.get(t) + (callbacks.get(t).contains("?") ? "&" : "?");
			verifiers.put(t, v);
			// The page only offers direct allow and cancel links, unlike Twitter, which first asks
			// the user to sign in.
			String html = "<html><body><p>Twitter stand-in: sign in?</p><a id=\"allow\" href=\"" + cb + "oauth_token=" + t
					+ "&amp;oauth_verifier=" + v + "\">Authorize app</a> <a id=\"deny\" href=\"" + cb + "denied=" + t
					+ "\">Cancel</a></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (p.equals("oauth/access_token")) {
			if (t == null || !requestTokens.containsKey(t) || !String.valueOf(verifiers.get(t)).equals(f.get("oauth_verifier"))) {
				text(ex, 401, "invalid request token or verifier");
				return;
			}
			requestTokens.remove(t);
			// User ids count up from 1 with each access token issued, and the screen name is
			// derived from that number; Twitter returns the signed-in account's own id and name.
			long userId = accessTokens.size() + 1;
			String token = userId + "-" + token(), secret = token();
			accessTokens.put(token, secret);
			text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + userId + "&screen_name=user" + userId);
		} else if (p.equals("1.1/statuses/update.json")) {
			if (t == null || !accessTokens.containsKey(t)) {
				json(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			// Any status is stored, even an empty, over-long or repeated one, unlike Twitter,
			// which refuses over-long and duplicate statuses. The returned id is the number of
			// posts so far, and the answer holds only a few of the fields of a Twitter tweet
			// object.
			tweets.add(f.get("status"));
			SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			String uid = t.substring(0, t.indexOf('-'));
			json(ex, 200, "{\"id\":" + tweets.size() + ",\"id_str\":\"" + tweets.size() + "\",\"text\":\"" + esc(f.get("status"))
					+ "\",\"created_at\":\"" + df.format(new Date()) + "\",\"user\":{\"id\":" + uid + ",\"id_str\":\"" + uid
					+ "\",\"screen_name\":\"user" + uid + "\",\"name\":\"user" + uid + "\"}}");
		} else {
			text(ex, 404, "not found");
		}
	}

	private static void text(HttpExchange ex, int code, String s) throws IOException {
		send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, int code, String s) throws IOException {
		send(ex, code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.toString();
	}
}
