/*
 * Stand-in for the data server that the app's HostName names, which can't be had here: a plain program
 * on the JDK's own HTTP server, listening on this machine.
 *   java stubs/DataServer.java [port] [user] [password] [zone] [data file]
 * GET /time: its clock in its zone, with the UTC offset.
 * GET /stations?source=&index=&hoursBack=: the stations of that data source in the data file, each with
 * its worst index (by the named index) among the readings of the last hoursBack hours.
 * A request whose Basic authorization names another user, or another password where one is sent, is
 * refused (401).
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(arg(args, 0, "8089"));
        String user = arg(args, 1, "appollution");
        String password = arg(args, 2, "airquality");
        ZoneId zone = ZoneId.of(arg(args, 3, "-05:00"));
        Path data = Path.of(arg(args, 4, "stubs/stations.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String body;
            try {
                String path = exchange.getRequestURI().getPath();
                if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"), user, password)) {
                    status = 401;
                    body = "unauthorized";
                } else if (path.equals("/time")) {
                    body = ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
                } else if (path.equals("/stations")) {
                    body = stations(query(exchange.getRequestURI().getRawQuery()), data);
                } else {
                    status = 404;
                    body = "not found";
                }
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("DataServer listening on localhost:" + port);
    }

    static String arg(String[] args, int i, String fallback) {
        return args.length > i ? args[i] : fallback;
    }

    static boolean authorized(String header, String user, String password) {
        if (header == null || !header.startsWith("Basic ")) return false;
        String[] given = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return given[0].equals(user) && (given.length == 1 || given[1].equals(password));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** Lines: source;station id;name[;minutes ago;pollutant id;alias;monitor name;index=value,...] */
    static String stations(Map<String, String> params, Path data) throws Exception {
        String index = params.get("index");
        long maxMinutes = Long.parseLong(params.get("hoursBack")) * 60;
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, String[]> worst = new HashMap<>();
        Map<String, Integer> worstValue = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split(";");
            if (line.startsWith("#") || !f[0].equals(params.get("source"))) continue;
            names.putIfAbsent(f[1], f[2]);
            if (f.length < 8 || Long.parseLong(f[3]) > maxMinutes) continue;
            Integer value = values(f[7]).get(index);
            if (value != null && value > worstValue.getOrDefault(f[1], Integer.MIN_VALUE)) {
                worst.put(f[1], f);
                worstValue.put(f[1], value);
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String> station : names.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append("{\"id\":").append(station.getKey()).append(",\"name\":").append(quote(station.getValue()));
            String[] f = worst.get(station.getKey());
            if (f != null) {
                int value = worstValue.get(station.getKey());
                StringBuilder byName = new StringBuilder();
                values(f[7]).forEach((name, v) -> byName.append(byName.length() == 0 ? "" : ",").append(quote(name)).append(':').append(v));
                json.append(",\"indexLatest\":{\"worstIndex\":{\"value\":").append(value)
                        .append(",\"values\":{").append(byName).append("},\"color\":\"").append(color(value))
                        .append("\",\"monitor\":{\"pollutantId\":").append(f[4]).append(",\"alias\":").append(quote(f[5]))
                        .append(",\"name\":").append(quote(f[6])).append("}}}");
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    static Map<String, Integer> values(String field) {
        Map<String, Integer> values = new LinkedHashMap<>();
        for (String pair : field.split(",")) {
            String[] kv = pair.split("=");
            values.put(kv[0], Integer.parseInt(kv[1]));
        }
        return values;
    }

    /** The usual air quality index bands: good, moderate, unhealthy for some, unhealthy, very unhealthy. */
    static String color(int value) {
        return value <= 50 ? "#00E400" : value <= 100 ? "#FFFF00" : value <= 150 ? "#FF7E00" : value <= 200 ? "#FF0000" : "#8F3F97";
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
