// A stand-in for Twitter's OAuth and status-update endpoints (host twitter.example), for twitter4j 4.0.7.
// It checks no signature; tweets it receives are kept in memory (list `received`, GET /twitter/received).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStandIn {

    public static class Tweet {
        public final String text;
        public final int mediaBytes;

        Tweet(String text, int mediaBytes) {
            this.text = text;
            this.mediaBytes = mediaBytes;
        }
    }

    public static final List<Tweet> received = Collections.synchronizedList(new ArrayList<Tweet>());
    static final Map<String, String> callbacks = new ConcurrentHashMap<>();
    static final AtomicLong ids = new AtomicLong(1000);
    static final String USER = "{\"id\":1,\"id_str\":\"1\",\"name\":\"Audition Tester\",\"screen_name\":\"audition_tester\","
            + "\"created_at\":\"Mon Jan 01 00:00:00 +0000 2018\"}";

    public static void register(HttpServer server) {
        server.createContext("/oauth/request_token", ex -> {
            String all = new String(read(ex), StandardCharsets.ISO_8859_1)
                    + "," + ex.getRequestHeaders().getFirst("Authorization");
            Matcher m = Pattern.compile("oauth_callback=\"?([^\"&,]*)").matcher(all);
            String token = "req-" + ids.incrementAndGet();
            callbacks.put(token, m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "oob");
            send(ex, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token + "-secret&oauth_callback_confirmed=true");
        });
        // Unlike Twitter, there is no sign-in or approval page: the link leads straight to the
        // stored callback with a verifier, or to oob for an unknown token.
        server.createContext("/oauth/authorize", ex -> {
            String token = query(ex, "oauth_token");
            String href = callbacks.getOrDefault(token, "oob") + "?oauth_token=" + token + "&oauth_verifier=verifier-" + token;
            send(ex, "text/html", "<html><body><a href=\"" + href + "\">Authorize app</a></body></html>");
        });
        // Any call gets a fresh access token for user 1; the body, with the oauth_verifier that
        // Twitter would match against the request token, is read and dropped.
        server.createContext("/oauth/access_token", ex -> {
            read(ex);
            long n = ids.incrementAndGet();
            send(ex, "text/plain", "oauth_token=1-access-" + n + "&oauth_token_secret=access-secret-" + n
                    + "&user_id=1&screen_name=audition_tester");
        });
        server.createContext("/1.1/statuses/update_with_media.json", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(read(ex), StandardCharsets.ISO_8859_1);
            String text = "";
            int media = 0;
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || split + 6 > part.length()) continue;
                String content = part.substring(split + 4, part.length() - 2);
                if (part.substring(0, split).contains("name=\"status\"")) {
                    text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (part.substring(0, split).contains("name=\"media[]\"")) {
                    media = content.length();
                }
            }
            // Every status is accepted and stored whatever its length, where Twitter rejects text
            // over its character limit and duplicate statuses.
            received.add(new Tweet(text, media));
            SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            long id = ids.incrementAndGet();
            // The reply holds only id, text, created_at and a fixed user, far fewer fields than a
            // Twitter status object.
            send(ex, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + esc(text)
                    + "\",\"created_at\":\"" + f.format(new Date()) + "\",\"user\":" + USER + "}");
        });
        server.createContext("/twitter/received", ex -> {
            StringBuilder sb = new StringBuilder("[");
            synchronized (received) {
                for (Tweet t : received) {
                    sb.append(sb.length() > 1 ? "," : "").append("{\"text\":\"").append(esc(t.text))
                            .append("\",\"mediaBytes\":").append(t.mediaBytes).append("}");
                }
            }
            send(ex, "application/json", sb.append("]").toString());
        });
    }

    static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    static byte[] read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
