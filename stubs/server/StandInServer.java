// Stand-in for the route servers (AutoNavi, Baidu, Google), the street picture server and the app market: one HTTP server on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Answers what RouteBuilder, UriBuilder and UpdateChecker ask once the system property "map.host" holds the
 * base URL that start() returns:
 * /v3/direction/driving and /walking (AutoNavi), /direction/v1 (Baidu), /maps/api/directions/json (Google):
 * a route from origin to destination along a street grid (along the start's latitude, then north or south,
 * then on to the end), lengths from the distance, times from the mode's speed; a missing or malformed point
 * gets the service's error status.
 * /ws/streetview/v1/image: a generated PNG of the requested size, coloured by the location.
 * /apk/PACKAGE: the latest version of PACKAGE from the file the property "market.file" names
 * (default stubs/server/market.properties).
 */
public class StandInServer {
    private static final double SPEED_CAR = 40 / 3.6, SPEED_FOOT = 1.25;
    private static final String[] COMPASS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static String base;

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    /** Starts the server once (on a port it picks) and returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.equals("/ws/streetview/v1/image")) {
                body = picture(q);
                type = "image/png";
            } else if (path.startsWith("/apk/")) {
                body = market(path.substring(5));
            } else if (path.equals("/v3/direction/driving") || path.equals("/v3/direction/walking")) {
                body = route(0, path.endsWith("walking"), q);
            } else if (path.equals("/direction/v1")) {
                body = route(1, "walking".equals(q.get("mode")), q);
            } else if (path.equals("/maps/api/directions/json")) {
                body = route(2, "walking".equals(q.get("mode")), q);
            } else {
                throw new FileNotFoundException(path);
            }
        } catch (FileNotFoundException e) {
            code = 404;
            body = json(map("status", 404, "message", "not found: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            code = 400;
            body = json(map("status", 311, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** service: 0 AutoNavi (points "lon,lat"), 1 Baidu, 2 Google (points "lat,lon"). */
    private static byte[] route(int service, boolean foot, Map<String, String> q) {
        // No API key is asked for or checked here, though the real services each require one
        // ("key" or "ak").
        double[] o = point(q.get("origin"), service == 0), d = point(q.get("destination"), service == 0);
        Object answer;
        if (o == null || d == null) {
            answer = service == 0 ? map("status", "0", "info", "INVALID_PARAMS", "infocode", "20000")
                    : service == 1 ? map("status", 2, "message", "参数错误")
                    : map("status", "INVALID_REQUEST", "routes", new ArrayList<>());
            return json(answer).getBytes(StandardCharsets.UTF_8);
        }
        // The route ignores roads: for example, (30, 120) to (31, 121) runs along latitude 30 to
        // (30, 120.5), then north to (31, 120.5), then on to the end.
        List<double[]> points = o[0] == d[0] || o[1] == d[1] ? Arrays.asList(o, d)
                : Arrays.asList(o, new double[]{o[0], (o[1] + d[1]) / 2}, new double[]{d[0], (o[1] + d[1]) / 2}, d);
        List<Object> steps = new ArrayList<>();
        int distance = 0, duration = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            // Times come from fixed speeds, not traffic: a 1000 m leg takes 90 s at 40 km/h by car
            // and 800 s at 1.25 m/s on foot.
            int len = (int) Math.round(length(a, b)), time = (int) Math.round(len / (foot ? SPEED_FOOT : SPEED_CAR));
            distance += len;
            duration += time;
            double[] v = vector(a, b);
            String dir = COMPASS[(int) Math.round(Math.toDegrees(Math.atan2(v[0], v[1])) / 45 + 8) % 8];
            String turn = "";
            if (i > 1) {
                double[] u = vector(points.get(i - 2), a);
                double cross = u[0] * v[1] - u[1] * v[0];
                turn = cross > 0 ? "左转" : cross < 0 ? "右转" : "直行";
            }
            boolean last = i == points.size() - 1;
            String verb = foot ? "步行" : "行驶", end = last ? "，到达目的地" : "";
            String text = (turn.isEmpty() ? "" : turn + "，") + "向" + dir + verb + len + "米" + end;
            String html = (turn.isEmpty() ? "" : "<b>" + turn + "</b>，") + "向<b>" + dir + "</b>" + verb + "<b>" + len + "米</b>" + end;
            if (service == 0) {
                // The road name is always empty, where AutoNavi names the road of each step.
                steps.add(map("instruction", text, "orientation", dir, "road", "", "distance", "" + len, "duration", "" + time,
                        "polyline", line(a, b, false), "action", turn, "assistant_action", last ? "到达目的地" : ""));
            } else if (service == 1) {
                steps.add(map("instructions", html, "path", line(a, b, true), "distance", len, "duration", time));
            } else {
                steps.add(map("travel_mode", foot ? "WALKING" : "DRIVING", "distance", map("value", len), "duration", map("value", time),
                        "start_location", latLng(a), "end_location", latLng(b), "html_instructions", html,
                        "polyline", map("points", encode(Arrays.asList(a, b)))));
            }
        }
        if (service == 0) {
            answer = map("status", "1", "info", "OK", "infocode", "10000", "count", "1", "route", map(
                    "origin", q.get("origin"), "destination", q.get("destination"),
                    "paths", Arrays.asList(map("distance", "" + distance, "duration", "" + duration, "steps", steps))));
        } else if (service == 1) {
            answer = map("status", 0, "message", "ok", "type", 2, "info", map("copyright", map("text", "© Baidu")),
                    "result", map("routes", Arrays.asList(map("distance", distance, "duration", duration, "steps", steps))));
        } else {
            answer = map("status", "OK", "routes", Arrays.asList(map("copyrights", "地图数据 ©Google", "legs", Arrays.asList(map(
                    "distance", map("value", distance), "duration", map("value", duration),
                    "start_location", latLng(o), "end_location", latLng(d), "steps", steps)))));
        }
        return json(answer).getBytes(StandardCharsets.UTF_8);
    }

    /** Returns {lat, lon}, or null for a missing or malformed point. */
    private static double[] point(String text, boolean lonFirst) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double a = Double.parseDouble(parts[0].trim()), b = Double.parseDouble(parts[1].trim());
            double lat = lonFirst ? b : a, lon = lonFirst ? a : b;
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres east and north from a to b. */
    private static double[] vector(double[] a, double[] b) {
        return new double[]{(b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]};
    }

    private static double length(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** "lon,lat;lon,lat"; Baidu's in BD-09, the others in the request's GCJ-02. */
    private static String line(double[] a, double[] b, boolean bd09) {
        StringBuilder sb = new StringBuilder();
        for (double[] p : new double[][]{a, b}) {
            if (bd09) {
                double x = Math.PI * 3000 / 180, z = Math.sqrt(p[1] * p[1] + p[0] * p[0]) + 0.00002 * Math.sin(p[0] * x);
                double t = Math.atan2(p[0], p[1]) + 0.000003 * Math.cos(p[1] * x);
                p = new double[]{z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
            }
            sb.append(sb.length() > 0 ? ";" : "").append(String.format(Locale.ROOT, "%.6f,%.6f", p[1], p[0]));
        }
        return sb.toString();
    }

    private static Map<String, Object> latLng(double[] p) {
        return map("lat", p[0], "lng", p[1]);
    }

    /** Google's encoded polyline. */
    private static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long[] last = new long[2];
        for (double[] p : points) {
            for (int k = 0; k < 2; k++) {
                long e = Math.round(p[k] * 1e5), v = e - last[k];
                last[k] = e;
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
        }
        return sb.toString();
    }

    /** A plain street picture: sky above, a ground coloured by the location below. */
    private static byte[] picture(Map<String, String> q) throws IOException {
        double[] p = point(q.get("location"), false);
        String[] size = String.valueOf(q.get("size")).split("x");
        int w, h;
        try {
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[size.length - 1]);
        } catch (NumberFormatException e) {
            w = h = 0;
        }
        if (p == null || size.length != 2 || w < 1 || h < 1 || w > 960 || h > 640) {
            throw new IllegalArgumentException("location or size invalid");
        }
        float hue = (float) (Math.abs(p[0] * 7 + p[1] * 13) % 1);
        int[] sky = new int[w], ground = new int[w];
        Arrays.fill(sky, 0x87ceeb);
        Arrays.fill(ground, java.awt.Color.HSBtoRGB(hue, 0.35f, 0.6f));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            image.setRGB(0, y, w, 1, y < h / 2 ? sky : ground, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] market(String packageName) throws IOException {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("market.file", "stubs/server/market.properties")), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        String version = data.getProperty(packageName + ".versionName");
        if (version == null) throw new FileNotFoundException(packageName);
        return json(map("packageName", packageName, "versionName", version,
                "changeLog", data.getProperty(packageName + ".changeLog", ""))).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        if (o instanceof String) {
            return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        return String.valueOf(o);
    }
}
