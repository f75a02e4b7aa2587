// Part of the stand-in for the app's backend server (replaced here): home-screen content (API.md §6.2-§6.10):
// schools and metro lines with the projects near them, adverts, opinion articles, the market charts and feedback.
// Seed: stubs/server/seed-content.json; the charts aggregate the monthly prices and deals of seed-projects.json.
package backend;

import static backend.Backend.*;

import com.google.gson.*;
import java.io.IOException;
import java.nio.file.*;
import java.util.*;

class ContentApi {
	/** Metres: a school's catchment (学区) and a station's walking distance. */
	static final int SCHOOL_RADIUS = 2000, STATION_RADIUS = 1500;
	static final String IMAGES = "target/feedback/";

	static Object GetSchoolDistrictList(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : rows("districts")) {
			JsonObject o = new JsonObject();
			o.addProperty("DistrictID", d.get("Key").getAsInt());
			o.add("DistrictName", d.get("Value"));
			o.addProperty("SchoolCount", schools(d.get("Key").getAsString()).size());
			l.add(o);
		}
		return sort(r, l, Comparator.comparingInt(o -> o.get("SchoolCount").getAsInt()));
	}

	static Object GetSchoolList(Req r) {
		return sort(r, schools(r.str("DistrictID")), Comparator.comparingInt(s -> s.get("HotDegree").getAsInt()));
	}

	static List<JsonObject> schools(String districtId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : rows("schools")) if (s.get("DistrictID").getAsString().equals(districtId)) l.add(s);
		return l;
	}

	static Object GetProjectListBySchool(Req r) {
		JsonObject s = find("schools", "SchoolID", r.str("SchoolID"));
		return s == null ? null : near(r, s, SCHOOL_RADIUS, true);
	}

	static Object GetProjectListByStation(Req r) {
		JsonObject s = find("stations", "StationName", r.str("StationName"));
		return s == null ? null : near(r, s, STATION_RADIUS, false);
	}

	/** The projects within the radius of the place (for a school only 学区房), by price (SortColumn 1) or distance (2), paged. */
	static List<JsonObject> near(Req r, JsonObject at, int radius, boolean school) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("projects")) {
			JsonObject o = ProjectApi.listItem(p, at.get("Lng").getAsDouble(), at.get("Lat").getAsDouble());
			if (o.get("Distance").getAsInt() <= radius && (!school || p.get("IsSchool").getAsBoolean())) l.add(o);
		}
		String key = "2".equals(r.str("SortColumn")) ? "Distance" : "ProjectPrice";
		return page(r, sort(r, l, Comparator.comparingDouble(o -> o.get(key).getAsDouble())));
	}

	static Object GetRailTransitLineList(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject line : rows("lines")) l.add(line(line));
		return l;
	}

	/** A line with its first station as StartStation and the last station of each branch (or of the trunk) as EndStation. */
	static JsonObject line(JsonObject line) {
		JsonObject o = line.deepCopy();
		JsonArray start = new JsonArray(), end = new JsonArray();
		Map<Integer, JsonElement> last = new TreeMap<>();
		for (JsonObject s : rows("stations"))
			if (s.get("LineID").equals(line.get("LineID"))) {
				if (start.isEmpty()) start.add(s.get("StationName"));
				last.put(s.get("Branch").getAsInt(), s.get("StationName"));
			}
		if (last.size() > 1) last.remove(0);
		last.values().forEach(end::add);
		o.add("StartStation", start);
		o.add("EndStation", end);
		return o;
	}

	/** The stations of a line in order: LineType 0 all, 1 or 2 the trunk and that branch; LineList = the other lines stopping there. */
	static Object GetRailTransitStationList(Req r) {
		int id = r.num("LineID", 0), type = r.num("LineType", 0);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : rows("stations")) {
			int branch = s.get("Branch").getAsInt();
			if (s.get("LineID").getAsInt() != id || type != 0 && branch != 0 && branch != type) continue;
			JsonObject o = s.deepCopy();
			JsonArray lines = new JsonArray();
			for (JsonObject t : rows("stations"))
				if (t.get("StationName").equals(s.get("StationName")) && t.get("LineID").getAsInt() != id)
					lines.add(line(find("lines", "LineID", t.get("LineID"))));
			o.add("LineList", lines);
			l.add(o);
		}
		return l;
	}

	/** The newest Num adverts of the Type. */
	static Object GetAdvertisingList(Req r) {
		List<JsonObject> l = ofType(r, "ads");
		l.sort(Comparator.comparing((JsonObject a) -> a.get("PublishDate").getAsString()).reversed());
		return l.subList(0, Math.min(l.size(), r.num("Num", l.size())));
	}

	/** Articles of the Type (all when empty) by publish date, paged. */
	static Object GetOpinionList(Req r) {
		return page(r, sort(r, ofType(r, "opinions"), Comparator.comparing(o -> o.get("PublishDate").getAsString())));
	}

	static List<JsonObject> ofType(Req r, String table) {
		String type = r.str("Type");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(table)) if (type == null || type.isEmpty() || o.get("Type").getAsString().equals(type)) l.add(o);
		return l;
	}

	// ---- charts: months oldest first; each project, district and plate has 12 monthly Prices, projects also Deals ----

	/** Average current price of the projects inside each 环线. */
	static Object GetCirclePriceChart(Req r) {
		List<String> x = new ArrayList<>();
		List<Long> y = new ArrayList<>();
		int m = months().size() - 1;
		for (JsonObject c : rows("circles")) {
			double sum = 0, n = 0;
			for (JsonObject p : rows("projects"))
				if (p.get("CircleKey").equals(c.get("Key"))) { sum += at(p, "Prices", m); n++; }
			if (n > 0) { x.add(c.get("Value").getAsString()); y.add(Math.round(sum / n)); }
		}
		return chart("环线均价", x, "均价", y);
	}

	/** The city's average project price, month by month. */
	static Object GetCityTrendChart(Req r) {
		List<Long> y = new ArrayList<>();
		List<JsonObject> ps = rows("projects");
		for (int m = 0; m < months().size(); m++) {
			double sum = 0;
			for (JsonObject p : ps) sum += at(p, "Prices", m);
			y.add(ps.isEmpty() ? 0 : Math.round(sum / ps.size()));
		}
		return chart("全市均价走势", names(months()), "均价", y);
	}

	/** Second-hand deals a month, and their average price (weighted by deals). */
	static Object GetSecondHandCountChart(Req r) {
		List<Long> deals = new ArrayList<>(), prices = new ArrayList<>();
		for (int m = 0; m < months().size(); m++) {
			double n = 0, sum = 0;
			for (JsonObject p : rows("projects")) {
				n += at(p, "Deals", m);
				sum += at(p, "Deals", m) * at(p, "Prices", m);
			}
			deals.add(Math.round(n));
			prices.add(n == 0 ? 0 : Math.round(sum / n));
		}
		return chart("二手房成交量", names(months()), "成交套数", deals, "成交均价", prices);
	}

	/** This month's second-hand deals by district. */
	static Object GetSecondHandCountChartByArea(Req r) {
		List<String> x = new ArrayList<>();
		List<Long> y = new ArrayList<>();
		int m = months().size() - 1;
		for (JsonObject d : rows("districts")) {
			long n = 0;
			for (JsonObject p : rows("projects")) if (p.get("DistrictKey").equals(d.get("Key"))) n += Math.round(at(p, "Deals", m));
			x.add(d.get("Value").getAsString());
			y.add(n);
		}
		return chart("各区成交量", x, "成交套数", y);
	}

	static Object GetProjectRateChart(Req r) {
		return rank("小区涨跌榜", "projects", "ProjectName");
	}

	static Object GetAreaRateChart(Req r) {
		return rank("区域涨跌榜", "districts", "Value");
	}

	static Object GetPlateRateChart(Req r) {
		return rank("板块涨跌榜", "plates", "Value");
	}

	/** Last month's and this month's price and the change in %, biggest changes first (rises and falls each in their order). */
	static Object rank(String title, String table, String nameKey) {
		List<JsonObject> l = rows(table);
		int m = months().size() - 1;
		Map<JsonObject, Double> change = new HashMap<>();
		for (JsonObject o : l) {
			double a = at(o, "Prices", m - 1), b = at(o, "Prices", m);
			change.put(o, a == 0 ? 0 : Math.round((b - a) / a * 10000) / 100.0);
		}
		l.sort(Comparator.comparingDouble(o -> -Math.abs(change.get(o))));
		List<String> x = new ArrayList<>();
		List<Long> last = new ArrayList<>(), now = new ArrayList<>();
		for (JsonObject o : l) {
			x.add(o.get(nameKey).getAsString());
			last.add(Math.round(at(o, "Prices", m - 1)));
			now.add(Math.round(at(o, "Prices", m)));
		}
		return chart(title, x, "上月", last, "本月", now, "涨跌幅", l.stream().map(change::get).toList());
	}

	static JsonArray months() {
		return table("months");
	}

	static double at(JsonObject o, String series, int month) {
		return o.getAsJsonArray(series).get(month).getAsDouble();
	}

	static List<String> names(JsonArray a) {
		List<String> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsString()));
		return l;
	}

	/** An M_Chart of the x labels and the (name, data) series, subtitled with the latest month; "[]" when there is nothing. */
	static Object chart(String title, List<String> x, Object... series) {
		if (x.isEmpty()) return null;
		JsonObject o = new JsonObject();
		o.addProperty("Title", title);
		o.add("SubTitle", months().get(months().size() - 1));
		o.add("XAxis", GSON.toJsonTree(x));
		JsonArray s = new JsonArray();
		for (int i = 0; i < series.length; i += 2) {
			JsonObject e = new JsonObject();
			e.addProperty("Name", (String) series[i]);
			e.add("Data", GSON.toJsonTree(series[i + 1]));
			s.add(e);
		}
		o.add("Series", s);
		return o;
	}

	/** Stores the feedback of the user (-1 = anonymous), its images decoded into target/feedback/<FeedbackID>-<name>. */
	static Object Feedback(Req r) throws IOException {
		String content = r.str("Content") == null ? "" : r.str("Content").trim();
		int price = r.num("PriceContent", 0);
		if (content.isEmpty() && (price < 1 || price > 3)) return error("请填写反馈内容");
		JsonArray all = table("feedback");
		int id = all.size() + 1;
		JsonObject f = new JsonObject();
		f.addProperty("FeedbackID", id);
		f.addProperty("UserID", r.userId());
		f.addProperty("Type", r.num("Type", 1));
		f.addProperty("AppraisalID", r.num("AppraisalID", 0));
		f.addProperty("PriceContent", price);
		f.addProperty("Content", content);
		f.addProperty("CreateTime", now());
		JsonArray images = new JsonArray();
		JsonElement list = r.body.get("UploadImgList");
		if (list != null && list.isJsonArray())
			for (JsonElement e : list.getAsJsonArray()) {
				String data = e.getAsJsonObject().get("ImageObj").getAsString();
				byte[] bytes;
				try { bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)); } catch (IllegalArgumentException x) { return error("图片数据有误"); }
				Path file = Path.of(IMAGES + id + "-" + Path.of(e.getAsJsonObject().get("ImageName").getAsString()).getFileName());
				Files.createDirectories(file.getParent());
				images.add(Files.write(file, bytes).toString());
			}
		f.add("Images", images);
		all.add(f);
		return ok("感谢您的反馈");
	}
}
