// Part of the stand-in for the app's backend: cities, movies, cinemas and their sessions, from seed.json.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.put;

class CatalogApi {
    private static final int MOVIE_PAGE = 10;
    private static final int CINEMA_PAGE = 4;
    private final StubServer s;

    CatalogApi(StubServer server) {
        s = server;
        s.on("cityList", c -> {
            // cities grouped by their index letter
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (JSONObject city : list("cities")) {
                JSONObject o = new JSONObject();
                put(o, "id", city.optString("id"));
                put(o, "name", city.optString("name"));
                put(o, "index", city.optString("index"));
                groups.computeIfAbsent(city.optString("index"), k -> new JSONArray()).put(o);
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                out.put(put(put(new JSONObject(), "index", g.getKey()), "city_list", g.getValue()));
            }
            return put(ok(), "list", out);
        });
        s.on("districtList", c -> cityPart(c.param("city"), "districts"));
        s.on("hallTypeList", c -> cityPart(c.param("city"), "hallTypes"));
        s.on("hotMovieList", c -> movies(c, "hot"));
        s.on("upComingMovieList", c -> movies(c, "coming"));
        s.on("movieDetail", c -> {
            JSONObject m = find(s.seed.optJSONArray("movies"), c.param("id"));
            if (m == null) return fail("100", "影片不存在");
            JSONObject r = ok();
            for (String k : new String[] {"name", "type", "language", "length", "showTime", "director", "actor", "desc", "point"}) {
                put(r, k, m.optString(k));
            }
            put(r, "moviePoster", s.img(m.optString("poster")));
            put(r, "hasPlan", plans(null, null, m.optString("id"), null, false).isEmpty() ? 0 : 1);
            return r;
        });
        s.on("cinemaList", this::cinemas);
        s.on("cinemaListIndex", this::cinemas);
        s.on("cinemaInfo", c -> {
            JSONObject cinema = find(s.seed.optJSONArray("cinemas"), c.param("id"));
            return cinema == null ? fail("100", "影院不存在") : cinemaInfo(cinema);
        });
        s.on("cinemaDetail", c -> {
            JSONObject cinema = find(s.seed.optJSONArray("cinemas"), c.param("id"));
            if (cinema == null) return fail("100", "影院不存在");
            // the cinema's movies, each with its sessions grouped by date
            Map<String, JSONObject> movies = new LinkedHashMap<>();
            for (JSONObject p : plans(cinema.optString("id"), null, null, null, "1".equals(c.param("isDK")))) {
                JSONObject m = movies.get(p.optString("movie"));
                if (m == null) {
                    JSONObject movie = find(s.seed.optJSONArray("movies"), p.optString("movie"));
                    m = new JSONObject();
                    put(m, "movieId", movie.optString("id"));
                    put(m, "name", movie.optString("name"));
                    put(m, "imagePoster", s.img(movie.optString("poster")));
                    put(m, "planList", new JSONArray());
                    movies.put(p.optString("movie"), m);
                }
                JSONArray days = m.optJSONArray("planList");
                JSONObject day = days.length() > 0 ? days.optJSONObject(days.length() - 1) : null;
                if (day == null || !day.optString("date").equals(p.optString("date"))) {
                    day = put(put(new JSONObject(), "date", p.optString("date")), "sessionList", new JSONArray());
                    days.put(day);
                }
                JSONObject session = new JSONObject();
                put(session, "id", p.optString("id"));
                put(session, "startTime", p.optString("start"));
                put(session, "endTime", p.optString("end"));
                put(session, "type", p.optString("type"));
                put(session, "hallName", p.optString("hall"));
                put(session, "price", p.optString("price"));
                put(session, "orgPrice", p.optString("orgPrice"));
                put(session, "serviceFee", p.optString("serviceFee"));
                put(session, "isCarousePlan", p.optInt("isCarousePlan"));
                day.optJSONArray("sessionList").put(session);
            }
            return put(cinemaInfo(cinema), "movieList", new JSONArray(movies.values()));
        });
        s.on("getJoinParty", c -> {
            // the club's cinemas grouped by city
            JSONArray out = new JSONArray();
            for (JSONObject city : list("cities")) {
                JSONArray cinemas = new JSONArray();
                for (JSONObject cinema : list("cinemas")) {
                    if (cinema.optBoolean("dk") && cinema.optString("city").equals(city.optString("id"))) {
                        cinemas.put(put(put(new JSONObject(), "cinema_name", cinema.optString("name")),
                                "address", cinema.optString("address")));
                    }
                }
                if (cinemas.length() > 0) {
                    out.put(put(put(new JSONObject(), "city_name", city.optString("name")), "cinemaList", cinemas));
                }
            }
            return put(ok(), "list", out);
        });
    }

    /** The item of a seed array whose "id" is id, or null. */
    static JSONObject find(JSONArray a, String id) {
        for (JSONObject o : StubServer.items(a)) {
            if (o.optString("id").equals(id)) return o;
        }
        return null;
    }

