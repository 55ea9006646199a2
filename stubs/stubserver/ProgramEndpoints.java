/*
 * Part of the backend stand-in (see BackendServer): programmes and their comments. Each day has
 * the same schedule: a programme's times in programs.json and home.json are times of day.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class ProgramEndpoints {

	static void register(BackendServer server) {
		JsonObject data = BackendServer.load("programs.json");
		final JsonArray programs = data.getAsJsonArray("programs");
		// The home stand-in's channels have programmes of their own.
		programs.addAll(BackendServer.load("home.json").getAsJsonArray("programs"));
		// Oldest first; new comments go to the end.
		final JsonArray comments = data.getAsJsonArray("comments");
		// A programme's details, by its guide id, else by its column.
		server.add("live.pgm_details", (p, s) -> details(program(programs, p), today()));
		// A column's channel and programme.
		server.add("live.pgm_info", (p, s) -> {
			JsonObject program = find(programs, "lanmuId", p.get("lid"));
			JsonObject info = new JsonObject();
			info.add("cid", program.get("cid"));
			info.add("epgId", program.get("epgId"));
			return BackendServer.envelope(info, 1);
		});
		// A programme's comments, newest first, one page of ps.
		server.add("live.pgm_weibo", (p, s) -> {
			int epgId = program(programs, p).get("epgId").getAsInt();
			int page = BackendServer.number(p, "pn");
			int size = BackendServer.number(p, "ps");
			JsonArray all = new JsonArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).getAsJsonObject().get("epgId").getAsInt() == epgId) {
					JsonObject comment = comments.get(i).getAsJsonObject().deepCopy();
					comment.addProperty("id", i + 1);
					all.add(comment);
				}
			}
			JsonArray result = new JsonArray();
			for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
				result.add(all.get(i));
			}
			return BackendServer.envelope(result, all.size());
		});
		// Posts a comment as the user uid.
		server.add("live.send_comment", (p, s) -> {
			if (p.get("uid") == null || p.get("uid").isEmpty()) {
				throw new BackendServer.StubError(401, "not logged in");
			}
			if (p.get("content") == null || p.get("content").trim().isEmpty()) {
				throw new BackendServer.StubError(400, "empty comment");
			}
			JsonObject comment = new JsonObject();
			comment.add("epgId", program(programs, p).get("epgId"));
			comment.addProperty("nick", p.get("nick"));
			comment.addProperty("content", p.get("content"));
			comment.addProperty("img", "");
			comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			comments.add(comment);
			JsonObject reply = comment.deepCopy();
			reply.addProperty("id", comments.size());
			return BackendServer.envelope(reply, 1);
		});
		// A channel's programmes on a day (pdate "yyyyMMdd"), in the order of the day.
		server.add("live.epg_list", (p, s) -> {
			String pdate = p.get("pdate");
			if (pdate == null || !pdate.matches("\\d{8}")) {
				throw new BackendServer.StubError(400, "bad date " + pdate);
			}
			String day = pdate.substring(0, 4) + "-" + pdate.substring(4, 6) + "-" + pdate.substring(6);
			JsonArray result = new JsonArray();
			for (JsonElement e : programs) {
				JsonObject program = e.getAsJsonObject();
				if (program.get("cid").getAsString().equals(p.get("cid"))) {
					result.add(details(program, day).get("results"));
				}
			}
			return BackendServer.envelope(result, result.size());
		});
	}

	/** The programme asked for: by epg_id when above 0, else by lanmu_id. */
	private static JsonObject program(JsonArray programs, Map<String, String> p) {
		if (BackendServer.number(p, "epg_id") > 0) {
			return find(programs, "epgId", p.get("epg_id"));
		}
		return find(programs, "lanmuId", p.get("lanmu_id"));
	}

	private static JsonObject find(JsonArray programs, String field, String value) {
		JsonObject program = BackendServer.find(programs, field, value);
		if (program == null) {
			throw new BackendServer.StubError(404, "no programme with " + field + " " + value);
		}
		return program;
	}

	private static JsonObject details(JsonObject program, String day) {
		JsonObject detail = program.deepCopy();
		if (!detail.has("columnName")) {
			detail.add("columnName", detail.get("name"));
		}
		detail.addProperty("startTime", day + " " + detail.remove("start").getAsString());
		detail.addProperty("endTime", day + " " + detail.remove("end").getAsString());
		JsonObject share = new JsonObject();
		share.addProperty("title", detail.get("name").getAsString());
		share.addProperty("url", "http://www.tvguide.example/p/" + detail.get("epgId").getAsString());
		share.addProperty("wbTitle", "#" + detail.get("columnName").getAsString() + "# " + detail.get("name").getAsString());
		share.addProperty("wbUrl", "http://www.tvguide.example/w/" + detail.get("epgId").getAsString());
		detail.add("programShareLinks", share);
		return BackendServer.envelope(detail, 1);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
