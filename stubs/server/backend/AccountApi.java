// Part of the stand-in for the app's backend server (replaced here): sessions and accounts (API.md §3, §6.1).
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;

class AccountApi {
	static Object CreateMachineToken(Req r) {
		String mc = r.str("MachineCode");
		Session s = newSession(-1, mc == null || mc.isEmpty() ? token("m") : mc);
		JsonObject o = tokens(s);
		o.addProperty("MachineCode", s.MachineCode);
		o.addProperty("Expires", 7200);
		o.addProperty("CreateTime", now());
		return o;
	}

	static Object Login(Req r) {
		JsonObject u = find("users", "Mobile", r.str("UserName"));
		if (u == null || !u.get("Password").getAsString().equals(r.str("Password"))) return error("用户名或密码错误");
		JsonObject o = tokens(newSession(u.get("UserID").getAsInt(), null));
		for (String k : new String[]{"UserDesc", "Mobile", "UserType"}) o.add(k, u.get(k));
		o.addProperty("IsSuccess", true);
		o.addProperty("Msg", "登录成功");
		o.addProperty("ErrorMsg", "");
		return o;
	}

	static Object GetVersion(Req r) {
		return table("version");
	}

	static Object SmsRequest(Req r) {
		String mobile = r.str("Mobile");
		if (find("users", "Mobile", mobile) != null) return error("该手机号已注册");
		sms(mobile, "您的注册验证码为" + code("reg" + mobile) + "，30分钟内有效。");
		return ok("验证码已发送");
	}

	static Object MobileVerify(Req r) {
		return find("users", "Mobile", r.str("Mobile")) == null ? ok("可以注册") : error("该手机号已注册");
	}

	static Object Register(Req r) {
		String mobile = r.str("Mobile"), name = r.str("Name");
		if (find("users", "Mobile", mobile) != null) return error("该手机号已注册");
		if (!checkCode("reg" + mobile, r.str("SmsCode"))) return error("验证码错误");
		int id = 0;
		for (JsonObject u : rows("users")) id = Math.max(id, u.get("UserID").getAsInt());
		JsonObject u = new JsonObject();
		u.addProperty("UserID", id + 1);
		u.addProperty("Mobile", mobile);
		u.addProperty("Password", r.str("Pwd"));
		u.addProperty("UserDesc", name == null || name.isEmpty() ? mobile : name);
		u.addProperty("UserType", 1);
		u.addProperty("Email", r.str("Email") == null ? "" : r.str("Email"));
		table("users").getAsJsonArray().add(u);
		JsonObject o = user(u);
		o.addProperty("IsSuccess", true);
		o.addProperty("Msg", "注册成功");
		return o;
	}

	static Object GetPasswrodRetrieveSMS(Req r) {
		String mobile = r.str("LoginName");
		if (find("users", "Mobile", mobile) == null) return error("用户不存在");
		sms(mobile, "您的找回密码验证码为" + code("reset" + mobile) + "，30分钟内有效。");
		return ok("验证码已发送");
	}

	static Object ResetPassword(Req r) {
		String mobile = r.str("LoginName");
		JsonObject u = find("users", "Mobile", mobile);
		if (u == null || !checkCode("reset" + mobile, r.str("Code"))) return error("验证码错误");
		String pwd = String.format("%08d", random.nextInt(100_000_000));
		u.addProperty("Password", pwd);
		sms(mobile, "您的密码已重置，新密码为" + pwd + "，请登录后修改。");
		return ok("密码已重置");
	}

	static Object UpdatePassword(Req r) {
		JsonObject u = find("users", "UserID", r.userId());
		if (u == null) return error("请先登录");
		if (!u.get("Password").getAsString().equals(r.str("OldPassword"))) return error("原密码错误");
		u.addProperty("Password", r.str("NewPassword"));
		return ok("密码修改成功");
	}

	static Object GetUserInfo(Req r) {
		JsonObject u = find("users", "UserID", r.userId());
		return u == null ? error("请先登录") : user(u);
	}

	static JsonObject tokens(Session s) {
		JsonObject o = new JsonObject();
		o.addProperty("UserID", s.UserID);
		o.addProperty("CookieToken", s.CookieToken);
		o.addProperty("FormToken", s.FormToken);
		return o;
	}

	/** A user without the password. */
	static JsonObject user(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("Password");
		o.add("UserName", u.get("UserDesc"));
		return o;
	}

	static String code(String key) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(key, new String[]{c, "" + (System.currentTimeMillis() + 30 * 60_000)});
		return c;
	}

	/** True (and the code is used up) when it is the one issued for the key and still valid. */
	static boolean checkCode(String key, String code) {
		String[] c = codes.get(key);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) return false;
		codes.remove(key);
		return true;
	}
}