    private List<JSONObject> list(String key) {
        return StubServer.items(s.seed.optJSONArray(key));
    }

    private JSONObject cityPart(String cityId, String key) {
        JSONObject city = find(s.seed.optJSONArray("cities"), cityId);
        return put(ok(), "list", city == null ? new JSONArray() : city.optJSONArray(key));
    }

    /**
     * The sessions not yet started, soonest first, filtered by cinema, city, movie and hall type
     * (id or name; null or empty = any); dk keeps only the club's screenings.
     */
    private List<JSONObject> plans(String cinema, String city, String movie, String hallType, boolean dk) {
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject p : list("plans")) {
            JSONObject c = find(s.seed.optJSONArray("cinemas"), p.optString("cinema"));
            if (Long.parseLong(p.optString("startTime")) <= now
                    || !empty(cinema) && !cinema.equals(p.optString("cinema"))
                    || !empty(city) && !city.equals(c.optString("city"))
                    || !empty(movie) && !movie.equals(p.optString("movie"))
                    || !empty(hallType) && !hallType.equals(p.optString("hallType"))
                            && !hallType.equals(hallTypeName(p.optString("hallType")))
                    || dk && p.optInt("isDK") != 1) {
                continue;
            }
            out.add(p);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(a.optString("startTime")), Long.parseLong(b.optString("startTime"))));
        return out;
    }

    private String hallTypeName(String id) {
        for (JSONObject city : list("cities")) {
            JSONObject t = find(city.optJSONArray("hallTypes"), id);
            if (t != null) return t.optString("name");
        }
        return null;
    }

    /** Hot or coming movies, each marked hasPlan when it has sessions in the city (district, hall type) asked. */
    private JSONObject movies(Call c, String status) {
        List<JSONObject> out = new ArrayList<>();
        String keyword = c.param("keyword");
        for (JSONObject m : list("movies")) {
            if (!status.equals(m.optString("status")) || !empty(keyword) && !m.optString("name").contains(keyword)) continue;
            boolean has = false;
            for (JSONObject p : plans(null, c.param("city"), m.optString("id"), c.param("type"), "1".equals(c.param("isDK")))) {
                String district = find(s.seed.optJSONArray("cinemas"), p.optString("cinema")).optString("district");
                has |= empty(c.param("district")) || c.param("district").equals(district);
            }
            JSONObject o = new JSONObject();
            put(o, "id", m.optString("id"));
            put(o, "name", m.optString("name"));
            put(o, "moviePoster", s.img(m.optString("poster")));
            put(o, "showTime", m.optString("showTime"));
            put(o, "actor", m.optString("actor"));
            put(o, "director", m.optString("director"));
            put(o, "point", m.optString("point"));
            put(o, "hasPlan", has ? 1 : 0);
            out.add(o);
        }
        return StubServer.page(ok(), out, c.intParam("page", 1), MOVIE_PAGE);
    }

    /** Cinemas of a city by district, keyword (name or address), movie shown and hall type; nearest first when lat/lon given. */
    private JSONObject cinemas(Call c) {
        String movie = c.param("movie");
        String keyword = c.param("keyword");
        boolean dk = "1".equals(c.param("isDK"));
        double lat = number(c.param("lat")), lon = number(c.param("lon"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cinema : list("cinemas")) {
            List<JSONObject> plans = plans(cinema.optString("id"), null, movie, c.param("type"), dk);
            if (!empty(c.param("city")) && !c.param("city").equals(cinema.optString("city"))
                    || !empty(c.param("district")) && !c.param("district").equals(cinema.optString("district"))
                    || !empty(keyword) && !cinema.optString("name").contains(keyword) && !cinema.optString("address").contains(keyword)
                    || (!empty(movie) || !empty(c.param("type"))) && plans.isEmpty()) {
                continue;
            }
            double min = Double.MAX_VALUE;
            for (JSONObject p : plans) min = Math.min(min, number(p.optString("price")));
            JSONObject o = new JSONObject();
            put(o, "id", cinema.optString("id"));
            put(o, "name", cinema.optString("name"));
            put(o, "address", cinema.optString("address"));
            put(o, "hasPlan", plans.isEmpty() ? 0 : 1);
            put(o, "price", plans.isEmpty() ? "" : (long) min + "元起");
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                double km = distance(lat, lon, cinema.optDouble("lat"), cinema.optDouble("lon"));
                put(o, "km", km);
                put(o, "distance", String.format("%.1fkm", km));
            } else {
                put(o, "distance", "");
            }
            out.add(o);
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            out.sort((a, b) -> Double.compare(a.optDouble("km"), b.optDouble("km")));
            for (JSONObject o : out) o.remove("km");
        }
        return StubServer.page(ok(), out, c.intParam("page", 1), CINEMA_PAGE);
    }

    private JSONObject cinemaInfo(JSONObject cinema) {
        JSONObject r = ok();
        for (String k : new String[] {"id", "name", "address", "phone", "introduction", "preferential", "capion", "around", "openTime"}) {
            put(r, k, cinema.optString(k));
        }
        return r;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
