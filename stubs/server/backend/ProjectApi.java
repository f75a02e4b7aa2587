// Part of the stand-in for the app's backend server (replaced here): project search, detail, favourites,
// appraisal and its history, price alerts (API.md §4). Projects come from stubs/server/seed-projects.json.
package backend;

import static backend.Backend.*;

import com.google.gson.*;
import java.util.*;
import java.util.function.ToDoubleFunction;

public class ProjectApi {
	static final String FILE_URL = "http://appserver.example:8023/files/";
	static final String[] TOWARDS = {"", "东", "南", "西", "北"};
	/** Seed keys that are not M_ProjectInfo fields. */
	static final Set<String> INNER = Set.of("Prices", "Deals", "Addresses", "Cases", "Photos", "Lng", "Lat", "DistrictKey", "PlateKey", "CircleKey");

	// ---- 4.1, 4.2 dictionaries ----

	static Object GetDistrictList(Req r) {
		return keyValues("districts", null, null);
	}

	static Object GetPlateList(Req r) {
		return keyValues("plates", "DistrictKey", text(r, "DistrictID"));
	}

	static Object GetCircleList(Req r) {
		return keyValues("circles", null, null);
	}

	static Object GetProjectType(Req r) {
		return keyValues("projectTypes", null, null);
	}

	static Object GetCompletionYearRangeList(Req r) {
		return table("yearRanges");
	}

	// ---- 4.3 - 4.6 projects ----

