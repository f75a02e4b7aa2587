// Part of the stand-in for the app's backend server (replaced here): project search, detail, favourites,
// appraisal and its history, price alerts (API.md §4). Projects come from stubs/server/seed-projects.json.
package backend;

import static backend.Backend.*;

import com.google.gson.*;

public class ProjectApi {
	static final String FILE_URL = "http://appserver.example:8023/files/";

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
