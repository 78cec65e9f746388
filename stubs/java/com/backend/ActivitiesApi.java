// Stand-in for the app's backend: activities (lists with filters and distances, one activity,
// posting, sign-ups, likes, shares, visits, a user's liked/shared/searched ones) and their comments.
package com.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.backend.BackendServer.list;
import static com.backend.BackendServer.newest;
import static com.backend.BackendServer.now;
import static com.backend.BackendServer.num;
import static com.backend.BackendServer.status;

final class ActivitiesApi {

	static final String[] ONE = {"ActiveID", "ActiveTitle", "StartTime", "EndTime", "ActiveContent", "UserID", "NickName",
			"ImageUrl", "Address", "VisitNum", "ShareNum", "LikeNum", "PostNum", "Lat", "Lng", "PersonNum", "SignupNum", "MainID",
			"SubID", "ActiveNum", "Distance", "AddDate"};
	static final String[] LIST = {"ActiveID", "ActiveTitle", "StartTime", "EndTime", "ActiveContent", "UserID", "NickName",
			"ImageUrl", "City", "Address", "VisitNum", "ShareNum", "LikeNum", "PostNum", "Lat", "Lng", "PersonNum", "SignupNum",
			"MainID", "SubID", "ActiveNum", "Distance", "AddDate"};
	static final String[] POST = {"PostID", "ActiveID", "PostContent", "NickName", "UserID", "HeadImage", "AddDate"};

	/** An activity with its poster's nickname, its counts and its distance from the request's lat/lng. */
	static Map<String, String> active(BackendServer s, BackendServer.Req r, Map<String, String> a) {
		Map<String, String> m = new LinkedHashMap<>(a);
		String id = a.get("ActiveID");
		Map<String, String> u = s.user(a.get("UserID"));
		m.put("NickName", u == null ? "" : u.get("NickName"));
		m.put("ShareNum", s.count("share", "Aid", id));
		m.put("LikeNum", s.count("like", "Fid", "1", "Oid", id));
		m.put("PostNum", s.count("post", "Aid", id));
		m.put("SignupNum", s.count("signup", "Aid", id));
		m.put("Distance", BackendServer.distance(r, a));
		return m;
	}

