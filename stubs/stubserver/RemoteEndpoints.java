/*
 * Part of the backend stand-in (see BackendServer): the remote catalogue. Brands per device type,
 * remotes (with an IR code per key, hex) per brand and per area's operator, the operators of an
 * area, and the remotes users post, kept as theirs. Codes go out in the form of the sender family
 * the request's dev_type names (see inFamily).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class RemoteEndpoints {

	static void register(BackendServer server) {
		JsonObject data = BackendServer.load("remotes.json");
		final JsonObject brands = data.getAsJsonObject("brands");
		final JsonArray remotes = data.getAsJsonArray("remotes");
		final JsonArray areas = data.getAsJsonArray("areas");
		final int[] posted = { 0 };
		server.add("live.fname_list", (p, s) -> {
			JsonArray list = brands.has("" + p.get("rc_type")) ? brands.getAsJsonArray(p.get("rc_type")) : new JsonArray();
			return BackendServer.envelope(list, list.size());
		});
		// An operator's remotes of an area: its own when prov_id is given, else all of the area.
		server.add("live.area_control", (p, s) -> select(remotes, p, "areaId", "area_id", "provider", "prov_id"));
		server.add("live.area_fname", (p, s) -> select(remotes, p, "fname", "fname"));
		server.add("live.remote_details", (p, s) -> {
			JsonObject rc = BackendServer.find(remotes, "serverId", p.get("rid"));
			JsonArray list = new JsonArray();
			if (rc != null) {
				list.add(inFamily(rc, p.get("dev_type")));
			}
			return BackendServer.envelope(list, list.size());
		});
		server.add("live.provider_list", (p, s) -> {
			for (JsonElement e : areas) {
				JsonObject area = e.getAsJsonObject();
				if (area.get("areaName").getAsString().equals(p.get("area_name"))) {
					JsonArray operators = new JsonArray();
					for (JsonElement o : area.getAsJsonArray("operators")) {
						JsonObject operator = o.getAsJsonObject().deepCopy();
						operator.add("areaId", area.get("id"));
						operators.add(operator);
					}
					return BackendServer.envelope(operators, operators.size());
				}
			}
			throw new BackendServer.StubError(404, "没有该地区: " + p.get("area_name"));
		});
		// Keeps a user's remote: a new one, or the user's own one of that serverId replaced.
		server.add("live.update_control", (p, s) -> {
			String uid = p.get("uid");
			if (uid == null || uid.isEmpty() || "null".equals(uid)) {
				throw new BackendServer.StubError(401, "请先登录");
			}
			JsonObject rc = new JsonObject();
			try {
				rc.add("rcDatas", JsonParser.parseString(p.get("rcDatas")).getAsJsonObject());
			} catch (RuntimeException e) {
				throw new BackendServer.StubError(400, "rcDatas 不是键值对");
			}
			JsonObject old = BackendServer.find(remotes, "serverId", p.get("serverId"));
			String id;
			if (old != null && old.has("uid") && old.get("uid").getAsString().equals(uid)) {
				id = p.get("serverId");
				remotes.remove(old);
			} else {
				id = "u" + (++posted[0]);
			}
			rc.addProperty("serverId", id);
			rc.addProperty("uid", uid);
			for (String key : new String[] { "rcName", "rcNameCH", "rcSBType" }) {
				rc.addProperty(key, p.get(key));
			}
			remotes.add(rc);
			JsonObject reply = new JsonObject();
			reply.addProperty("serverId", id);
			return BackendServer.envelope(reply, 1);
		});
	}

	/**
	 * The remotes of the query's rc_type (when given) whose fields match the query's parameters,
	 * as pairs (field, parameter); a parameter left out matches every remote.
	 */
	private static JsonObject select(JsonArray remotes, Map<String, String> p, String... pairs) {
		JsonArray list = new JsonArray();
		for (JsonElement e : remotes) {
			JsonObject rc = e.getAsJsonObject();
			boolean match = matches(rc, "rcSBType", p.get("rc_type"));
			for (int i = 0; i < pairs.length; i += 2) {
				match &= matches(rc, pairs[i], p.get(pairs[i + 1]));
			}
			if (match) {
				list.add(inFamily(rc, p.get("dev_type")));
			}
		}
		return BackendServer.envelope(list, list.size());
	}

	/**
	 * The remote with its hex codes as the sender family devType sends them: the phone's own
	 * emitter and the audio jack (3) and Huawei's emitter (4) take "repeat,frequency,on,off,..."
	 * in microseconds, here a 9000/4500 header, then per bit of the code 560 on and 560 (0) or
	 * 1690 (1) off, and a closing 560; the dongles (1) and other families take the hex. Codes
	 * not in hex (posted ones) go out as kept.
	 */
	private static JsonObject inFamily(JsonObject rc, String devType) {
		if (!"3".equals(devType) && !"4".equals(devType) || !rc.has("rcDatas")) {
			return rc;
		}
		JsonObject copy = rc.deepCopy();
		for (Map.Entry<String, JsonElement> code : copy.getAsJsonObject("rcDatas").entrySet()) {
			String hex = code.getValue().getAsString();
			if (hex.matches("[0-9A-Fa-f]+")) {
				StringBuilder pulses = new StringBuilder("1,38000,9000,4500");
				for (int i = 0; i < hex.length() * 4; i++) {
					pulses.append((Character.digit(hex.charAt(i / 4), 16) >> (3 - i % 4) & 1) == 1 ? ",560,1690" : ",560,560");
				}
				code.setValue(new JsonPrimitive(pulses.append(",560").toString()));
			}
		}
		return copy;
	}

	private static boolean matches(JsonObject rc, String field, String value) {
		return value == null || value.isEmpty() || rc.has(field) && rc.get(field).getAsString().equals(value);
	}
}
