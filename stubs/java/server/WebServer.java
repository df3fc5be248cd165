// Stand-in for the app's own web server, which can't be had here. It answers, on this machine only,
// the paths the app calls, in the formats its parsers read, computed from the files in stubs/data.
// Alone: java stubs/java/server/WebServer.java [port] [data folder]   (defaults: 8731 stubs/data)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads config.txt and the three pipe-separated record files once, at construction, so edits to
 * stubs/data take effect only after a restart. Offer view counts start from each offer's sixth
 * field, and program view counts start at zero. Both are kept in memory and reset with every
 * start. answer is synchronized, so concurrent view requests each add one. A missing or bad
 * parameter gives 400 with the message, and an unknown path or id gives 404.
 */
public class WebServer {
    static final String[] CONFIG_KEYS = {"apps_icon", "our_progs", "admob", "startapp", "appflood", "admob_banner",
            "startapp_banner", "appflood_banner", "appflood_interstitial", "valid_version", "banners", "rater", "latest_version"};

    private final File data;
    private final Properties config = new Properties();
    private final List<String[]> companies, offers, programs;
    private final Map<String, Integer> offerViews = new HashMap<>(), programViews = new HashMap<>();

    WebServer(File data) throws IOException {
        this.data = data;
        try (FileInputStream in = new FileInputStream(new File(data, "config.txt"))) {
            config.load(in);
        }
        companies = records("companies.txt");
        offers = records("offers.txt");
        programs = records("programs.txt");
        for (String[] offer : offers) offerViews.put(offer[0], Integer.parseInt(offer[5]));
        for (String[] program : programs) programViews.put(program[0], 0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8731;
        start(port, args.length > 1 ? args[1] : "stubs/data");
        System.out.println("serving stubs/data on http://localhost:" + port);
    }

    public static HttpServer start(int port, String dataDir) throws IOException {
        final WebServer server = new WebServer(new File(dataDir));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    private List<String[]> records(String name) throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#")) list.add(line.split("\\|", -1));
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        try {
            body = answer(path, query(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") && status == 200 ? "image/jpeg" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized byte[] answer(String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/images/")) {
            File file = new File(data, path.substring(1));
            return path.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
        }
        StringBuilder out = new StringBuilder();
        int count = 0;
        switch (path) {
            case "/andr/config.php":
                need(q, "n");
                for (String key : CONFIG_KEYS)
                    out.append(out.length() > 0 ? "," : "").append(key.equals("our_progs") ? programs.size() : config.getProperty(key, ""));
                return bytes(out);
            case "/andr/main_offers.php":
                String t = need(q, "t");
                if (t.equals("v")) {
                    boolean arabic = arabic(q);
                    for (String[] offer : offers)
                        if (offer[6].equals("1")) {
                            record(out, offer, arabic);
                            count++;
                        }
                } else if (t.equals("a")) {
                    for (String[] offer : offers) {
                        out.append('#').append(offer[0]).append('#').append(offer[1]).append('#').append(companyName(offer[1], false))
                                .append('#').append(offer[2]).append('#').append(offer[0]).append(".jpg#").append(offer[3])
                                .append('#').append(offer[4]).append('#').append(offerViews.get(offer[0]));
                        count++;
                    }
                } else throw new IllegalArgumentException("t must be v or a");
                return bytes(out.insert(0, count));
            case "/andr/companies.php":
                boolean arabic = arabic(q);
                for (String[] company : companies) out.append(',').append(company[0]).append(',').append(company[arabic ? 2 : 1]);
                return bytes(out.insert(0, companies.size()));
            case "/andr/comp_offers.php":
                String market = need(q, "md");
                for (String[] offer : offers)
                    if (offer[1].equals(market)) {
                        record(out, offer, false);
                        count++;
                    }
                return bytes(out.insert(0, count));
            case "/andr/cdetails.php":
                String[] company = find(companies, need(q, "md"));
                if (company == null) return null;
                out.append('#').append(company[3].isEmpty() ? "none" : company[3]).append('#').append(company[4].isEmpty() ? "none" : company[4]);
                return bytes(out);
            case "/andr/ourprogs.php":
                need(q, "pid");
                for (String[] program : programs) out.append(',').append(program[0]).append(',').append(program[1]);
                return bytes(out.insert(0, programs.size()));
            case "/andr/offviews.php":
                return countView(offerViews, need(q, "d"));
            case "/andr/progviews.php":
                return countView(programViews, need(q, "d"));
            default:
                return null;
        }
    }

    /** An offer of the main strip or of one market: #id#market_id#market_name#views. */
    private void record(StringBuilder out, String[] offer, boolean arabic) {
        out.append('#').append(offer[0]).append('#').append(offer[1]).append('#').append(companyName(offer[1], arabic))
                .append('#').append(offerViews.get(offer[0]));
    }

    /** Counts one view; the answer is the new count, which holds no comma. */
    private static byte[] countView(Map<String, Integer> views, String id) {
        if (!views.containsKey(id)) return null;
        views.put(id, views.get(id) + 1);
        return bytes(new StringBuilder().append(views.get(id)));
    }

    private String companyName(String id, boolean arabic) {
        String[] company = find(companies, id);
        return company == null ? "" : company[arabic ? 2 : 1];
    }

    private static String[] find(List<String[]> list, String id) {
        for (String[] record : list) if (record[0].equals(id)) return record;
        return null;
    }

    private static boolean arabic(Map<String, String> q) {
        String lang = need(q, "lang");
        if (!lang.equals("en") && !lang.equals("ar")) throw new IllegalArgumentException("lang must be en or ar");
        return lang.equals("ar");
    }

    private static String need(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("missing parameter " + name);
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static byte[] bytes(StringBuilder text) {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
