package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the Peldelix API server and the BluTrumpet ad network (a game's server and an ad
 * service are not rebuilt here): a plain HTTP server on 127.0.0.1 that lets the SDK run. It answers
 * every exchange the SDK makes (the API's, images, the ad network's) in the shapes the SDK's code
 * reads, keeps in memory what it is sent and answers from that. It starts from server-data.json.
 *
 * Two listeners share one handler: the API on {@link #getBaseUrl()}, and the ad network on
 * {@link #getAdBaseUrl()} (another port, so that the SDK's Get does not take ad URLs for API paths).
 * Backend calls carry an "Operation" header; anything else is an image, ad or landing page.
 */
public class ApiServer {

  private static final Charset UTF8 = Charset.forName("UTF-8");
  /** Error codes: 1001 unknown or expired session (the SDK then makes a new one); the rest are others. */
  static final int SESSION = 1001, BAD_REQUEST = 4000, BAD_SIGNATURE = 4010, BAD_CREDENTIALS = 4011,
      LOGIN_REQUIRED = 4012, NOT_FOUND = 4040, TAKEN = 4090;

  static class Game {
    String id, key, name, adAppId;
    boolean adsEnabled, adFill;
    Map<String, Board> boards = new LinkedHashMap<String, Board>();
    Map<String, Ach> achs = new LinkedHashMap<String, Ach>();
  }
  static class Board { String id, name, units; Map<String, Integer> best = new LinkedHashMap<String, Integer>(); }
  static class Ach { String id, name, description; int count; }
  static class User { String guid, username, email, salt, secret, password; }
  static class Sess { String id, secret, game, user; }
  static class Item { String guid; long created; }
  static class Act extends Item { String owner, target, text; boolean comment; Set<String> likes = new LinkedHashSet<String>(); }
  static class Note extends Item { String to, type, origin, subject; boolean read; }

  /** A refused call: the reply's responseCode and data.errorCode. */
  static class Fail extends Exception {
    final int status, code;
    Fail(int status, int code) { super(status + "/" + code); this.status = status; this.code = code; }
  }

  /** One backend call: operation, relative path and its segments, raw body, signed entities. */
  static class Req {
    String op, rel;
    String[] seg;
    byte[] body;
    JSONObject json;
    Sess sess;
    User user;
  }

  private final Map<String, Game> games = new LinkedHashMap<String, Game>();
  private final Map<String, User> users = new LinkedHashMap<String, User>();
  private final Map<String, Sess> sessions = new LinkedHashMap<String, Sess>();
  private final Map<String, String> fbUsers = new HashMap<String, String>();
  private final List<Act> acts = new ArrayList<Act>();
  private final List<Note> notes = new ArrayList<Note>();
  private final Set<String> follows = new HashSet<String>();
  private final Map<String, Integer> progress = new HashMap<String, Integer>();
  private final Map<String, String> saves = new HashMap<String, String>();
  private final List<String> requests = new ArrayList<String>();
  private final Map<String, byte[]> images = new HashMap<String, byte[]>();
  private final SecureRandom random = new SecureRandom();
  private HttpServer api, ads;
  private ExecutorService pool;
  private String base, adBase;
  private int ids = 100, impressions, clicks;
  private volatile String paramsXml;

  /**
   * Starts the server on free ports of 127.0.0.1 with the data file: the system property
   * "standin.data" if set, else server-data.json beside this class on the class path, else
   * stubs/standin/server-data.json under the working directory.
   */
  public static ApiServer start() throws IOException {
    ApiServer server = new ApiServer();
    try {
      server.load(new JSONObject(new String(readAll(server.openData()), UTF8)));
    } catch (JSONException e) {
      throw new IOException("bad server data: " + e.getMessage(), e);
    }
    server.listen();
    return server;
  }

  private InputStream openData() throws IOException {
    String path = System.getProperty("standin.data");
    if (path != null) return new FileInputStream(path);
    InputStream in = ApiServer.class.getResourceAsStream("server-data.json");
    return in != null ? in : new FileInputStream(new File("stubs/standin/server-data.json"));
  }

  private void listen() throws IOException {
    pool = Executors.newCachedThreadPool(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "standin-api");
        t.setDaemon(true);
        return t;
      }
    });
    HttpHandler handler = new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        ApiServer.this.handle(exchange);
      }
    };
    api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    for (HttpServer s : new HttpServer[] {api, ads}) {
      s.createContext("/", handler);
      s.setExecutor(pool);
      s.start();
    }
    base = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
    adBase = "http://127.0.0.1:" + ads.getAddress().getPort() + "/";
  }

  public void stop() {
    api.stop(0);
    ads.stop(0);
    pool.shutdownNow();
  }

  /** The API base, for the "peldelix.api" setting: http://127.0.0.1:port/ */
  public String getBaseUrl() { return base; }

  /** The ad network's base (params, conversion tracking, ads, creatives, impression, click, landing). */
  public String getAdBaseUrl() { return adBase; }

  /** Where an ad click's redirect leads. */
  public String getLandingUrl() { return adBase + "landing"; }

  // ---- data file

  private void load(JSONObject data) throws JSONException {
    JSONArray list = data.getJSONArray("games");
    for (int i = 0; i < list.length(); i++) {
      JSONObject o = list.getJSONObject(i);
      Game g = new Game();
      g.id = o.getString("id");
      g.key = o.getString("key");
      g.name = o.getString("name");
      JSONObject ad = o.optJSONObject("ads");
      if (ad != null) {
        g.adsEnabled = ad.optBoolean("enabled");
        g.adAppId = ad.optString("appId", null);
        g.adFill = ad.optBoolean("fill", true);
      }
      JSONArray boards = o.getJSONArray("leaderboards");
      for (int j = 0; j < boards.length(); j++) {
        Board b = new Board();
        b.id = boards.getJSONObject(j).getString("dev_id_string");
        b.name = boards.getJSONObject(j).getString("name");
        b.units = boards.getJSONObject(j).getString("units");
        g.boards.put(b.id, b);
      }
      JSONArray achs = o.getJSONArray("achievements");
      for (int j = 0; j < achs.length(); j++) {
        Ach a = new Ach();
        a.id = achs.getJSONObject(j).getString("id");
        a.name = achs.getJSONObject(j).getString("name");
        a.description = achs.getJSONObject(j).getString("description");
        a.count = achs.getJSONObject(j).getInt("count");
        g.achs.put(a.id, a);
      }
      games.put(g.id, g);
    }
    list = data.getJSONArray("users");
    for (int i = 0; i < list.length(); i++) {
      JSONObject o = list.getJSONObject(i);
      User u = addUser(o.getString("guid"), o.getString("username"), o.getString("email"), o.getString("password"));
      JSONObject scores = o.optJSONObject("scores");
      for (Iterator<String> gi = scores == null ? Collections.<String>emptyIterator() : scores.keys(); gi.hasNext(); ) {
        String gid = gi.next();
        JSONObject byBoard = scores.getJSONObject(gid);
        for (Iterator<String> bi = byBoard.keys(); bi.hasNext(); ) {
          String bid = bi.next();
          games.get(gid).boards.get(bid).best.put(u.guid, byBoard.getInt(bid));
        }
      }
    }
  }

  private User addUser(String guid, String username, String email, String password) {
    User u = new User();
    u.guid = guid;
    u.username = username;
    u.email = email;
    u.salt = token().substring(0, 16);
    u.secret = sha1(bytes(password + u.salt));
    u.password = token().substring(0, 12);
    users.put(guid, u);
    return u;
  }

  // ---- HTTP

  private void handle(HttpExchange ex) throws IOException {
    try {
      Headers h = ex.getRequestHeaders();
      String op = h.getFirst("Operation");
      byte[] body = readAll(ex.getRequestBody());
      String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
      synchronized (this) {
        requests.add((op != null ? op.toLowerCase() : ex.getRequestMethod()) + " " + path);
      }
      if (op == null) {
        other(ex, path);
        return;
      }
      JSONObject reply;
      synchronized (this) {
        try {
          reply = api(op.toLowerCase(), path, body, h.getFirst("CAP"), h.getFirst("CAP_SIG"));
        } catch (Fail f) {
          reply = o("responseCode", f.status, "data", o("errorCode", f.code));
        } catch (JSONException e) {
          reply = o("responseCode", 400, "data", o("errorCode", BAD_REQUEST, "message", e.getMessage()));
        }
      }
      send(ex, 200, "application/json; charset=utf-8", bytes(reply.toString()));
    } catch (Exception e) {
      send(ex, 500, "text/plain", bytes(String.valueOf(e)));
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = ex.getResponseBody();
    out.write(body);
    out.close();
  }

  /** Images (both ports) and the ad network: params, conversion, ads, impression, click, landing. */
  private void other(HttpExchange ex, String path) throws IOException, JSONException {
    Map<String, String> q = query(ex.getRequestURI().getRawQuery());
    Matcher img = Pattern.compile("img/(.+)\\.png").matcher(path);
    Matcher params = Pattern.compile("(.+)\\.params\\.xml").matcher(path);
    if (img.matches()) {
      send(ex, 200, "image/png", image(img.group(1)));
    } else if (params.matches() && adGame(URLDecoder.decode(params.group(1), "UTF-8")) != null) {
      String appId = URLDecoder.decode(params.group(1), "UTF-8");
      send(ex, 200, "application/xml", bytes(paramsXml != null ? paramsXml : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<params>"
          + "<base-server-url>" + adBase.substring(0, adBase.length() - 1) + "</base-server-url>"
          + "<interstitial-auid>auid-" + appId + "</interstitial-auid><platform>android</platform>"
          + "<file-expiry-interval>3600</file-expiry-interval></params>\n"));
    } else if (path.equals("conversion")) {
      send(ex, 200, "text/plain", bytes("OK"));
    } else if (path.equals("ma/1.0/arj")) {
      String appId = q.get("c.app_id");
      Game g = adGame(appId);
      JSONArray ad = new JSONArray();
      if (g != null && g.adFill) {
        JSONArray creatives = new JSONArray();
        for (String size : new String[] {"320x480", "480x320"}) {
          String[] wh = size.split("x");
          creatives.put(o("width", Integer.parseInt(wh[0]), "height", Integer.parseInt(wh[1]),
              "media", adBase + "img/ad-" + appId + "-" + size + ".png",
              "tracking", o("impression", adBase + "ads/impression?app=" + appId, "click", adBase + "ads/click?app=" + appId)));
        }
        ad.put(o("type", "image", "creative", creatives));
      }
      send(ex, 200, "application/json; charset=utf-8", bytes(o("ads", o("count", ad.length(), "ad", ad)).toString()));
    } else if (path.equals("ads/impression")) {
      synchronized (this) { impressions++; }
      send(ex, 200, "text/plain", bytes("OK"));
    } else if (path.equals("ads/click")) {
      synchronized (this) { clicks++; }
      ex.getResponseHeaders().set("Location", getLandingUrl());
      send(ex, 302, "text/plain", new byte[0]);
    } else if (path.equals("landing")) {
      send(ex, 200, "text/html; charset=utf-8", bytes("<html><body><h1>Thanks for your click</h1><p>The advertiser's page (stand-in).</p></body></html>"));
    } else {
      send(ex, 404, "text/plain", bytes("not found"));
    }
  }

  private synchronized Game adGame(String appId) {
    for (Game g : games.values()) {
      if (g.adsEnabled && g.adAppId != null && g.adAppId.equals(appId)) return g;
    }
    return null;
  }

  // ---- the API

  private JSONObject api(String op, String rel, byte[] body, String cap, String sig) throws Fail, JSONException {
    Req r = new Req();
    r.op = op;
    r.rel = rel;
    r.seg = rel.split("/", -1);
    r.body = body;
    r.json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, UTF8));
    if (is(r, "create", "sessions/")) return createSession();
    // A request without a session is not a refused session: nothing to clear.
    if (cap == null) throw new Fail(401, BAD_SIGNATURE);
    verify(r, cap, sig == null ? "" : sig);

    if (is(r, "update", "sessions/*")) return login(r);
    if (is(r, "delete", "sessions/*")) {
      sessions.remove(r.seg[1]);
      return ok(200, new JSONObject());
    }
    if (is(r, "read", "usersalt")) {
      User u = findUser(r.json.has("email") ? r.json.getString("email") : r.json.optString("username"));
      if (u == null) throw new Fail(401, BAD_CREDENTIALS);
      return ok(200, o("salt", u.salt));
    }
    if (is(r, "create", "users/basic")) return register(r);
    if (is(r, "create", "users/password")) {
      User u = findUser(r.json.optString("email"));
      if (u == null || !u.email.equalsIgnoreCase(r.json.optString("email"))) throw new Fail(404, NOT_FOUND);
      return ok(200, new JSONObject());
    }
    if (is(r, "read", "users/*")) {
      User u = user(r.seg[1]);
      return o("responseCode", 200, "uri", "users/" + u.guid, "data", entity(u.guid, r.user));
    }
    if (is(r, "create", "users/*/followers") || is(r, "delete", "users/*/followers")) return follow(r);
    if (is(r, "read", "games/*")) {
      Game g = game(r.seg[1]);
      JSONObject data = entity(g.id, r.user);
      data.put("leaderboardsSummary", w("games/" + g.id + "/leaderboardsSummary", o("numberOfLeaderboards", String.valueOf(g.boards.size()))));
      data.put("achievementsSummary", w("games/" + g.id + "/achievementsSummary", o("numberOfAchievements", String.valueOf(g.achs.size()))));
      return o("responseCode", 200, "uri", "games/" + g.id, "data", data);
    }
    if (is(r, "read", "games/*/achievements")) {
      Game g = game(r.seg[1]);
      JSONArray list = new JSONArray();
      for (Ach a : g.achs.values()) list.put(w("games/" + g.id + "/achievements/" + a.id, achievement(g, a, r.user)));
      return ok(200, list);
    }
    if (is(r, "read", "games/*/achievements/*")) {
      Game g = game(r.seg[1]);
      JSONObject data = achievement(g, ach(g, r.seg[3]), r.user);
      JSONObject reply = o("responseCode", 200, "uri", "games/" + g.id + "/achievements/" + r.seg[3], "data", data);
      return reply.put("achievement", data.get("achievement")).put("myProgress", data.get("myProgress"));
    }
    if (is(r, "update", "games/*/achievements/*/progress") || is(r, "create", "games/*/achievements/*/progress")) {
      Game g = game(r.seg[1]);
      Ach a = ach(g, r.seg[3]);
      String key = g.id + "/" + a.id + "/" + me(r).guid;
      progress.put(key, progress(key) + r.json.optInt("count", 1));
      return ok(200, new JSONObject());
    }
    if (is(r, "create", "games/*/leaderboards/*/progress")) {
      Board b = board(game(r.seg[1]), r.seg[3]);
      int score = r.json.getInt("score");
      Integer best = b.best.get(me(r).guid);
      if (best == null || score > best) b.best.put(r.user.guid, score);
      return ok(201, new JSONObject());
    }
    if (is(r, "read", "games/*/leaderboards")) {
      Game g = game(r.seg[1]);
      JSONArray list = new JSONArray();
      for (Board b : g.boards.values()) list.put(leaderboard(g, b, "games/" + g.id + "/leaderboards/" + b.id, null, r.user, null));
      return ok(200, list);
    }
    if (is(r, "read", "games/*/leaderboards/*") || is(r, "read", "games/*/leaderboards/*/following")
        || is(r, "read", "games/*/leaderboards/*/others")) {
      Game g = game(r.seg[1]);
      Board b = board(g, r.seg[3]);
      String tab = r.seg.length > 4 ? r.seg[4] : "world";
      JSONObject page = leaderboard(g, b, null, tab, r.user, r.json);
      return page.put("responseCode", 200);
    }
    if (is(r, "read", "games/*/saves")) {
      String save = saves.get(game(r.seg[1]).id + "/" + me(r).guid);
      return ok(200, save == null ? "" : save);
    }
    if (is(r, "create", "games/*/saves")) {
      saves.put(game(r.seg[1]).id + "/" + me(r).guid, r.json.getString("data"));
      return ok(201, new JSONObject());
    }
    if (is(r, "read", "games/*/activities/*")) return discussions(r, game(r.seg[1]), r.seg[3]);
    if (is(r, "read", "games/*/ads/summary")) {
      Game g = game(r.seg[1]);
      JSONObject data = o("enabled", g.adsEnabled);
      if (g.adAppId != null) data.put("bluTrumpetAppId", g.adAppId);
      return o("responseCode", 200, "uri", "games/" + g.id + "/ads/summary", "data", data);
    }
    if (is(r, "read", "activities")) {
      Act parent = act(r.json.getString("target"));
      List<Act> list = new ArrayList<Act>();
      for (Act a : acts) if (a.comment && a.target.equals(parent.guid)) list.add(0, a);
      return ok(200, activities(page(list, r.json), r.user));
    }
    if (is(r, "create", "activities")) {
      User owner = r.json.has("owner") ? users.get(r.json.getString("owner")) : r.user;
      if (owner == null) throw new Fail(401, LOGIN_REQUIRED);
      String text = r.json.optString("text").trim();
      if (text.length() == 0) throw new Fail(400, BAD_REQUEST);
      return ok(201, o("guid", addActivity(owner.guid, r.json.getString("target"), text).guid));
    }
    if (is(r, "create", "activities/*/likes") || is(r, "delete", "activities/*/likes")) {
      Act a = act(r.seg[1]);
      if (r.op.equals("delete")) {
        a.likes.remove(me(r).guid);
      } else if (a.likes.add(me(r).guid) && !a.owner.equals(r.user.guid)) {
        addNote(a.owner, "like", r.user.guid, a.guid);
      }
      return ok(200, new JSONObject());
    }
    if (is(r, "read", "notifications/summary")) {
      return ok(200, o("numberOfUnreadNotifications", getUnreadNotificationCount(me(r).guid)));
    }
    if (is(r, "read", "notifications")) {
      List<Note> list = new ArrayList<Note>();
      for (Note n : notes) if (n.to.equals(me(r).guid)) list.add(0, n);
      JSONArray out = new JSONArray();
      for (Note n : page(list, r.json)) out.put(w("notifications/" + n.guid, notification(n, r.user)));
      return ok(200, out);
    }
    if (is(r, "update", "notifications/*")) {
      for (Note n : notes) {
        if (n.guid.equals(r.seg[1]) && n.to.equals(me(r).guid)) {
          n.read = "1".equals(r.json.getString("status"));
          return ok(200, new JSONObject());
        }
      }
      throw new Fail(404, NOT_FOUND);
    }
    throw new Fail(404, NOT_FOUND);
  }

  /** Checks CAP / CAP_SIG (as Session.signCommunication makes them) over the raw body bytes and records the signed entities. */
  private void verify(Req r, String cap, String sig) throws Fail {
    String[] parts = cap.split(" ");
    StringBuilder secrets = new StringBuilder();
    for (int i = 2; i < parts.length; i++) {
      int colon = parts[i].indexOf(':');
      String type = parts[i].substring(0, Math.max(colon, 0));
      String guid = parts[i].substring(colon + 1);
      if (type.equals("session")) {
        r.sess = sessions.get(guid);
        if (r.sess == null) throw new Fail(401, SESSION);
        secrets.append(r.sess.secret);
      } else if (type.equals("user")) {
        r.user = users.get(guid);
        if (r.user == null) throw new Fail(401, BAD_CREDENTIALS);
        secrets.append(r.user.secret);
      } else if (type.equals("game")) {
        secrets.append(game(guid).key);
      } else {
        throw new Fail(400, BAD_REQUEST);
      }
    }
    if (r.sess == null) throw new Fail(401, SESSION);
    ByteArrayOutputStream src = new ByteArrayOutputStream();
    byte[] head = bytes(r.op + " " + r.rel + " " + cap + " "), tail = bytes(" " + secrets);
    src.write(head, 0, head.length);
    src.write(r.body, 0, r.body.length);
    src.write(tail, 0, tail.length);
    if (!sha1(src.toByteArray()).equalsIgnoreCase(sig)) throw new Fail(401, BAD_SIGNATURE);
  }

  /** A new session with its id and secret. */
  private JSONObject createSession() throws JSONException {
    Sess s = new Sess();
    s.id = "s" + (++ids);
    s.secret = token();
    sessions.put(s.id, s);
    return ok(200, o("id", s.id, "secret", s.secret));
  }

  /** Adds to a session its game, or logs a user in on it (by username or e-mail, or by a Facebook token). */
  private JSONObject login(Req r) throws Fail, JSONException {
    Sess s = sessions.get(r.seg[1]);
    if (s == null) throw new Fail(401, SESSION);
    if (s != r.sess) throw new Fail(401, BAD_SIGNATURE);
    String entity = r.json.optString("entity");
    if (entity.equals("game")) {
      Game g = game(r.json.getString("gameId"));
      if (!sha1(bytes(s.secret + g.key)).equals(r.json.optString("signature"))) throw new Fail(401, BAD_CREDENTIALS);
      s.game = g.id;
      return ok(200, o("game", w("sessions/" + s.id + "/game", o("guid", g.id))));
    }
    if (!entity.equals("user")) throw new Fail(400, BAD_REQUEST);
    User u;
    JSONObject login;
    if (r.json.has("fbToken")) {
      String token = r.json.getString("fbToken");
      u = users.get(fbUsers.get(token));
      if (u == null) {
        u = addUser("u" + (++ids), "fb-" + token, "fb-" + token + "@facebook.example", token);
        fbUsers.put(token, u.guid);
      }
      login = o("guid", u.guid, "salt", u.salt, "password", u.password);
    } else {
      u = findUser(r.json.has("email") ? r.json.getString("email") : r.json.optString("username"));
      if (u == null || !sha1(bytes(s.secret + u.secret)).equals(r.json.optString("signature"))) {
        throw new Fail(401, BAD_CREDENTIALS);
      }
      login = o("guid", u.guid);
    }
    s.user = u.guid;
    // The SDK caches this "data" as users/<guid>: it is also a user profile.
    return ok(200, o("uri", "users/" + u.guid, "data", entity(u.guid, u), "user", w("users/" + u.guid + "/session", login)));
  }

  /** Signs a user up. */
  private JSONObject register(Req r) throws Fail, JSONException {
    String name = r.json.optString("username").trim(), email = r.json.optString("email").trim();
    String password = r.json.optString("password");
    if (name.length() == 0 || email.indexOf('@') < 1 || password.length() == 0) throw new Fail(400, BAD_REQUEST);
    if (findUser(name) != null || findUser(email) != null) throw new Fail(412, TAKEN);
    User u = addUser("u" + (++ids), name, email, password);
    return ok(201, o("user", w("users/" + u.guid + "/basic", basic(u.guid))));
  }

  /** Follow (create) or unfollow (delete) a user or game; a followed user is notified. */
  private JSONObject follow(Req r) throws Fail, JSONException {
    String followed = r.seg[1];
    if (!users.containsKey(followed) && !games.containsKey(followed)) throw new Fail(404, NOT_FOUND);
    if (followed.equals(me(r).guid)) throw new Fail(400, BAD_REQUEST);
    if (r.op.equals("delete")) {
      follows.remove(r.user.guid + " " + followed);
    } else if (follows.add(r.user.guid + " " + followed) && users.containsKey(followed)) {
      addNote(followed, "follow", r.user.guid, r.user.guid);
    }
    return ok(200, new JSONObject());
  }

  /** A game's discussions, newest first (trending: most liked and commented first). */
  private JSONObject discussions(Req r, Game g, String tab) throws Fail, JSONException {
    List<Act> list = new ArrayList<Act>();
    for (Act a : acts) {
      if (!a.comment && a.target.equals(g.id) && (!tab.equals("you") || a.owner.equals(me(r).guid))) list.add(0, a);
    }
    if (tab.equals("trending")) {
      Collections.sort(list, new Comparator<Act>() {
        @Override
        public int compare(Act a, Act b) {
          return (comments(b) + b.likes.size()) - (comments(a) + a.likes.size());
        }
      });
    }
    return ok(200, activities(page(list, r.json), r.user));
  }

  private Act addActivity(String owner, String target, String text) throws Fail {
    Act a = new Act();
    a.guid = "act" + (++ids);
    a.created = System.currentTimeMillis() / 1000;
    a.owner = owner;
    a.target = target;
    a.text = text;
    if (!games.containsKey(target)) {
      Act parent = act(target);
      a.comment = true;
      if (!parent.owner.equals(owner)) addNote(parent.owner, "comment", owner, parent.guid);
    }
    acts.add(a);
    return a;
  }

  private void addNote(String to, String type, String origin, String subject) {
    Note n = new Note();
    n.guid = "n" + (++ids);
    n.created = System.currentTimeMillis() / 1000;
    n.to = to;
    n.type = type;
    n.origin = origin;
    n.subject = subject;
    notes.add(n);
  }

  // ---- shapes (as the resource classes parse them); every uri is unique per resource kind

  private JSONObject basic(String guid) throws JSONException {
    User u = users.get(guid);
    if (u != null) return o("guid", u.guid, "avatar", base + "img/user-" + u.guid + ".png", "display_name", u.username);
    Game g = games.get(guid);
    return o("guid", g.id, "avatar", base + "img/game-" + g.id + ".png", "display_name", g.name);
  }

  /** EntityData of a user or game, seen by viewer (may be null). */
  private JSONObject entity(String guid, User viewer) throws JSONException {
    String uri = (users.containsKey(guid) ? "users/" : "games/") + guid;
    int followers = 0, followed = 0;
    for (String f : follows) {
      if (f.endsWith(" " + guid)) followers++;
      if (f.startsWith(guid + " ")) followed++;
    }
    return o(users.containsKey(guid) ? "user" : "game", w(uri + "/basic", basic(guid)),
        "relationshipsSummary", w(uri + "/relationshipsSummary", o("numberOfFollowers", followers, "numberOfFollowed", followed)),
        "relationshipStatus", w(uri + "/relationshipStatus", o("following", viewer != null && follows.contains(viewer.guid + " " + guid))));
  }

  /** ActivityData; a comment's target is its parent activity, whose target is the game. */
  private JSONObject activity(Act a, User viewer) throws JSONException {
    String uri = "activities/" + a.guid;
    Act parent = a.comment ? acts.get(indexOf(acts, a.target)) : null;
    return o("activity", w(uri + "/basic", o("guid", a.guid, "created_date", a.created, "properties", o("text", a.text),
            "is_comment", a.comment ? "1" : "0")),
        "likesCount", w(uri + "/likesCount", o("numberOfLikes", a.likes.size())),
        "commentsCount", w(uri + "/commentsCount", o("numberOfComments", comments(a))),
        "likeStatus", w(uri + "/likeStatus", o("liked", viewer != null && a.likes.contains(viewer.guid))),
        "relations", o("data", o("owner", w("users/" + a.owner, entity(a.owner, viewer)),
            "target", parent != null ? w("activities/" + parent.guid, activity(parent, viewer))
                : w("games/" + a.target, entity(a.target, viewer)))));
  }

  private JSONArray activities(List<Act> list, User viewer) throws JSONException {
    JSONArray out = new JSONArray();
    for (Act a : list) out.put(w("activities/" + a.guid, activity(a, viewer)));
    return out;
  }

  private int comments(Act a) {
    int n = 0;
    for (Act c : acts) if (c.comment && c.target.equals(a.guid)) n++;
    return n;
  }

  private JSONObject notification(Note n, User viewer) throws JSONException {
    JSONObject subject;
    if (n.type.equals("follow")) {
      subject = o("user", w("users/" + n.subject, entity(n.subject, viewer)));
    } else {
      Act a = acts.get(indexOf(acts, n.subject));
      subject = o("activity", w("activities/" + a.guid, activity(a, viewer)));
    }
    return o("notification", w("notifications/" + n.guid + "/basic",
            o("guid", n.guid, "type", n.type, "created_date", n.created, "status", n.read ? "1" : "0")),
        "relations", o("data", o("origin", o("user", w("users/" + n.origin, entity(n.origin, viewer))), "subject", subject)));
  }

  private JSONObject achievement(Game g, Ach a, User viewer) throws JSONException {
    String uri = "games/" + g.id + "/achievements/" + a.id;
    JSONArray others = new JSONArray();
    for (User u : users.values()) {
      int count = progress(g.id + "/" + a.id + "/" + u.guid);
      if (count > 0 && u != viewer) others.put(w(uri + "/progress/" + u.guid, o("unlocked", count >= a.count, "count", count)));
    }
    int mine = viewer == null ? 0 : progress(g.id + "/" + a.id + "/" + viewer.guid);
    return o("achievement", w(uri + "/basic", o("name", a.name, "description", a.description,
            "url_badge", base + "img/badge-" + g.id + "-" + a.id + ".png", "count", a.count)),
        "myProgress", viewer == null ? o("uri", uri + "/progress")
            : w(uri + "/progress/" + viewer.guid, o("unlocked", mine >= a.count, "count", mine)),
        "othersProgress", o("data", others));
  }

  /**
   * LeaderboardData wrapped with its uri. With a tab (world, following, others) it is a page of
   * the best scores, ranked over the world and limited by body's "limit"; without, its scores are empty.
   */
  private JSONObject leaderboard(Game g, Board b, String uri, String tab, User viewer, JSONObject body) throws JSONException {
    String lb = "games/" + g.id + "/leaderboards/" + b.id;
    List<String> ranked = new ArrayList<String>(b.best.keySet());
    final Map<String, Integer> best = b.best;
    Collections.sort(ranked, new Comparator<String>() {
      @Override
      public int compare(String x, String y) {
        return best.get(y).compareTo(best.get(x));
      }
    });
    List<String> rows = new ArrayList<String>();
    for (String u : ranked) {
      boolean followed = viewer != null && follows.contains(viewer.guid + " " + u);
      boolean self = viewer != null && viewer.guid.equals(u);
      if (tab != null && (tab.equals("world") || (tab.equals("following") ? followed : !followed && !self))) rows.add(u);
    }
    int[] range = range(body, rows.size());
    JSONArray scores = new JSONArray();
    for (String u : rows.subList(range[0], range[1])) scores.put(w(lb + "/scores/" + u, score(ranked, best, u, viewer)));
    boolean mine = viewer != null && best.containsKey(viewer.guid);
    return o("uri", uri != null ? uri : lb + "/" + tab + "/" + range[0] + "-" + range[1],
        "data", o("leaderboard", w(lb + "/basic", o("dev_id_string", b.id, "name", b.name, "units", b.units)),
            "myScore", mine ? w(lb + "/scores/" + viewer.guid, score(ranked, best, viewer.guid, viewer)) : o("uri", lb + "/myScore"),
            "scores", o("data", scores)));
  }

  private JSONObject score(List<String> ranked, Map<String, Integer> best, String u, User viewer) throws JSONException {
    return o("rank", ranked.indexOf(u) + 1, "value", best.get(u), "user", w("users/" + u, entity(u, viewer)));
  }

  /** The page a body asks for: afterID / beforeID with count, or limit [offset, count] or count. */
  private <T extends Item> List<T> page(List<T> list, JSONObject body) throws JSONException {
    int count = body.optInt("count", 25);
    if (body.has("afterID") || body.has("beforeID")) {
      boolean after = body.has("afterID");
      int i = indexOf(list, body.getString(after ? "afterID" : "beforeID"));
      if (i < 0) return new ArrayList<T>();
      return after ? list.subList(Math.max(0, i - count), i) : list.subList(i + 1, Math.min(list.size(), i + 1 + count));
    }
    int[] range = range(body, list.size());
    return list.subList(range[0], range[1]);
  }

  private static int[] range(JSONObject body, int size) throws JSONException {
    Object limit = body == null ? null : body.opt("limit");
    int from = 0, count = body == null ? 0 : body.optInt("count", 0);
    if (limit instanceof JSONArray) {
      from = ((JSONArray) limit).getInt(0);
      count = ((JSONArray) limit).getInt(1);
    } else if (limit instanceof Number) {
      count = ((Number) limit).intValue();
    }
    from = Math.min(Math.max(from, 0), size);
    return new int[] {from, count <= 0 ? size : Math.min(size, from + count)};
  }

  private static int indexOf(List<? extends Item> list, String guid) {
    for (int i = 0; i < list.size(); i++) if (list.get(i).guid.equals(guid)) return i;
    return -1;
  }

  // ---- lookups

  private static boolean is(Req r, String op, String pattern) {
    String[] p = pattern.split("/", -1);
    if (!r.op.equals(op) || p.length != r.seg.length) return false;
    for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(r.seg[i])) return false;
    return true;
  }

  private User me(Req r) throws Fail {
    if (r.user == null) throw new Fail(401, LOGIN_REQUIRED);
    return r.user;
  }

  private User user(String guid) throws Fail {
    User u = users.get(guid);
    if (u == null) throw new Fail(404, NOT_FOUND);
    return u;
  }

  private Game game(String id) throws Fail {
    Game g = games.get(id);
    if (g == null) throw new Fail(404, NOT_FOUND);
    return g;
  }

  private Board board(Game g, String id) throws Fail {
    Board b = g.boards.get(id);
    if (b == null) throw new Fail(404, NOT_FOUND);
    return b;
  }

  private Ach ach(Game g, String id) throws Fail {
    Ach a = g.achs.get(id);
    if (a == null) throw new Fail(404, NOT_FOUND);
    return a;
  }

  private Act act(String guid) throws Fail {
    int i = indexOf(acts, guid);
    if (i < 0) throw new Fail(404, NOT_FOUND);
    return acts.get(i);
  }

  private User findUser(String nameOrEmail) {
    for (User u : users.values()) {
      if (u.username.equals(nameOrEmail) || u.email.equalsIgnoreCase(nameOrEmail)) return u;
    }
    return null;
  }

  private int progress(String key) {
    Integer n = progress.get(key);
    return n == null ? 0 : n;
  }

  // ---- test hooks

  /** The next request signed with this session gets errorCode 1001. */
  public synchronized void expireSession(String sessionId) { sessions.remove(sessionId); }

  /** The game added to a session, or null. */
  public synchronized String getSessionGame(String sessionId) {
    Sess s = sessions.get(sessionId);
    return s == null ? null : s.game;
  }

  /** The user logged in on a session, or null. */
  public synchronized String getSessionUser(String sessionId) {
    Sess s = sessions.get(sessionId);
    return s == null ? null : s.user;
  }

  /** The guid of the user with this username or e-mail (signed up, seeded or "fb-<token>"), or null. */
  public synchronized String getUserGuid(String usernameOrEmail) {
    User u = findUser(usernameOrEmail);
    return u == null ? null : u.guid;
  }

  /** Best score per user guid. */
  public synchronized Map<String, Integer> getScores(String gameId, String leaderboardId) {
    return new HashMap<String, Integer>(games.get(gameId).boards.get(leaderboardId).best);
  }

  public synchronized int getAchievementProgress(String gameId, String achievementId, String userGuid) {
    return progress(gameId + "/" + achievementId + "/" + userGuid);
  }

  /** The last save of a user in a game, or null. */
  public synchronized String getSave(String gameId, String userGuid) { return saves.get(gameId + "/" + userGuid); }

  /** Posts as a user on a game (discussion) or activity (comment), as the SDK's posts do; returns its guid. */
  public synchronized String postActivity(String ownerGuid, String targetGuid, String text) {
    try {
      return addActivity(ownerGuid, targetGuid, text).guid;
    } catch (Fail f) {
      throw new IllegalArgumentException("no game or activity " + targetGuid);
    }
  }

  /** Texts of the discussions on a game or the comments on an activity, oldest first. */
  public synchronized List<String> getActivityTexts(String targetGuid) {
    List<String> texts = new ArrayList<String>();
    for (Act a : acts) if (a.target.equals(targetGuid)) texts.add(a.text);
    return texts;
  }

  /** Guids of the users who like an activity. */
  public synchronized Set<String> getLikes(String activityGuid) {
    int i = indexOf(acts, activityGuid);
    return i < 0 ? Collections.<String>emptySet() : new HashSet<String>(acts.get(i).likes);
  }

  public synchronized boolean isFollowing(String followerGuid, String followedGuid) {
    return follows.contains(followerGuid + " " + followedGuid);
  }

  public synchronized int getUnreadNotificationCount(String userGuid) {
    int n = 0;
    for (Note note : notes) if (note.to.equals(userGuid) && !note.read) n++;
    return n;
  }

  /** The ad network's params document, served in place of the usual one until set back to null. */
  public void setParamsXml(String xml) { paramsXml = xml; }

  public synchronized int getImpressionCount() { return impressions; }

  public synchronized int getClickCount() { return clicks; }

  /**
   * Requests received for a path without its leading "/" and query ("games/game1/leaderboards",
   * "ma/1.0/arj"); op is the Operation header ("read", "create", "update", "delete"), or the HTTP
   * method for non-API requests, or null for any.
   */
  public synchronized int getRequestCount(String op, String path) {
    int n = 0;
    for (String request : requests) {
      if (op == null ? request.substring(request.indexOf(' ') + 1).equals(path) : request.equals(op + " " + path)) n++;
    }
    return n;
  }

  // ---- small helpers

  /** A JSONObject from key, value pairs, in that order. */
  static JSONObject o(Object... pairs) throws JSONException {
    JSONObject o = new JSONObject();
    for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
    return o;
  }

  /** A resource wrapper {"uri":..., "data":...}. */
  static JSONObject w(String uri, Object data) throws JSONException { return o("uri", uri, "data", data); }

  static JSONObject ok(int code, Object data) throws JSONException { return o("responseCode", code, "data", data); }

  static byte[] bytes(String s) { return s.getBytes(UTF8); }

  static String sha1(byte[] in) {
    try {
      return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(in)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private String token() { return sha1(bytes(Long.toString(random.nextLong()) + System.nanoTime())); }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  private static Map<String, String> query(String raw) throws IOException {
    Map<String, String> q = new HashMap<String, String>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return q;
  }

  /** A solid PNG, one colour per name; "<...>-WxH" names get that size, others 64x64. */
  private synchronized byte[] image(String name) throws IOException {
    byte[] png = images.get(name);
    if (png != null) return png;
    Matcher size = Pattern.compile(".*-(\\d{1,4})x(\\d{1,4})").matcher(name);
    int w = size.matches() ? Integer.parseInt(size.group(1)) : 64, h = size.matches() ? Integer.parseInt(size.group(2)) : 64;
    int rgb = name.hashCode() & 0xffffff;
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
    byte[] row = new byte[1 + 3 * w];
    for (int x = 0; x < w; x++) {
      row[1 + 3 * x] = (byte) (rgb >> 16);
      row[2 + 3 * x] = (byte) (rgb >> 8);
      row[3 + 3 * x] = (byte) rgb;
    }
    for (int y = 0; y < h; y++) deflate.write(row);
    deflate.close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    ByteArrayOutputStream header = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(header);
    d.writeInt(w);
    d.writeInt(h);
    d.write(new byte[] {8, 2, 0, 0, 0});
    chunk(out, "IHDR", header.toByteArray());
    chunk(out, "IDAT", pixels.toByteArray());
    chunk(out, "IEND", new byte[0]);
    images.put(name, png = out.toByteArray());
    return png;
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream d = new DataOutputStream(out);
    CRC32 crc = new CRC32();
    crc.update(bytes(type));
    crc.update(data);
    d.writeInt(data.length);
    d.write(bytes(type));
    d.write(data);
    d.writeInt((int) crc.getValue());
  }
}
