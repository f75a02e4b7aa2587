// Part of the stand-in for the app's backend server (replaced here): inquiry letters, delegation orders and
// uploads (API.md §5), kept per user in the tables prints, orders and uploads.
package backend;

import static backend.Backend.*;

import com.google.gson.*;
import java.util.*;

class OrderApi {
	static Object CreateInquiry(Req r) {
		JsonObject a = appraisalOf(r.userId(), r.str("AppraisalID"));
		if (a == null) return error("估价记录不存在");
		JsonArray prints = table("prints");
		JsonObject p = new JsonObject();
		p.addProperty("PrintID", prints.size() + 1);
		p.add("AppraisalID", a.get("AppraisalID"));
		p.add("UserID", a.get("UserID"));
		p.addProperty("PrintTime", now());
		p.addProperty("PrintNumber", String.format("XJ%s%05d", now().substring(0, 10).replace("-", ""), prints.size() + 1));
		p.addProperty("Address", address(a));
		p.addProperty("ApplyUser", r.str("ApplyUserName") == null ? "" : r.str("ApplyUserName"));
		p.addProperty("LocationDetail", r.str("LocationDetail") == null ? "" : r.str("LocationDetail"));
		p.addProperty("TotalPrice", wan(a));
		p.addProperty("Status", "已打印");
		prints.add(p);
		return view(p);
	}

	static Object SendAppraisalPrint(Req r) {
		JsonObject p = find("prints", "PrintID", r.str("PrintID"));
		if (p == null || p.get("UserID").getAsInt() != r.userId()) return error("询价函不存在");
		p.addProperty("Status", "已发送");
		// the mail server's stand-in, like the SMS gateway's: the letter goes to the outbox under the user's e-mail address
		JsonObject u = find("users", "UserID", r.userId());
		String to = u == null ? "" : u.get("Email").getAsString(), mail = "询价函" + p.get("PrintNumber").getAsString() + "：" + p.get("Address").getAsString() + "，市场总价" + p.get("TotalPrice").getAsString() + "万元";
		outbox.put(to, mail);
		System.out.println("Mail to " + to + ": " + mail);
		return ok("询价函已发送至您的邮箱");
	}

	static Object GetInquiry(Req r) {
		JsonObject p = find("prints", "PrintID", r.str("PrintID"));
		return p == null ? null : view(p);
	}

	static Object CreateEOrder(Req r) {
		return order(r);
	}

	/** Records the official report on the caller's orders of that appraisal. */
	static Object CreateOfficialReport(Req r) {
		boolean found = false;
		for (JsonObject o : rows("orders"))
			if (o.get("AppraisalID").getAsString().equals(r.str("AppraisalID")) && o.get("UserID").getAsInt() == r.userId()) {
				o.addProperty("Report", now());
				found = true;
			}
		return found ? ok("报告出具成功") : error("委托单不存在");
	}

	static Object NewCreateEOrder(Req r) {
		return order(r);
	}

	static Object UploadImage(Req r) {
		String id = store(r.userId(), r.num("ReferenceType", 0), r.num("ReferenceID", 0), r.body);
		return id == null ? error("图片格式错误") : "{\"IsSuccess\":true,\"Msg\":\"" + id + "\",\"ErrorMsg\":\"\"}";
	}

