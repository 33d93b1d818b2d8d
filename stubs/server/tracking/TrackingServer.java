/*
 * Stand-in for the tracking server the app signs in to (its one script, gr=... queries), which these
 * machines can't reach. It answers the calls of shared/PROTOCOL.md on 127.0.0.1, computing every
 * answer from data.json beside it: sign-in and sessions, the day's statistics per depot, vehicle and
 * product, structure, positions, a vehicle's grid and trail, the nearest named address, logout.
 * Deliveries and trail points carry times of day; they fall on `day` (today unless a test sets it).
 * Tests may change `data` between two fetches, or end the sessions with endSessions().
 */
package tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingServer {
    public static final String DATA_FILE = "stubs/server/tracking/data.json";
    private static final double KM_PER_MILE = 1.609344, LITRES_PER_GALLON = 4.54609;

    public final JSONObject data;
    public LocalDate day = LocalDate.now();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;

    public TrackingServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/im_live/main/", this::handle);
        http.start();
    }

    /** "http://127.0.0.1:PORT", what the app's "https://tracking.example" is replaced with. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void endSessions() {
        sessions.clear();
    }

    public int sessionCount() {
        return sessions.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), "&");
            Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
            Map<String, String> cookies = form(exchange.getRequestHeaders().getFirst("Cookie"), ";");
            JSONObject user = sessions.get(cookies.getOrDefault("PHPSESSID", ""));
            if ("3".equals(query.get("gr1")) && "2".equals(query.get("gr2"))) {
                answer = user == null ? info() : vehicle(cookies.get("sVe")).toString();
            } else if ("14".equals(query.get("gr")) && "0".equals(query.get("fpl"))) {
                sessions.remove(cookies.getOrDefault("PHPSESSID", ""));
                answer = new JSONObject().put("authentication", false).toString();
            } else if ("14".equals(query.get("gr"))) {
                answer = login(body.get("cid"), body.get("u"), body.get("p")).toString();
            } else if ("13".equals(query.get("gr"))) {
                answer = user == null ? new JSONObject().put("sessionStatus", false).toString()
                        : statistics(user, cookies.get("date0")).toString();
            } else if ("2".equals(query.get("gr"))) {
                answer = user == null ? info() : structure().toString();
            } else if ("15".equals(query.get("gr"))) {
                answer = user == null ? info() : new JSONObject().put("obPositions", positions()).toString();
            } else if ("4".equals(query.get("gr"))) {
                answer = user == null ? info() : address(body.get("gps")).toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text, String separator) {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String info() throws JSONException {
        return new JSONObject().put("info", "Your session has expired").toString();
    }

    private JSONObject login(String cid, String name, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("cid").equals(cid) && u.getString("user").equals(name) && u.getString("password").equals(password)) {
                JSONObject company = data.getJSONObject("company");
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, u);
                return new JSONObject().put("authentication", true).put("PHPSESSID", session)
                        .put("user", new JSONObject().put("type", u.getString("type"))
                                .put("distance_unit", u.getString("distance_unit")).put("qty_unit", u.getString("qty_unit"))
                                .put("cfname", company.getString("name")).put("admin_fullname", company.getString("admin_fullname"))
                                .put("cgps", company.getString("gps")).put("caddress", company.getString("address")));
            }
        }
        return new JSONObject().put("authentication", false);
    }

    private String time(String timeOfDay) {
        return day + " " + timeOfDay;
    }

    private JSONObject depot(String id) throws JSONException {
        JSONArray depots = data.getJSONArray("depots");
        for (int i = 0; i < depots.length(); i++) {
            if (depots.getJSONObject(i).getString("id").equals(id)) {
                return depots.getJSONObject(i);
            }
        }
        throw new JSONException("no depot " + id);
    }

    private JSONObject product(String name) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("name").equals(name)) {
                return products.getJSONObject(i);
            }
        }
        throw new JSONException("no product " + name);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double trailKm(JSONArray trail) throws JSONException {
        double total = 0;
        for (int i = 1; i < trail.length(); i++) {
            JSONArray a = trail.getJSONArray(i - 1), b = trail.getJSONArray(i);
            total += km(a.getDouble(0), a.getDouble(1), b.getDouble(0), b.getDouble(1));
        }
        return total;
    }

    private static String amount(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** Totals of one vehicle, or of every vehicle of a depot: [deliveries, km, litres]. */
    private double[] totals(String vehicleId, String depotId, String productName) throws JSONException {
        double[] sums = new double[3];
        JSONArray vehicles = data.getJSONArray("vehicles"), deliveries = data.getJSONArray("deliveries");
        for (int v = 0; v < vehicles.length(); v++) {
            JSONObject vehicle = vehicles.getJSONObject(v);
            if (!vehicle.getString("id").equals(vehicleId) && !vehicle.getString("depot").equals(depotId)) {
                continue;
            }
            if (productName == null) {
                sums[1] += trailKm(vehicle.getJSONArray("trail"));
            }
            for (int d = 0; d < deliveries.length(); d++) {
                JSONObject delivery = deliveries.getJSONObject(d);
                if (delivery.getString("vehicle").equals(vehicle.getString("id"))
                        && (productName == null || delivery.getString("product").equals(productName))) {
                    sums[0]++;
                    sums[2] += Double.parseDouble(delivery.getString("quantity"));
                }
            }
        }
        return sums;
    }

    private JSONObject statistics(JSONObject user, String date0) throws JSONException {
        boolean today = day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")).equals(date0);
        double kmFactor = "1".equals(user.getString("distance_unit")) ? 1 : 1 / KM_PER_MILE;
        double qtyFactor = "1".equals(user.getString("qty_unit")) ? 1 : 1 / LITRES_PER_GALLON;
        JSONArray locations = new JSONArray(), objects = new JSONArray(), transfers = new JSONArray();
        JSONArray lcTransfers = new JSONArray(), perProduct = new JSONArray();
        JSONArray depots = data.getJSONArray("depots"), vehicles = data.getJSONArray("vehicles"), products = data.getJSONArray("products");
        for (int i = 0; i < depots.length(); i++) {
            JSONObject depot = depots.getJSONObject(i);
            double[] t = today ? totals(null, depot.getString("id"), null) : new double[3];
            locations.put(new JSONArray().put(new JSONObject().put("lcid", depot.getString("id")).put("lc_name", depot.getString("name"))
                    .put("total_transactions", (int) t[0]).put("total_distance", amount(t[1] * kmFactor))
                    .put("total_quantity", amount(t[2] * qtyFactor))));
            JSONArray row = new JSONArray();
            for (int p = 0; p < products.length() && today; p++) {
                JSONObject product = products.getJSONObject(p);
                double[] pt = totals(null, depot.getString("id"), product.getString("name"));
                if (pt[0] > 0) {
                    row.put(new JSONObject().put("lcid", depot.getString("id")).put("name", product.getString("name"))
                            .put("total_quantity", amount(pt[2] * qtyFactor)).put("color_code", product.opt("color")));
                }
            }
            if (row.length() > 0) {
                lcTransfers.put(row);
            }
        }
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            double[] t = today ? totals(vehicle.getString("id"), null, null) : new double[3];
            objects.put(new JSONArray().put(new JSONObject().put("obid", vehicle.getString("id")).put("obcd", vehicle.getString("name"))
                    .put("lcid", vehicle.getString("depot")).put("platform_type", vehicle.getString("platform_type"))
                    .put("action_type", vehicle.getString("action_type")).put("total_transactions", (int) t[0])
                    .put("total_distance", amount(t[1] * kmFactor)).put("total_quantity", amount(t[2] * qtyFactor))));
            JSONArray row = new JSONArray();
            for (int p = 0; p < products.length() && today; p++) {
                JSONObject product = products.getJSONObject(p);
                double[] pt = totals(vehicle.getString("id"), null, product.getString("name"));
                if (pt[0] > 0) {
                    row.put(new JSONObject().put("obid", vehicle.getString("id")).put("name", product.getString("name"))
                            .put("total_quantity", amount(pt[2] * qtyFactor)).put("color_code", product.opt("color")));
                }
            }
            if (row.length() > 0) {
                perProduct.put(row);
            }
        }
        for (int p = 0; p < products.length() && today; p++) {
            JSONObject product = products.getJSONObject(p);
            double quantity = 0;
            for (int i = 0; i < depots.length(); i++) {
                quantity += totals(null, depots.getJSONObject(i).getString("id"), product.getString("name"))[2];
            }
            if (quantity > 0) {
                transfers.put(new JSONArray().put(new JSONObject().put("name", product.getString("name"))
                        .put("total_quantity", amount(quantity * qtyFactor)).put("color_code", product.opt("color"))));
            }
        }
        return new JSONObject().put("sessionStatus", true).put("locationsTotals", locations).put("objectsTotals", objects)
                .put("transfersTotals", transfers).put("lcTransfersTotals", lcTransfers).put("objectsTotalsPerProduct", perProduct);
    }

    private JSONObject structure() throws JSONException {
        JSONArray cDe = new JSONArray(), cVe = new JSONArray(), onLineDv = new JSONArray();
        JSONArray depots = data.getJSONArray("depots"), vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < depots.length(); i++) {
            JSONObject d = depots.getJSONObject(i);
            cDe.put(new JSONArray().put(d.getString("id")).put(d.getString("name")).put(d.getDouble("lat")).put(d.getDouble("lon"))
                    .put("").put(d.getString("listed")));
        }
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            cVe.put(new JSONArray().put(v.getString("id")).put(v.getString("name")).put(v.getString("depot")));
            if (v.has("online")) {
                onLineDv.put(new JSONObject().put("veid", v.getString("id")).put("online", v.getString("online")));
            }
        }
        return new JSONObject().put("cDe", cDe).put("cVe", cVe).put("onLineDv", onLineDv);
    }

    /** A vehicle's position row: 16 fields, its last trail point, or its depot without one. */
    private JSONArray position(JSONObject v) throws JSONException {
        JSONObject depot = depot(v.getString("depot"));
        JSONArray trail = v.getJSONArray("trail");
        JSONArray last = trail.length() > 0 ? trail.getJSONArray(trail.length() - 1)
                : new JSONArray().put(depot.getDouble("lat")).put(depot.getDouble("lon")).put("00:00:00");
        return new JSONArray().put(last.getDouble(0)).put(last.getDouble(1)).put(v.getString("id")).put(v.getInt("type")).put("")
                .put(v.getString("name")).put(v.getString("driver")).put("").put(v.getDouble("speed")).put("").put("")
                .put(depot.getString("name")).put(time(last.getString(2))).put("").put("").put("");
    }

    private JSONArray positions() throws JSONException {
        JSONArray rows = new JSONArray(), vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            rows.put(position(vehicles.getJSONObject(i)));
        }
        return rows;
    }

    private JSONObject vehicle(String id) throws JSONException {
        JSONArray transactions = new JSONArray(), trail = new JSONArray(), position = new JSONArray(), sDepot = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles"), deliveries = data.getJSONArray("deliveries"), depots = data.getJSONArray("depots");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (v.getString("id").equals(id)) {
                position.put(position(v));
                JSONArray points = v.getJSONArray("trail");
                for (int p = 0; p < points.length(); p++) {
                    JSONArray point = points.getJSONArray(p);
                    trail.put(new JSONArray().put(point.getDouble(0)).put(point.getDouble(1)).put(time(point.getString(2))));
                }
            }
        }
        for (int i = 0; i < deliveries.length(); i++) {
            JSONObject d = deliveries.getJSONObject(i);
            if (d.getString("vehicle").equals(id)) {
                JSONArray row = new JSONArray().put(d.getDouble("lat")).put(d.getDouble("lon")).put(id).put(d.getInt("icon"))
                        .put("").put("").put("").put(d.getString("quantity")).put(d.getString("ticket"))
                        .put(time(d.getString("start"))).put(time(d.getString("end"))).put("").put("")
                        .put(d.getString("product")).put(product(d.getString("product")).opt("color")).put(d.getString("address"));
                while (row.length() < 23) {
                    row.put("");
                }
                transactions.put(row.put(d.getString("print")));
            }
        }
        for (int i = 0; i < depots.length(); i++) {
            JSONObject d = depots.getJSONObject(i);
            sDepot.put(new JSONArray().put(d.getDouble("lat")).put(d.getDouble("lon")).put(d.getString("id")).put("").put("")
                    .put(d.getString("name")).put(d.getString("name")));
        }
        return new JSONObject().put("transactions", transactions).put("veTrail", trail).put("vePosition", position).put("sDepot", sDepot);
    }

    private JSONObject address(String gps) throws JSONException {
        String[] latLon = gps.split(",");
        double lat = Double.parseDouble(latLon[0]), lon = Double.parseDouble(latLon[1]);
        JSONArray places = data.getJSONArray("places");
        JSONObject nearest = places.getJSONObject(0);
        for (int i = 1; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (km(lat, lon, place.getDouble("lat"), place.getDouble("lon")) < km(lat, lon, nearest.getDouble("lat"), nearest.getDouble("lon"))) {
                nearest = place;
            }
        }
        return new JSONObject().put("gtA", new JSONObject().put("address", nearest.getString("address")));
    }
}
