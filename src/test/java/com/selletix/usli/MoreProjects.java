package com.selletix.usli;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.Backend;

/** Ten more 学区 projects 新盘1..10 beside 建襄小学 (徐汇区, 田林, 内中环, 老公房), built 2001..2010 and priced 60100..61000, for lists longer than a page. Backend.reset() drops them. */
public final class MoreProjects {
	public static void add() {
		JsonArray projects = Backend.table("projects");
		JsonObject base = Backend.find("projects", "GUID", "p-0008");
		for (int i = 1; i <= 10; i++) {
			// A deep copy, so the edits below leave p-0008 as it was.
			JsonObject p = base.deepCopy();
			// i = 10 gives GUID p-110.
			p.addProperty("GUID", "p-1" + i);
			p.addProperty("ProjectID", 100 + i);
			p.addProperty("ProjectName", "新盘" + i);
			p.addProperty("CompletionYear", 2000 + i);
			p.addProperty("Lat", 31.188 + i * 0.0001);
			p.addProperty("Lng", 121.44);
			JsonArray prices = p.getAsJsonArray("Prices");
			// Only the last entry of Prices changes: i = 3 sets it to 60300.
			prices.set(prices.size() - 1, new JsonPrimitive(60000 + i * 100));
			projects.add(p);
		}
	}
}