	static Object GetProjectList(Req r) {
		String text = text(r, "Address"), type = text(r, "ProjectType");
		String typeName = type == null ? null : value("projectTypes", type);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("projects"))
			if (is(p, "DistrictKey", text(r, "DistrictID")) && is(p, "PlateKey", text(r, "PlateID")) && is(p, "CircleKey", text(r, "CircleID"))
					&& (type == null || p.get("ProjectType").getAsString().equals(typeName)) && named(p, text)
					&& in(r, "CompletionYear", p.get("CompletionYear").getAsDouble()))
				l.add(p);
		return listRows(r, sortProjects(r, l));
	}

	static Object GetProjectByAddress(Req r) {
		String text = text(r, "Address");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("projects"))
			if ("nofilterbuilding".equals(text) || named(p, text)) l.add(p);
		return listRows(r, l);
	}

	static Object GetProjectListByGis(Req r) {
		double lng = dbl(r, "Lng", 121.4737), lat = dbl(r, "Lat", 31.2304);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : page(r, near(lng, lat))) l.add(listItem(p, lng, lat));
		return l;
	}

	static Object GetProjectInfo(Req r) {
		JsonObject p = find("projects", "GUID", r.str("PGUID"));
		return p == null ? null : info(p, r.userId());
	}

	// ---- 4.7 favourites ----

	static Object AddFavouriteProject(Req r) {
		if (find("projects", "ProjectID", r.str("ProjectID")) == null) return error("项目不存在");
		if (favourite(r.userId(), r.num("ProjectID", 0)) == null) {
			JsonObject f = new JsonObject();
			f.addProperty("UserID", r.userId());
			f.addProperty("ProjectID", r.num("ProjectID", 0));
			table("favourites").getAsJsonArray().add(f);
		}
		return ok("收藏成功");
	}

	static Object CancelFavouriteProject(Req r) {
		table("favourites").getAsJsonArray().remove(favourite(r.userId(), r.num("ProjectID", 0)));
		return ok("取消成功");
	}

	static Object GetProjectListByFavorite(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("projects"))
			if (favourite(r.userId(), p.get("ProjectID").getAsInt()) != null) l.add(p);
		List<JsonObject> out = listRows(r, sortProjects(r, l));
		out.forEach(o -> o.addProperty("IsFavourite", true));
		return out;
	}

	// ---- 4.8 cases ----

	static Object GetProjectCaseList(Req r) {
		JsonObject p = find("projects", "GUID", r.str("PGUID"));
		if (p == null) return null;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : cases(p))
			if (in(r, "ConstructionArea", num(c, "ConstructionArea")) && in(r, "TotalPrice", num(c, "TotalPrice")) && in(r, "RegisterDate", num(c, "RegisterDate")))
				l.add(c);
		String col = new String[]{"RegisterDate", "UnitPrice", "TotalPrice"}[Math.min(Math.max(r.num("SortColumn", 1), 1), 3) - 1];
		return page(r, sort(r, l, Comparator.comparingDouble(c -> num(c, col))));
	}

	// ---- 4.9 appraisal form ----

	static Object GetProjectAddressList(Req r) {
		JsonObject p = find("projects", "GUID", r.str("PGUID"));
		List<String> l = new ArrayList<>();
		if (p != null) for (JsonElement a : p.getAsJsonArray("Addresses")) l.add(a.getAsJsonObject().get("Address").getAsString());
		return l.isEmpty() ? null : l;
	}

	static Object GetUnitList(Req r) {
		JsonObject p = find("projects", "GUID", r.str("PGUID"));
		if (p == null) return null;
		String address = text(r, "Address"), no = text(r, "UnitNo");
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement a : p.getAsJsonArray("Addresses"))
			if (address == null || address.equals(a.getAsJsonObject().get("Address").getAsString()))
				for (JsonElement u : a.getAsJsonObject().getAsJsonArray("Units")) {
					JsonObject m = unit(u.getAsJsonObject(), a.getAsJsonObject());
					if ((no + "号").equals(m.get("UnitNo").getAsString())) return List.of(m);
					l.add(m);
				}
		return l.isEmpty() ? null : l;
	}

	static Object GetUnitInfo(Req r) {
		JsonObject[] f = findUnit(r.str("UGUID"));
		if (f == null) return null;
		JsonObject u = f[2], o = unit(u, f[1]);
		o.add("Project", info(f[0], r.userId()));
		o.add("Photos", photos(f[0]));
		double scale = u.get("UnitPrice").getAsDouble() / price(f[0]);
		JsonArray prices = new JsonArray();
		for (JsonElement e : f[0].getAsJsonArray("Prices")) prices.add(Math.round(e.getAsDouble() * scale / 10) * 10);
		o.add("RecentBasePrices", basePrices(prices));
		o.add("UnitTowards", u.get("UnitTowards"));
		o.addProperty("TotalFloor", u.get("TotalFloor").getAsString());
		o.add("CompletionDate", u.get("CompletionDate"));
		o.addProperty("HouseStructure", "钢混");
		o.addProperty("Status", 1);
		o.remove("Result");
		return o;
	}

	// ---- 4.10, 4.11 appraisal ----

	static Object Appraisal(Req r) {
		JsonObject body = r.body, pr = body.has("Project") ? body.getAsJsonObject("Project") : new JsonObject();
		JsonObject p = pr.has("ProjectId") ? find("projects", "ProjectID", pr.get("ProjectId").getAsString()) : null;
		if (p == null) return error("估价失败：项目不存在");
		double area = dbl(r, "ConstructionArea", 0), under = dbl(r, "UnderGroundArea", 0);
		if (area <= 0) return error("估价失败：缺少面积");
		JsonObject uo = body.has("Unit") && body.get("Unit").isJsonObject() ? body.getAsJsonObject("Unit") : new JsonObject();
		JsonObject[] f = uo.has("UnitId") ? findUnit("u-" + uo.get("UnitId").getAsString()) : null;
		int base = f == null ? price(p) : f[2].get("UnitPrice").getAsInt(), towards = r.num("Towards", 0);
		int floor = r.num("Floor", 0), total = r.num("TotalFloor", 0), year = r.num("CompletionYear", 0);
		if (year <= 0) year = p.get("CompletionYear").getAsInt();
		double fFloor = floor <= 0 || total <= 1 ? 1 : floor == 1 ? 0.97 : floor >= total ? 0.98 : 1 + 0.04 * floor / total;
		double fTowards = new double[]{1, 1, 1.03, 0.98, 0.96}[towards >= 0 && towards <= 4 ? towards : 0];
		double fAge = Math.max(0.8, 1 - 0.004 * Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year - 5));
		double fArea = area < 60 ? 1.03 : area > 144 ? 0.97 : 1;
		int unitPrice = (int) Math.round(base * fFloor * fTowards * fAge * fArea);
		long totalPrice = Math.round(unitPrice * area + 0.5 * unitPrice * under);
		JsonObject a = new JsonObject();
		a.addProperty("AppraisalID", 101 + table("appraisals").getAsJsonArray().size());
		a.addProperty("IsSuccess", true);
		a.addProperty("ApraisalType", 1);
		a.addProperty("AppraisalPrice", unitPrice);
		a.addProperty("TotalPrice", totalPrice);
		a.addProperty("AppraisalDate", now());
		a.addProperty("Memo", String.format("基准价%d元/㎡，楼层系数%.2f，朝向系数%.2f，成新系数%.2f，面积系数%.2f", base, fFloor, fTowards, fAge, fArea));
		a.addProperty("ErrorMsg", "");
		JsonObject rec = a.deepCopy();
		rec.addProperty("UserID", r.userId());
		rec.add("ProjectID", p.get("ProjectID"));
		rec.addProperty("UnitID", f == null ? 0 : f[2].get("UnitID").getAsInt());
		rec.addProperty("Towards", towards);
		rec.addProperty("Floor", floor);
		rec.addProperty("TotalFloor", total);
		rec.addProperty("CompletionYear", year);
		rec.addProperty("ConstructionArea", area);
		rec.addProperty("UnderGroundArea", under);
		table("appraisals").getAsJsonArray().add(rec);
		return a;
	}

	static Object GetAppraisalListByUser(Req r) {
		Map<String, JsonObject> latest = new LinkedHashMap<>();
		for (JsonObject a : rows("appraisals"))
			if (a.get("UserID").getAsInt() == r.userId()) latest.put(property(a), a);
		return history(r, new ArrayList<>(latest.values()));
	}

	static Object GetAppraisalList(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : rows("appraisals"))
			if (a.get("UserID").getAsInt() == r.userId() && a.get("ProjectID").getAsInt() == r.num("ProjectID", 0) && a.get("UnitID").getAsInt() == r.num("UnitID", 0)
					&& a.get("Floor").getAsInt() == r.num("Floor", 0) && Math.abs(a.get("ConstructionArea").getAsDouble() - dbl(r, "ConstructionArea", 0)) < 0.005
					&& Math.abs(a.get("UnderGroundArea").getAsDouble() - dbl(r, "UnderGroundConstructionArea", a.get("UnderGroundArea").getAsDouble())) < 0.005)
				l.add(a);
		return history(r, l);
	}

	// ---- 4.12 price alerts ----

	static Object GetPushInfo(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("pushInfos"))
			if (p.get("UserID").getAsInt() == r.userId() && p.get("PGuid").getAsString().equals(r.str("PGuid"))) l.add(p);
		return l;
	}

	static Object SavePushInfo(Req r) {
		if (find("projects", "GUID", r.str("PGuid")) == null) return error("项目不存在");
		JsonArray all = table("pushInfos");
		for (JsonObject p : rows("pushInfos"))
			if (p.get("UserID").getAsInt() == r.userId() && p.get("PGuid").getAsString().equals(r.str("PGuid")) && p.get("PushType").getAsInt() == r.num("PushType", 0))
				all.remove(p);
		JsonObject o = new JsonObject();
		o.addProperty("UserID", r.userId());
		o.addProperty("PGuid", r.str("PGuid"));
		for (String k : new String[]{"MinPrice", "MaxPrice", "PresentPrice", "PushType"}) o.addProperty(k, r.num(k, 0));
		o.addProperty("PushStatus", "true".equals(r.str("PushStatus")));
		all.add(o);
		return ok("保存成功");
	}

	// ---- 4.13 market report ----

	static Object GetProjectAnalysis(Req r) {
		JsonObject p = find("projects", "GUID", r.str("PGUID"));
		if (p == null) return null;
		JsonObject plate = find("plates", "Key", p.get("PlateKey").getAsString()), o = new JsonObject();
		double lng = p.get("Lng").getAsDouble(), lat = p.get("Lat").getAsDouble();
		double[] city = new double[12], cityDeals = new double[12], plateDeals = new double[12];
		for (JsonObject d : rows("districts")) add(city, d.getAsJsonArray("Prices"), 1.0 / rows("districts").size());
		for (JsonObject q : rows("projects")) {
			add(cityDeals, q.getAsJsonArray("Deals"), 1);
			if (q.get("PlateKey").equals(p.get("PlateKey"))) add(plateDeals, q.getAsJsonArray("Deals"), 1);
		}
		JsonArray prices = p.getAsJsonArray("Prices"), cityPrices = longs(city);
		o.add("Project", listItem(p, null, null));
		o.add("CityPriceTrend", basePrices(cityPrices));
		o.add("BasePriceTrend", basePrices(prices));
		o.add("PlateVolumeTrend", basePrices(longs(plateDeals)));
		o.add("PlatePriceTrend", basePrices(plate.getAsJsonArray("Prices")));
		o.add("CityVolumeTrend", basePrices(longs(cityDeals)));
		JsonArray near = new JsonArray();
		for (JsonObject q : near(lng, lat).subList(1, Math.min(6, rows("projects").size()))) near.add(listItem(q, lng, lat));
		o.add("PeripheryProjects", near);
		String maxAt = p.get("Address").getAsString(), minAt = maxAt;
		int max = 0, min = Integer.MAX_VALUE;
		for (JsonElement a : p.getAsJsonArray("Addresses"))
			for (JsonElement e : a.getAsJsonObject().getAsJsonArray("Units")) {
				int up = e.getAsJsonObject().get("UnitPrice").getAsInt();
				String at = a.getAsJsonObject().get("Address").getAsString() + e.getAsJsonObject().get("UnitNo").getAsString();
				if (up >= max) { max = up; maxAt = at; }
				if (up <= min) { min = up; minAt = at; }
			}
		o.addProperty("MaxUnitPrice", max == 0 ? price(p) : max); // no units: the project's average
		o.addProperty("MinUnitPrice", max == 0 ? price(p) : min);
		o.addProperty("MaxUnitPriceAddress", maxAt);
		o.addProperty("MinUnitPriceAddress", minAt);
		o.addProperty("LastMonthCompare", change(prices, 1));
		o.addProperty("LastThreeMonthCompare", change(prices, 3));
		o.addProperty("LastSixMonthCompare", change(prices, 6));
		o.addProperty("CityAnalysis", String.format("全市均价%d元/㎡，环比%.2f%%。", Math.round(city[11]), change(cityPrices, 1)));
		o.addProperty("PlateAnalysis", String.format("%s板块均价%d元/㎡，环比%.2f%%，本月成交%d套。", plate.get("Value").getAsString(), price(plate), change(plate.getAsJsonArray("Prices"), 1), Math.round(plateDeals[11])));
		o.addProperty("Analysis", String.format("%s均价%d元/㎡，近三个月%s%.2f%%，近六个月%s%.2f%%。", p.get("ProjectName").getAsString(), price(p),
				change(prices, 3) < 0 ? "下跌" : "上涨", Math.abs(change(prices, 3)), change(prices, 6) < 0 ? "下跌" : "上涨", Math.abs(change(prices, 6))));
		o.add("CaseList", GSON.toJsonTree(cases(p)));
		return o;
	}

	// ---- 4.14 ----

	static Object TakePhoto(Req r) {
		if (find("projects", "ProjectID", r.str("ProjectID")) == null) return error("项目不存在");
		JsonArray imgs = r.body.has("UploadImgList") ? r.body.getAsJsonArray("UploadImgList") : new JsonArray();
		if (imgs.isEmpty()) return error("请选择图片");
		for (JsonElement e : imgs)
			if (OrderApi.store(r.userId(), 0, r.num("ProjectID", 0), e.getAsJsonObject()) == null) return error("图片格式错误");
		return ok("上传成功");
	}

	// ---- helpers ----

	/** A request value; "", "null" and absent all read as null. */
	static String text(Req r, String key) {
		String s = r.str(key);
		return s == null || s.trim().isEmpty() || s.equals("null") ? null : s.trim();
	}

	static double dbl(Req r, String key, double dflt) {
		try { return Double.parseDouble(text(r, key)); } catch (RuntimeException e) { return dflt; }
	}

	/** A number in a seed text: "89.5", or a date "2026-10-12" read as 20261012. */
	static double num(JsonObject o, String key) {
		return Double.parseDouble(o.get(key).getAsString().replaceAll("[-/]", ""));
	}

	/** Whether v lies within the request's optional bounds key+"From" and key+"To" (dates as in num). */
	static boolean in(Req r, String key, double v) {
		String from = text(r, key + "From"), to = text(r, key + "To");
		return (from == null || v >= Double.parseDouble(from.replaceAll("[-/]", ""))) && (to == null || v <= Double.parseDouble(to.replaceAll("[-/]", "")));
	}

	static boolean is(JsonObject p, String key, String wanted) {
		return wanted == null || p.get(key).getAsString().equals(wanted);
	}

	static boolean named(JsonObject p, String text) {
		return text == null || p.get("ProjectName").getAsString().contains(text) || p.get("Address").getAsString().contains(text);
	}

	static List<JsonObject> keyValues(String table, String key, String wanted) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(table))
			if (key == null || is(o, key, wanted)) {
				JsonObject kv = new JsonObject();
				kv.add("Key", o.get("Key"));
				kv.add("Value", o.get("Value"));
				l.add(kv);
			}
		return l;
	}

	static String value(String table, String key) {
		JsonObject o = find(table, "Key", key);
		return o == null ? "" : o.get("Value").getAsString();
	}

	/** SortColumn 1 = completion year, 2 = price, 3 = MoM. */
	static List<JsonObject> sortProjects(Req r, List<JsonObject> l) {
		int col = r.num("SortColumn", 1);
		ToDoubleFunction<JsonObject> key = col == 2 ? p -> price(p) : col == 3 ? p -> mom(p.getAsJsonArray("Prices")) : p -> p.get("CompletionYear").getAsDouble();
		return sort(r, l, Comparator.comparingDouble(key));
	}

	/** A page of list rows of the projects. */
	static List<JsonObject> listRows(Req r, List<JsonObject> projects) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : page(r, projects)) l.add(listItem(p, null, null));
		return l;
	}

	static List<JsonObject> near(double lng, double lat) {
		List<JsonObject> l = rows("projects");
		l.sort(Comparator.comparingDouble(p -> distance(p, lng, lat)));
		return l;
	}

	static JsonObject favourite(int userId, int projectId) {
		for (JsonObject f : rows("favourites"))
			if (f.get("UserID").getAsInt() == userId && f.get("ProjectID").getAsInt() == projectId) return f;
		return null;
	}

	/** M_ProjectInfo of a project for that user. */
	static JsonObject info(JsonObject p, int userId) {
		JsonObject o = listItem(p, null, null);
		o.remove("Photo");
		o.remove("PlateID");
		p.entrySet().forEach(e -> { if (!INNER.contains(e.getKey())) o.add(e.getKey(), e.getValue()); });
		o.add("Photos", photos(p));
		o.addProperty("District", value("districts", p.get("DistrictKey").getAsString()));
		o.addProperty("Plate", value("plates", p.get("PlateKey").getAsString()));
		o.addProperty("CirclePosition", value("circles", p.get("CircleKey").getAsString()));
		o.add("RecentBasePrices", basePrices(p.getAsJsonArray("Prices")));
		o.add("DistrictBasePrices", basePrices(find("districts", "Key", p.get("DistrictKey").getAsString()).getAsJsonArray("Prices")));
		o.add("PlateBasePrices", basePrices(find("plates", "Key", p.get("PlateKey").getAsString()).getAsJsonArray("Prices")));
		o.addProperty("IsAccurate", !p.getAsJsonArray("Addresses").isEmpty());
		if (!p.has("IsVilla")) o.addProperty("IsVilla", p.get("ProjectType").getAsString().equals("别墅小区"));
		o.addProperty("IsFavourite", favourite(userId, p.get("ProjectID").getAsInt()) != null);
		o.add("Result", JsonParser.parseString(ok("")));
		return o;
	}

	/** M_BasePrice list of a 12-month series. */
	static JsonArray basePrices(JsonArray prices) {
		JsonArray months = table("months"), l = new JsonArray();
		for (int i = 0; i < prices.size(); i++) {
			JsonObject o = new JsonObject();
			o.add("PublishDateStr", months.get(i));
			o.addProperty("PublishDate", months.get(i).getAsString() + "-01T00:00:00");
			o.add("Price", prices.get(i));
			l.add(o);
		}
		return l;
	}

	static JsonArray longs(double[] a) {
		return GSON.toJsonTree(Arrays.stream(a).mapToLong(Math::round).toArray()).getAsJsonArray();
	}

	static void add(double[] sum, JsonArray a, double weight) {
		for (int i = 0; i < sum.length; i++) sum[i] += a.get(i).getAsDouble() * weight;
	}

	/** Change of the last value against the one n months before, in %. */
	static double change(JsonArray a, int n) {
		return Math.round((a.get(a.size() - 1).getAsDouble() / a.get(a.size() - 1 - n).getAsDouble() - 1) * 10000) / 100.0;
	}

	static List<JsonObject> cases(JsonObject p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : p.getAsJsonArray("Cases")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.add("ProjectId", p.get("ProjectID"));
			l.add(c);
		}
		return l;
	}

	/** Project, road address and unit of a unit GUID ("u-<UnitID>"), or null. */
	static JsonObject[] findUnit(String guid) {
		for (JsonObject p : rows("projects"))
			for (JsonElement a : p.getAsJsonArray("Addresses"))
				for (JsonElement u : a.getAsJsonObject().getAsJsonArray("Units"))
					if (("u-" + u.getAsJsonObject().get("UnitID").getAsString()).equals(guid))
						return new JsonObject[]{p, a.getAsJsonObject(), u.getAsJsonObject()};
		return null;
	}

	/** M_Unit of a seeded unit. */
	static JsonObject unit(JsonObject u, JsonObject address) {
		JsonObject o = new JsonObject();
		o.addProperty("GUID", "u-" + u.get("UnitID").getAsString());
		for (String k : new String[]{"UnitID", "UnitNo", "TotalFloor", "UnitPrice"}) o.add(k, u.get(k));
		o.add("Address", address.get("Address"));
		o.addProperty("HouseType", "住宅");
		o.addProperty("CompletionYear", Integer.parseInt(u.get("CompletionDate").getAsString().substring(0, 4)));
		o.add("Result", JsonParser.parseString(ok("")));
		return o;
	}

	/** The property an appraisal was about: project, unit, floor and areas. */
	static String property(JsonObject a) {
		return a.get("ProjectID") + "|" + a.get("UnitID") + "|" + a.get("Floor") + "|" + a.get("ConstructionArea") + "|" + a.get("UnderGroundArea");
	}

	/** M_AppraisalResultInfo rows of appraisal records, by AppraisalID (Sort=false: newest first), paged. */
	static List<JsonObject> history(Req r, List<JsonObject> records) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : page(r, sort(r, records, Comparator.comparingInt(a -> a.get("AppraisalID").getAsInt())))) {
			JsonObject o = a.deepCopy(), p = find("projects", "ProjectID", a.get("ProjectID").getAsString());
			JsonObject[] f = findUnit("u-" + a.get("UnitID").getAsString());
			o.remove("IsSuccess");
			o.remove("UserID");
			o.add("Project", info(p, r.userId()));
			JsonObject u = f == null ? new JsonObject() : unit(f[2], f[1]);
			if (f == null) {
				u.addProperty("UnitID", 0);
				u.add("TotalFloor", a.get("TotalFloor"));
				u.add("CompletionYear", a.get("CompletionYear"));
			}
			o.add("Unit", u);
			o.addProperty("KeyAddress", (f == null ? p.get("Address").getAsString() : f[1].get("Address").getAsString() + f[2].get("UnitNo").getAsString()));
			l.add(o);
		}
		return l;
	}

	/** The M_Project list row of a seeded project; Distance in metres from the point when one is given. */
	public static JsonObject listItem(JsonObject p, Double fromLng, Double fromLat) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"GUID", "ProjectID", "ProjectName", "Address", "IsSchool", "IsRail"}) o.add(k, p.get(k));
		JsonArray photos = photos(p);
		o.add("Photo", photos.isEmpty() ? photo("") : photos.get(0));
		o.addProperty("ProjectPrice", price(p));
		o.addProperty("Distance", fromLng == null || fromLat == null ? 0 : Math.round(distance(p, fromLng, fromLat)));
		o.addProperty("MoM", mom(p.getAsJsonArray("Prices")));
		o.addProperty("IsFavourite", false);
		o.add("LngLat", lngLat(p));
		o.addProperty("PlateID", p.get("PlateKey").getAsInt());
		return o;
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(JsonObject p, double lng, double lat) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(p.get("Lat").getAsDouble());
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(p.get("Lng").getAsDouble() - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** Latest monthly average price (元/㎡). */
	static int price(JsonObject p) {
		JsonArray a = p.getAsJsonArray("Prices");
		return a.get(a.size() - 1).getAsInt();
	}

	/** Month-on-month change of a price series, in %. */
	static double mom(JsonArray a) {
		double last = a.get(a.size() - 1).getAsDouble(), prev = a.get(a.size() - 2).getAsDouble();
		return Math.round((last / prev - 1) * 10000) / 100.0;
	}

	static JsonObject lngLat(JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("Lng", p.get("Lng").getAsString());
		o.addProperty("Lat", p.get("Lat").getAsString());
		return o;
	}

	static JsonObject photo(String file) {
		JsonObject o = new JsonObject();
		o.addProperty("TypeName", "外景");
		o.addProperty("Title", "外景");
		o.addProperty("Url", file.isEmpty() ? "" : FILE_URL + file);
		o.addProperty("T_Url", file.isEmpty() ? "" : FILE_URL + file);
		return o;
	}

	static JsonArray photos(JsonObject p) {
		JsonArray a = new JsonArray();
		for (JsonElement f : p.getAsJsonArray("Photos")) a.add(photo(f.getAsString()));
		return a;
	}
}
