// Stand-in for the app's server (NewAppServer at MyUrl.baseUrl), which can't be had here. Written from the
// app's callers (JsonUtill, ImageUtil, the screens and adapters): it keeps its data in memory, seeded from
// the classpath resource /stubserver/seed.json, and computes every reply from the request and that data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

	private static final String PREFIX = "/NewAppServer/";
	private static final int PAGE = 10;
	private static final String[] USER_FIELDS = { "id", "name", "password", "avatar", "grade", "major", "sex",
			"department", "phone", "qq" };
	private static final String[] APPOINTMENT_FIELDS = { "uid", "time", "theme", "pubTime", "names",
			"teacherName", "place" };
	private static final List<String> DAYS = Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日");

	private static HttpServer server;

	// the store; every handler works on it under the class lock
	private static final List<JsonObject> users = new ArrayList<>();
	private static final List<JsonObject> news = new ArrayList<>();
	private static final List<JsonObject> carousel = new ArrayList<>();
	private static final List<JsonObject> posts = new ArrayList<>();
	private static final List<JsonObject> comments = new ArrayList<>();
	private static final List<JsonObject> appointments = new ArrayList<>();
	private static final List<JsonObject> courses = new ArrayList<>();
	private static final List<JsonObject> teachers = new ArrayList<>();
	private static final Set<String> friends = new LinkedHashSet<>(); // "uid|fid", both ways
	private static final Set<String> signups = new LinkedHashSet<>(); // "uid|aid"
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			seed();
			HttpServer s = HttpServer.create(new InetSocketAddress(host(), 8080), 0);
			s.createContext(PREFIX, StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (java.net.BindException e) {
			// the port is served already: by this server loaded in another class loader (a test sandbox) or run alone
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server on http://" + host().getHostAddress() + ":8080" + PREFIX);
	}

	/** Where the app's server name points on this machine (stubs/hosts in the tests), else 127.0.0.1. */
	private static java.net.InetAddress host() {
		try {
			return java.net.InetAddress.getByName("appserver.example");
		} catch (java.net.UnknownHostException e) {
			return java.net.InetAddress.getLoopbackAddress();
		}
	}

	private static void seed() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			JsonObject s = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			addAll(users, s, "users");
			addAll(news, s, "news");
			addAll(carousel, s, "carousel");
			addAll(posts, s, "posts");
			addAll(comments, s, "comments");
			addAll(appointments, s, "appointments");
			addAll(courses, s, "courses");
			addAll(teachers, s, "teachers");
			for (JsonElement e : s.getAsJsonArray("friends")) {
				JsonArray p = e.getAsJsonArray();
				befriend(p.get(0).getAsString(), p.get(1).getAsString());
			}
			for (JsonElement e : s.getAsJsonArray("signups")) {
				JsonObject o = e.getAsJsonObject();
				signups.add(o.get("uid").getAsString() + "|" + o.get("aid").getAsInt());
			}
		}
	}

	private static void addAll(List<JsonObject> list, JsonObject seed, String key) {
		for (JsonElement e : seed.getAsJsonArray(key))
			list.add(e.getAsJsonObject());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(PREFIX.length());
			if (ex.getRequestMethod().equals("GET")) {
				serveImage(ex, path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String reply;
			synchronized (StubServer.class) {
				if (path.equals("addTiezi"))
					reply = addTiezi(ex.getRequestHeaders().getFirst("Content-Type"), body);
				else
					reply = answer(path, parse(new String(body, Charset.forName("GBK"))));
			}
			if (reply == null)
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject parse(String text) {
		if (text.trim().isEmpty())
			return new JsonObject();
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static String answer(String path, JsonObject req) {
		switch (path) {
		case "login": {
			JsonObject u = user(str(req, "uid"));
			if (u == null || !String.valueOf(str(req, "paw")).equals(str(u, "password")))
				return "wrong";
			return u.toString();
		}
		case "addUser":
			return addUser(req);
		case "downFriend": {
			JsonObject u = user(str(req, "uid"));
			return u == null ? "wrong" : publicUser(u).toString();
		}
		case "downFriends": {
			String uid = str(req, "uid");
			JsonArray a = new JsonArray();
			for (JsonObject u : users)
				if (friends.contains(uid + "|" + str(u, "id")))
					a.add(publicUser(u));
			return a.toString();
		}
		case "addFriend": {
			String uid = str(req, "uid"), fid = str(req, "fid");
			if (user(uid) == null || user(fid) == null || uid.equals(fid))
				return "wrong";
			befriend(uid, fid);
			return "success";
		}
		case "findFriends": {
			String param = String.valueOf(str(req, "param"));
			JsonArray a = new JsonArray();
			for (JsonObject u : users)
				if (str(u, "id").contains(param) || String.valueOf(str(u, "name")).contains(param))
					a.add(publicUser(u));
			return a.toString();
		}
		case "downNews":
			return downNews(req);
		case "signUp":
			return signUp(req);
		case "downYdzx": {
			JsonArray a = new JsonArray();
			for (JsonObject n : carousel.subList(0, Math.min(5, carousel.size())))
				a.add(n.deepCopy());
			return a.toString();
		}
		case "downTieZi":
			return downTieZi(req);
		case "addWord": {
			if (user(str(req, "uid")) == null)
				return "wrong";
			addPost(num(req, "type", 0), str(req, "uid"), str(req, "content"), "");
			return "success";
		}
		case "addComment":
			return addComment(req);
		case "downAppointment": {
			String uid = str(req, "uid");
			List<JsonObject> mine = filter(appointments, a -> str(a, "uid").equals(uid));
			mine.sort(Comparator.comparingInt((JsonObject a) -> a.get("id").getAsInt()).reversed());
			return page(mine, req).toString();
		}
		case "addAppointment": {
			JsonObject a = new JsonObject();
			int id = 0;
			for (JsonObject o : appointments)
				id = Math.max(id, o.get("id").getAsInt());
			a.addProperty("id", id + 1);
			for (String f : APPOINTMENT_FIELDS)
				if (str(req, f) != null)
					a.addProperty(f, str(req, f));
			a.addProperty("state", 0);
			appointments.add(a);
			return "success";
		}
		case "dropAppointment": {
			int id = num(req, "id", -1);
			return appointments.removeIf(a -> a.get("id").getAsInt() == id) ? "success" : "wrong";
		}
		case "downCourse": {
			String grade = str(req, "grade"), major = str(req, "major");
			List<JsonObject> list = filter(courses,
					c -> str(c, "grade").equals(grade) && str(c, "major").equals(major));
			list.sort(Comparator.comparingInt((JsonObject c) -> DAYS.indexOf(str(c, "day")))
					.thenComparingInt(c -> c.get("start").getAsInt()));
			JsonArray a = new JsonArray();
			for (JsonObject c : list) {
				JsonObject o = c.deepCopy();
				o.remove("grade");
				o.remove("major");
				a.add(o);
			}
			return a.toString();
		}
		case "downTeacher": {
			JsonArray a = new JsonArray();
			for (JsonObject t : teachers)
				a.add(t.deepCopy());
			return a.toString();
		}
		default:
			return null;
		}
	}

	private static String addUser(JsonObject req) {
		String id = str(req, "id");
		if (id == null || id.isEmpty())
			return "wrong";
		JsonObject u = user(id);
		if (u == null) {
			u = new JsonObject();
			users.add(u);
		} else if (str(req, "password") != null && !str(req, "password").equals(str(u, "password"))) {
			return "exist";
		}
		for (String f : USER_FIELDS)
			if (str(req, f) != null)
				u.addProperty(f, str(req, f));
		return "success";
	}

	private static String downNews(JsonObject req) {
		List<JsonObject> list;
		int status = 0;
		if (str(req, "type") != null) {
			int type = num(req, "type", 0);
			list = filter(news, n -> n.get("type").getAsInt() == type);
		} else {
			String uid = str(req, "uid");
			list = filter(news, n -> signups.contains(uid + "|" + n.get("id").getAsInt()));
			status = 1;
		}
		list.sort(Comparator.comparing((JsonObject n) -> str(n, "pub_time"))
				.thenComparingInt(n -> n.get("id").getAsInt()).reversed());
		JsonArray a = page(list, req);
		for (JsonElement e : a) {
			JsonObject n = e.getAsJsonObject();
			int id = n.get("id").getAsInt();
			n.addProperty("count", signups.stream().filter(s -> s.endsWith("|" + id)).count());
			n.addProperty("status", status);
		}
		return a.toString();
	}

	private static String signUp(JsonObject req) {
		int aid = num(req, "aid", -1);
		String key = str(req, "uid") + "|" + aid;
		if (num(req, "type", 0) == 1)
			return signups.remove(key) ? "success" : "wrong";
		if (signups.contains(key))
			return "signed";
		if (user(str(req, "uid")) == null || filter(news, n -> n.get("id").getAsInt() == aid).isEmpty())
			return "wrong";
		signups.add(key);
		return "success";
	}

	private static String downTieZi(JsonObject req) {
		int type = num(req, "type", 0);
		List<JsonObject> list = filter(posts, p -> p.get("type").getAsInt() == type);
		list.sort(Comparator.comparingInt((JsonObject p) -> p.get("tid").getAsInt()).reversed());
		JsonArray a = new JsonArray();
		for (JsonElement e : page(list, req)) {
			JsonObject p = e.getAsJsonObject();
			int tid = p.get("tid").getAsInt();
			JsonObject author = user(str(p, "uid"));
			JsonObject t = new JsonObject();
			t.addProperty("tid", tid);
			t.addProperty("uid", str(p, "uid"));
			if (author != null) {
				t.addProperty("name", str(author, "name"));
				t.addProperty("avatar", str(author, "avatar"));
			}
			t.addProperty("title", str(p, "title"));
			t.addProperty("time", str(p, "time"));
			t.addProperty("photo", str(p, "photo"));
			// each comment on the post is followed by the replies that answer it
			JsonArray pl = new JsonArray();
			for (JsonObject c : comments) {
				if (c.get("type").getAsInt() != 0 || c.get("tzid").getAsInt() != tid)
					continue;
				pl.add(comment(c, tid));
				for (JsonObject r : comments)
					if (r.get("type").getAsInt() == 1 && r.get("fid").getAsInt() == c.get("plid").getAsInt())
						pl.add(comment(r, tid));
			}
			t.add("plList", pl);
			a.add(t);
		}
		return a.toString();
	}

	private static JsonObject comment(JsonObject c, int tid) {
		JsonObject o = c.deepCopy();
		o.addProperty("tzid", tid);
		JsonObject u = user(str(c, "userid"));
		if (u != null)
			o.addProperty("username", str(u, "name"));
		return o;
	}

	private static String addComment(JsonObject req) {
		int type = num(req, "type", 0);
		JsonObject c = new JsonObject();
		int plid = 0;
		for (JsonObject o : comments)
			plid = Math.max(plid, o.get("plid").getAsInt());
		c.addProperty("plid", plid + 1);
		c.addProperty("type", type);
		if (type == 0) {
			int tzid = num(req, "tzid", -1);
			if (filter(posts, p -> p.get("tid").getAsInt() == tzid).isEmpty())
				return "wrong";
			c.addProperty("tzid", tzid);
			c.addProperty("fid", 0);
		} else {
			// a reply names the comment it answers; that comment (or, for a reply, its comment) gives the post
			JsonObject f = find(comments, "plid", num(req, "fid", -1));
			if (f != null && f.get("type").getAsInt() == 1)
				f = find(comments, "plid", f.get("fid").getAsInt());
			if (f == null)
				return "wrong";
			c.addProperty("tzid", f.get("tzid").getAsInt());
			c.addProperty("fid", f.get("plid").getAsInt());
			JsonObject to = user(str(req, "touserid"));
			c.addProperty("toname", str(req, "toname") != null ? str(req, "toname") : to == null ? null : str(to, "name"));
		}
		c.addProperty("userid", str(req, "userid"));
		c.addProperty("touserid", str(req, "touserid"));
		c.addProperty("content", str(req, "content"));
		comments.add(c);
		return String.valueOf(plid + 1);
	}

	private static String addTiezi(String contentType, byte[] body) {
		Map<String, String> params = new HashMap<>();
		byte[] image = null;
		String imageName = null;
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = headerParam(head, "name");
			String file = headerParam(head, "filename");
			if (file != null) {
				image = data;
				imageName = file;
			} else if (name != null) {
				Charset cs = head.toLowerCase().contains("charset=") ? Charset.forName(
						head.substring(head.toLowerCase().indexOf("charset=") + 8).split("[;\\s]")[0]) : StandardCharsets.UTF_8;
				params.put(name, new String(data, cs));
			}
			pos = next + 2;
		}
		String uid = params.get("uid");
		if (image == null || user(uid) == null)
			return "wrong";
		String name = params.get("fileName") != null ? params.get("fileName") : imageName;
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.isEmpty() || uploads.containsKey(name) || StubServer.class.getResource("/stubserver/img/" + name) != null)
			name = System.currentTimeMillis() + "_" + name;
		uploads.put(name, image);
		addPost(parseInt(params.get("type"), 0), uid, params.get("content"), name);
		return "success";
	}

	private static String headerParam(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "="))
					return part.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0)
			return -1;
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void addPost(int type, String uid, String content, String photo) {
		int tid = 0;
		for (JsonObject p : posts)
			tid = Math.max(tid, p.get("tid").getAsInt());
		JsonObject p = new JsonObject();
		p.addProperty("tid", tid + 1);
		p.addProperty("type", type);
		p.addProperty("uid", uid);
		p.addProperty("title", content);
		p.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		p.addProperty("photo", photo);
		posts.add(p);
	}

	private static void serveImage(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.indexOf('/') + 1);
		byte[] bytes = null;
		if ((path.startsWith("mc_user/") || path.startsWith("mc_log/")) && !name.contains("/")) {
			bytes = uploads.get(name);
			if (bytes == null && !name.isEmpty()) {
				try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/img/" + name)) {
					if (in != null)
						bytes = in.readAllBytes();
				}
			}
		}
		if (bytes == null)
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void befriend(String a, String b) {
		friends.add(a + "|" + b);
		friends.add(b + "|" + a);
	}

	private static JsonObject user(String id) {
		return id == null ? null : find(users, "id", id);
	}

	private static JsonObject publicUser(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		return o;
	}

	private static JsonObject find(List<JsonObject> list, String key, Object value) {
		for (JsonObject o : list)
			if (String.valueOf(value).equals(str(o, key)))
				return o;
		return null;
	}

	private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list)
			if (p.test(o))
				out.add(o);
		return out;
	}

	/** The 1-based page currentPage (default 1) of list, 10 rows a page, as copies. */
	private static JsonArray page(List<JsonObject> list, JsonObject req) {
		int from = (num(req, "currentPage", 1) - 1) * PAGE;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE, list.size()); i++)
			a.add(list.get(i).deepCopy());
		return a;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(JsonObject o, String key, int def) {
		return parseInt(str(o, key), def);
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
