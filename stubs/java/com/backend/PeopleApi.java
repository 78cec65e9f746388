// Stand-in for the app's backend: people (lists with distances, search, an activity's sign-ups,
// head pictures, friendships) and groups (lists, search, joining).
package com.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static com.backend.BackendServer.list;
import static com.backend.BackendServer.newest;
import static com.backend.BackendServer.status;

final class PeopleApi {

	static final String[] USER = {"UserId", "UserName", "UserPassword", "NickName", "HeadPic", "Province", "City", "Gender",
			"BirthYear", "BirthMonth", "BirthDay", "SignName", "RegSource", "RegDevice", "Work", "Industry", "Marry", "Distance",
			"AddDate", "Lat", "Lng"};
	static final String[] GROUP = {"GroupID", "Name", "ImageUrl", "Intro", "Tags", "Memebers"};

	private static BackendServer.Res people(BackendServer.Req r, List<Map<String, String>> users) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> u : users) {
			Map<String, String> m = new LinkedHashMap<>(u);
			m.put("UserPassword", "");
			m.put("Distance", BackendServer.distance(r, u));
			rows.add(m);
		}
		return list(r, "UsersList", rows, USER);
	}

	/** The users uid is friends with (either one added the other), newest friendship first. */
	static List<Map<String, String>> friends(BackendServer s, String uid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> f : newest(s.t("friend"))) {
			Map<String, String> u = uid.equals(f.get("A")) ? s.user(f.get("B")) : uid.equals(f.get("B")) ? s.user(f.get("A")) : null;
			if (u != null) out.add(u);
		}
		return out;
	}

	private static BackendServer.Res groups(BackendServer s, BackendServer.Req r, List<Map<String, String>> groups) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> g : groups) {
			Map<String, String> m = new LinkedHashMap<>(g);
			m.put("Memebers", s.count("member", "Gid", g.get("GroupID")));
			rows.add(m);
		}
		return list(r, "GroupsList", rows, GROUP);
	}

	static void register(BackendServer s) {
		// cid 0 = everyone, 2 = everyone nearest first (both without the asking uid),
		// 1 = uid's friends, any other cid = the friends of the user with that id.
		s.route("CFriends.aspx", r -> {
			String uid = r.s("uid");
			int cid = r.i("cid", 0);
			if (cid != 0 && cid != 2) return people(r, friends(s, cid == 1 ? uid : r.s("cid")));
			List<Map<String, String>> rows = newest(s.t("user"));
			rows.removeIf(u -> u.get("UserId").equals(uid));
			if (cid == 2) rows.sort(BackendServer.nearest(r));
			return people(r, rows);
		});
		s.route("SearchFriends.aspx", r -> people(r,
				BackendServer.matching(newest(s.t("user")), r.s("keywords"), "NickName", "SignName", "City", "Work", "Industry")));
		s.route("CFriendsSignup.aspx", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> x : s.where("signup", "Aid", r.s("cid"))) {
				Map<String, String> u = s.user(x.get("UserID"));
				if (u != null) rows.add(u);
			}
			return people(r, rows);
		});
		// "img,nick,uid#img,nick,uid#...", newest users first, one page.
		s.route("GetCFriendsPictures.aspx", r -> {
			StringJoiner j = new StringJoiner("#");
			for (Map<String, String> u : BackendServer.page(r, newest(s.t("user")))) {
				j.add(u.get("HeadPic") + "," + u.get("NickName").replaceAll("[,#]", " ") + "," + u.get("UserId"));
			}
			return BackendServer.results(r, "Pictures", j.toString());
		});
		// uid adds fuid; fuid gets a "new friend" message (flag 4). "2" = already friends.
		s.route("FriendsAdd.aspx", r -> {
			String uid = r.s("uid"), fuid = r.s("fuid");
			Map<String, String> me = s.user(uid);
			if (me == null || s.user(fuid) == null || uid.equals(fuid)) return status(r, "0");
			if (!s.where("friend", "A", fuid, "B", uid).isEmpty()) return status(r, "2");
			String st = s.mark(true, "friend", "A", uid, "B", fuid);
			if (st.equals("1")) MessagesApi.notify(s, fuid, uid, "4", uid, me.get("NickName") + "加你为好友");
			return status(r, st);
		});
		// cid = a user's id: the groups that user joined; 0 = all groups; otherwise a group category.
		s.route("MyGroups.aspx", r -> {
			String cid = r.s("cid");
			if (s.user(cid) == null) return groups(s, r, cid.isEmpty() || cid.equals("0") ? s.t("group") : s.where("group", "Cid", cid));
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : newest(s.where("member", "UserID", cid))) {
				Map<String, String> g = s.find("group", "GroupID", m.get("Gid"));
				if (g != null) rows.add(g);
			}
			return groups(s, r, rows);
		});
		s.route("SearchGroups.aspx", r -> groups(s, r, BackendServer.matching(s.t("group"), r.s("keywords"), "Name", "Intro", "Tags")));
		s.route("MyGroupsAdd.aspx", r -> status(r, s.mark(s.find("group", "GroupID", r.s("gid")) != null && s.user(r.s("uid")) != null,
				"member", "Gid", r.s("gid"), "UserID", r.s("uid"))));
	}
}