	private static BackendServer.Res actives(BackendServer s, BackendServer.Req r, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : rows) out.add(active(s, r, a));
		return list(r, "ActiveList", out, LIST);
	}

	/** The activities named by the Aid (or Oid) of the given records, in that order. */
	private static List<Map<String, String>> of(BackendServer s, List<Map<String, String>> refs, String key) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> x : refs) {
			Map<String, String> a = s.find("active", "ActiveID", x.get(key));
			if (a != null) out.add(a);
		}
		return out;
	}

	private static boolean any(String filter, String value) {
		return filter.isEmpty() || filter.equals("全部") || filter.equals(value);
	}

	private static BackendServer.Res posts(BackendServer s, BackendServer.Req r, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : rows) {
			Map<String, String> m = new LinkedHashMap<>(p);
			Map<String, String> u = s.user(p.get("UserID"));
			m.put("ActiveID", p.get("Aid"));
			m.put("NickName", u == null ? "" : u.get("NickName"));
			m.put("HeadImage", u == null ? "" : u.get("HeadPic"));
			out.add(m);
		}
		return list(r, "PostList", out, POST);
	}

	static void register(BackendServer s) {
		s.route("ActiveCategory.aspx", r -> s.titles(r, "active"));
		// mid/sid filter by main/sub category name ("全部" = any); cid 1 = most visited first,
		// 2 = nearest first, otherwise newest first.
		s.route("Active.aspx", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> a : newest(s.t("active"))) {
				if (any(r.s("mid"), a.get("MainID")) && any(r.s("sid"), a.get("SubID"))) rows.add(a);
			}
			int cid = r.i("cid", 0);
			if (cid == 1) rows.sort(Comparator.comparingLong((Map<String, String> a) -> num(a.get("VisitNum"))).reversed());
			if (cid == 2) rows.sort(BackendServer.nearest(r));
			return actives(s, r, rows);
		});
		s.route("GetOneActive.aspx", r -> {
			Map<String, String> a = s.find("active", "ActiveID", r.s("aid"));
			return BackendServer.one(r, a == null ? null : active(s, r, a), ONE);
		});
		s.route("ActiveAdd.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid"));
			if (u == null || r.s("title").isEmpty()) return status(r, "0");
			s.add("active", "ActiveID", s.nextId("active", "ActiveID"), "ActiveTitle", r.s("title"), "StartTime", r.s("time"),
					"EndTime", r.s("time"), "ActiveContent", r.s("content"), "UserID", u.get("UserId"), "ImageUrl",
					"{base}/img/active.png", "City", r.s("city"), "Address", r.s("address"), "Lat", r.s("lat"), "Lng", r.s("lng"),
					"PersonNum", String.valueOf(Math.max(0, r.i("num", 0))), "MainID", r.s("mid"), "SubID", r.s("sid"),
					"ActiveNum", s.nextId("active", "ActiveNum"), "VisitNum", "0", "AddDate", now());
			return status(r, "1");
		});
		s.route("ActiveSignupAdd.aspx", r -> status(r, s.mark(s.find("active", "ActiveID", r.s("aid")) != null
				&& s.user(r.s("uid")) != null, "signup", "Aid", r.s("aid"), "UserID", r.s("uid"))));
		// fid 1 = an activity (oid) is liked.
		s.route("LikeAdd.aspx", r -> status(r, s.mark(s.user(r.s("uid")) != null && !r.s("oid").isEmpty()
				&& (!r.s("fid").equals("1") || s.find("active", "ActiveID", r.s("oid")) != null),
				"like", "Fid", r.s("fid"), "Oid", r.s("oid"), "UserID", r.s("uid"))));
		s.route("ShareAdd.aspx", r -> status(r, s.mark(s.find("active", "ActiveID", r.s("aid")) != null
				&& s.user(r.s("uid")) != null, "share", "Aid", r.s("aid"), "UserID", r.s("uid"))));
		// flag 1 = an activity's page was opened.
		s.route("UpdateVisit.aspx", r -> {
			Map<String, String> a = r.s("flag").equals("1") ? s.find("active", "ActiveID", r.s("id")) : null;
			if (a != null) a.put("VisitNum", String.valueOf(num(a.get("VisitNum")) + 1));
			return BackendServer.json(r, "{\"UpdateStatus\":[{\"Status\":\"" + (a == null ? "0" : "1") + "\"}]}");
		});
		s.route("MyLikeActive.aspx", r -> actives(s, r, of(s, newest(s.where("like", "Fid", "1", "UserID", r.s("cid"))), "Oid")));
		s.route("MyShareActive.aspx", r -> actives(s, r, of(s, newest(s.where("share", "UserID", r.s("cid"))), "Aid")));
		// cid = a user's id: the activities that user posted; otherwise the text searched for
		// (an activity number, or part of a title, content, address or city).
		s.route("MySearchActive.aspx", r -> {
			String cid = r.s("cid");
			return actives(s, r, s.user(cid) != null ? newest(s.where("active", "UserID", cid))
					: BackendServer.matching(newest(s.t("active")), cid, "ActiveNum", "ActiveTitle", "ActiveContent", "Address", "City"));
		});
		// cid = the activity: its comments oldest first; the Top variant newest first.
		s.route("ActivePost.aspx", r -> {
			List<Map<String, String>> rows = newest(s.where("post", "Aid", r.s("cid")));
			java.util.Collections.reverse(rows);
			return posts(s, r, rows);
		});
		s.route("ActivePostTop.aspx", r -> posts(s, r, newest(s.where("post", "Aid", r.s("cid")))));
		// The activity's poster gets a "comment" message (flag 2).
		s.route("ActivePostAdd.aspx", r -> {
			Map<String, String> u = s.user(r.s("uid")), a = s.find("active", "ActiveID", r.s("aid"));
			if (u == null || a == null || r.s("content").isEmpty()) return status(r, "0");
			s.add("post", "PostID", s.nextId("post", "PostID"), "Aid", a.get("ActiveID"), "UserID", u.get("UserId"),
					"PostContent", r.s("content"), "AddDate", now());
			if (!a.get("UserID").equals(u.get("UserId"))) {
				MessagesApi.notify(s, a.get("UserID"), u.get("UserId"), "2", a.get("ActiveID"), a.get("ActiveTitle"));
			}
			return status(r, "1");
		});
	}
}
