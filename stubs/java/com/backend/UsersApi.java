// Stand-in for the app's backend: user accounts (register, log in, one user's record, profile,
// password, mood, head image and its /upload/ address, look-up by mobile).
package com.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.backend.BackendServer.now;
import static com.backend.BackendServer.results;
import static com.backend.BackendServer.status;

final class UsersApi {

	static final String[] INFO = {"UserId", "UserName", "UserPassword", "NickName", "HeadPic", "Province", "City", "Gender",
			"BirthYear", "BirthMonth", "BirthDay", "SignName", "RegSource", "RegDevice", "Mood", "Work", "Industry", "Marry",
			"MessageNum", "AddDate"};

	private static final String[][] PROFILE = {{"nickname", "NickName"}, {"city", "City"}, {"work", "Work"},
			{"industry", "Industry"}, {"marry", "Marry"}, {"year", "BirthYear"}, {"month", "BirthMonth"}, {"day", "BirthDay"},
			{"gender", "Gender"}, {"sign", "SignName"}};

	/** The user whose user name or mobile is name (a mobile compared by its last 11 digits). */
	static Map<String, String> byLogin(BackendServer s, String name) {
		String phone = digits(name);
		for (Map<String, String> u : s.t("user")) {
			if (!name.isEmpty() && (name.equals(u.get("UserName")) || !phone.isEmpty() && phone.equals(digits(u.get("Mobile"))))) return u;
		}
		return null;
	}

	private static String digits(String s) {
		String d = s.replaceAll("\\D", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}

	static void register(BackendServer s) {
		// "1" = the user name or mobile is taken, "2" = registered; sent under both keys the app's parsers read.
		s.route("GetUserRegister.aspx", r -> {
			String name = r.s("username"), mobile = r.s("mobile"), status = "0", id = "0";
			if (!name.isEmpty() && !r.s("password").isEmpty()) {
				if (byLogin(s, name) != null || byLogin(s, mobile) != null) {
					status = "1";
				} else {
					id = s.nextId("user", "UserId");
					s.add("user", "UserId", id, "UserName", name, "Mobile", mobile, "UserPassword", r.s("password").toLowerCase(),
							"NickName", r.s("nickname"), "HeadPic", "{base}/img/head_m.png", "RegSource", r.s("source"),
							"RegDevice", r.s("device"), "Lat", r.s("lat"), "Lng", r.s("lng"), "AddDate", now());
					status = "2";
				}
			}
			String rec = "[{\"Status\":\"" + status + "\",\"UserID\":\"" + id + "\"}]";
			return BackendServer.json(r, "{\"RegisterStatus\":" + rec + ",\"Results\":" + rec + "}");
		});
		s.route("GetUserLogin.aspx", r -> {
			Map<String, String> u = byLogin(s, r.s("username"));
			boolean ok = u != null && !r.s("password").isEmpty() && r.s("password").equalsIgnoreCase(u.get("UserPassword"));
			return results(r, "Status", ok ? "1" : "0", "UserID", ok ? u.get("UserId") : "0");
		});
		s.route("GetOneCFriends.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			Map<String, String> m = u == null ? null : new LinkedHashMap<>(u);
			if (m != null) {
				m.put("UserPassword", "");
				m.put("MessageNum", s.count("message", "ToUserID", u.get("UserId"), "HasRead", "0"));
			}
			return BackendServer.one(r, m, INFO);
		});
		s.route("UpdateUserInformation.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			if (u == null) return status(r, "0");
			for (String[] f : PROFILE) if (r.params.containsKey(f[0])) u.put(f[1], r.s(f[0]));
			return status(r, "1");
		});
		s.route("UpdateUserPassword.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			if (u == null || r.s("password").isEmpty()) return status(r, "0");
			u.put("UserPassword", r.s("password").toLowerCase());
			return status(r, "1");
		});
		// Status holds the user id of that phone, "0" when none.
		s.route("GetMobilePhone.aspx", r -> {
			Map<String, String> u = byLogin(s, r.s("mobile"));
			return status(r, u == null ? "0" : u.get("UserId"));
		});
		s.route("UpdateMood.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			if (u == null) return status(r, "0");
			u.put("Mood", r.s("mood"));
			return status(r, "1");
		});
		s.route("UploadHeadImage.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			if (u == null || r.body.length == 0) return status(r, "0");
			s.uploads.put("head" + u.get("UserId") + ".png", r.body);
			u.put("HeadPic", "{base}/upload/head" + u.get("UserId") + ".png");
			return status(r, "1");
		});
		s.route("upload/", r -> BackendServer.file("image/png", s.uploads.get(r.name)));
	}
}
