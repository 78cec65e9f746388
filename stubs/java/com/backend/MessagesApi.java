// Stand-in for the app's backend: a user's messages (left messages, comments on their activities,
// invitations, new friends), marking them read, leaving messages and sending invitations.
package com.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.backend.BackendServer.status;

final class MessagesApi {

	static final String[] MSG = {"MessageID", "VisitUserID", "VisitNickName", "Flag", "HasRead", "Content", "ObjectID", "ImageUrl",
			"AddDate"};

	/** A new unread message for to, from from; flag 5 = left message, 2 = comment, 1 = invitation, 4 = new friend. */
	static void notify(BackendServer s, String to, String from, String flag, String object, String content) {
		s.add("message", "MessageID", s.nextId("message", "MessageID"), "ToUserID", to, "VisitUserID", from, "Flag", flag,
				"HasRead", "0", "Content", content, "ObjectID", object, "AddDate", BackendServer.now());
	}

	static void register(BackendServer s) {
		s.route("MessageCategory.aspx", r -> s.titles(r, "message"));
		// uid's messages, newest first; cid = the flag wanted (0 or none = all).
		s.route("Message.aspx", r -> {
			String cid = r.s("cid");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : BackendServer.newest(s.where("message", "ToUserID", r.s("uid")))) {
				if (!cid.isEmpty() && !cid.equals("0") && !cid.equals(m.get("Flag"))) continue;
				Map<String, String> row = new LinkedHashMap<>(m);
				Map<String, String> u = s.user(m.get("VisitUserID"));
				row.put("VisitNickName", u == null ? "" : u.get("NickName"));
				row.put("ImageUrl", u == null ? "" : u.get("HeadPic"));
				rows.add(row);
			}
			return BackendServer.list(r, "MessageList", rows, MSG);
		});
		s.route("UpdateMessageStatus.aspx", r -> {
			Map<String, String> m = s.find("message", "MessageID", r.s("id"));
			if (m != null) m.put("HasRead", "1");
			return BackendServer.json(r, "{\"UpdateStatus\":[{\"Status\":\"" + (m == null ? "0" : "1") + "\"}]}");
		});
		s.route("LeaveMessageAdd.aspx", r -> {
			String uid = r.s("uid"), to = r.s("touid");
			if (s.user(uid) == null || s.user(to) == null || r.s("content").isEmpty()) return status(r, "0");
			notify(s, to, uid, "5", uid, r.s("content"));
			return status(r, "1");
		});
		// oid = the activity, by its number or id.
		s.route("MessageAdd.aspx", r -> {
			String uid = r.s("uid"), to = r.s("touid"), oid = r.s("oid");
			Map<String, String> u = s.user(uid), a = s.find("active", "ActiveNum", oid);
			if (a == null) a = s.find("active", "ActiveID", oid);
			if (u == null || s.user(to) == null || a == null) return status(r, "0");
			notify(s, to, uid, r.s("flag").isEmpty() ? "1" : r.s("flag"), a.get("ActiveID"), a.get("ActiveTitle"));
			return status(r, "1");
		});
	}
}