	static Object GetEorderList(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows("orders"))
			if (o.get("UserID").getAsInt() == r.userId()) {
				JsonObject e = new JsonObject();
				for (String k : new String[]{"OrderNo", "OrderDate", "AppraisalID", "UserID", "CustomerName", "LinkPhone", "Address", "LendApplyer", "Connector", "Fax", "LendBank", "TotalPrice", "AppraisalCost", "HasInquiryList", "Memo"}) e.add(k, o.get(k));
				// assessed once an inquiry letter was made for its appraisal, or its official report
				e.addProperty("Status", find("prints", "AppraisalID", o.get("AppraisalID").getAsString()) == null && !o.has("Report") ? "项目评估中" : "项目已经评估");
				l.add(0, e);
			}
		return page(r, l);
	}

	/** Stores an uploaded image (ImageName, ImageObj as a base64 data URL); its file ID, or null when the image is not base64. */
	static String store(int userId, int refType, int refId, JsonObject img) {
		String data = img.has("ImageObj") ? img.get("ImageObj").getAsString() : "";
		try {
			if (Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)).length == 0) return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
		JsonArray uploads = table("uploads");
		JsonObject u = new JsonObject();
		u.addProperty("FileID", "f" + (uploads.size() + 1));
		u.addProperty("UserID", userId);
		u.addProperty("ReferenceType", refType);
		u.addProperty("ReferenceID", refId);
		u.add("ImageName", img.get("ImageName"));
		u.addProperty("ImageObj", data);
		uploads.add(u);
		return u.get("FileID").getAsString();
	}

	/** One of the caller's appraisals, or null; one made without an account (UserID -1) is taken over by the logged-in caller. */
	static JsonObject appraisalOf(int userId, String appraisalId) {
		JsonObject a = find("appraisals", "AppraisalID", appraisalId);
		if (a != null && a.get("UserID").getAsInt() == -1) a.addProperty("UserID", userId);
		return a == null || a.get("UserID").getAsInt() != userId ? null : a;
	}

	/** Records a delegation order (电子委托单) for one of the user's appraisals. */
	static Object order(Req r) {
		JsonObject a = appraisalOf(r.userId(), r.str("AppraisalID"));
		if (a == null) return error("估价记录不存在");
		JsonArray orders = table("orders");
		JsonObject o = new JsonObject();
		List<String> files = new ArrayList<>();
		if (r.body.has("UploadImgList"))
			for (JsonElement e : r.body.getAsJsonArray("UploadImgList")) {
				String id = store(r.userId(), 12, a.get("AppraisalID").getAsInt(), e.getAsJsonObject());
				if (id == null) return error("图片格式错误");
				files.add(id);
			}
		if (r.str("FileIDs") != null) files.addAll(Arrays.asList(r.str("FileIDs").split(",")));
		o.addProperty("OrderNo", String.format("WT%s%05d", now().substring(0, 10).replace("-", ""), orders.size() + 1));
		o.addProperty("OrderDate", now());
		o.add("AppraisalID", a.get("AppraisalID"));
		o.addProperty("UserID", r.userId());
		for (String k : new String[]{"CustomerName", "LinkPhone", "Address", "LendApplyer", "Connector", "Fax", "LendBank", "AppraisalCost", "Memo"})
			o.addProperty(k, r.str(k) == null ? "" : r.str(k));
		o.addProperty("HasInquiryList", r.num("HasInquiryList", 0));
		if (o.get("Address").getAsString().isEmpty()) o.addProperty("Address", address(a));
		o.addProperty("TotalPrice", r.str("TotalPrice") == null || r.str("TotalPrice").isEmpty() ? wan(a) : r.str("TotalPrice"));
		o.addProperty("FileIDs", String.join(",", files));
		orders.add(o);
		return ok("委托成功");
	}

	/** CallBackAppraisalView of an inquiry letter, from its appraisal, project and unit. TotalPrice in 万元, UnitPrice in 元/㎡. */
	static JsonObject view(JsonObject print) {
		JsonObject a = find("appraisals", "AppraisalID", print.get("AppraisalID").getAsString());
		JsonObject p = ProjectApi.info(find("projects", "ProjectID", a.get("ProjectID").getAsString()), -1);
		JsonObject user = find("users", "UserID", a.get("UserID").getAsString()), v = new JsonObject();
		JsonObject[] unit = ProjectApi.findUnit("u-" + a.get("UnitID").getAsString());
		int towards = a.get("Towards").getAsInt();
		v.addProperty("AppraisalId", a.get("AppraisalID").getAsInt());
		v.addProperty("OperID", print.get("PrintID").getAsString());
		v.addProperty("GuidNumber", String.format("GJ%08d", a.get("AppraisalID").getAsInt()));
		v.add("PrintNumber", print.get("PrintNumber"));
		v.addProperty("PrintDate", print.get("PrintTime").getAsString().substring(0, 10));
		v.addProperty("EnquiryDate", a.get("AppraisalDate").getAsString().replace('T', ' '));
		v.addProperty("PublishDate", table("months").getAsJsonArray().get(11).getAsString());
		v.addProperty("CompanyName", "上海房地产估价中心");
		v.addProperty("UserDesc", "询价");
		v.addProperty("UserName", user == null ? "" : user.get("UserDesc").getAsString());
		v.add("ApplyUser", print.get("ApplyUser"));
		v.add("LocationDetail", print.get("LocationDetail"));
		v.add("Address", print.get("Address"));
		v.add("SearchLocationDetail", print.get("Address"));
		v.add("HouseLocation", print.get("Address"));
		v.addProperty("unitAddress", unit == null ? "" : unit[1].get("Address").getAsString());
		v.addProperty("UnitNo", unit == null ? "" : unit[2].get("UnitNo").getAsString());
		v.add("ProjectName", p.get("ProjectName"));
		v.add("districtName", p.get("District"));
		v.add("PlateName", p.get("Plate"));
		v.add("CirclePositionName", p.get("CirclePosition"));
		v.addProperty("Location", p.get("District").getAsString() + p.get("Plate").getAsString() + "板块，" + p.get("CirclePosition").getAsString());
		v.addProperty("TenementDescribe", p.get("SideTraffic").getAsString() + "；" + p.get("SideFacility").getAsString() + "；" + p.get("SideSchool").getAsString());
		v.add("HouseTypeName", p.get("ProjectType"));
		v.addProperty("HouseStructName", "钢混");
		v.addProperty("TowardsName", ProjectApi.TOWARDS[towards >= 0 && towards <= 4 ? towards : 0]);
		for (String k : new String[]{"CompletionYear", "Floor", "TotalFloor", "ConstructionArea"}) v.addProperty(k, a.get(k).getAsString());
		v.addProperty("AddUnderGroundArea", a.get("UnderGroundArea").getAsString());
		v.addProperty("SpecialCondition", "无");
		v.addProperty("UnitPrice", a.get("AppraisalPrice").getAsString());
		v.add("TotalPrice", print.get("TotalPrice"));
		v.addProperty("AmountInWords", capital(a.get("TotalPrice").getAsLong()));
		v.addProperty("OrderNo", "");
		v.addProperty("jsonValue", "");
		v.addProperty("isSignet", "0");
		return v;
	}

	/** The appraised property's address: the unit's road address and number, else the project's. */
	static String address(JsonObject a) {
		JsonObject[] u = ProjectApi.findUnit("u-" + a.get("UnitID").getAsString());
		return u != null ? u[1].get("Address").getAsString() + u[2].get("UnitNo").getAsString()
				: find("projects", "ProjectID", a.get("ProjectID").getAsString()).get("Address").getAsString();
	}

	/** An appraisal's total in 万元, two decimals. */
	static String wan(JsonObject a) {
		return String.format("%.2f", a.get("TotalPrice").getAsLong() / 10000.0);
	}

	/** An amount in yuan in Chinese capital numerals (大写), e.g. 7339000 → 柒佰叁拾叁万玖仟元整. */
	static String capital(long n) {
		String digits = "零壹贰叁肆伍陆柒捌玖", num = Long.toString(n), units = " 拾佰仟";
		StringBuilder s = new StringBuilder();
		boolean zero = false;
		for (int i = 0; i < num.length(); i++) {
			int d = num.charAt(i) - '0', pos = num.length() - 1 - i;
			if (d == 0) zero = true;
			else {
				if (zero) s.append('零');
				zero = false;
				s.append(digits.charAt(d));
				if (pos % 4 > 0) s.append(units.charAt(pos % 4));
			}
			if (pos % 4 == 0 && pos > 0 && Long.parseLong(num.substring(Math.max(0, i - 3), i + 1)) > 0) s.append(pos % 8 == 0 ? '亿' : '万');
		}
		return (n == 0 ? "零" : s.toString()) + "元整";
	}
}
