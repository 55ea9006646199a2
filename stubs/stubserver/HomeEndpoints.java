/*
 * Part of the backend stand-in (see BackendServer): the home screen's channels with what is on
 * now, the programme classes and the hot programmes. Every day has the same schedule: the
 * programmes of programs.json and home.json, at their times of day; between two of them a
 * channel shows a filler programme (epgId 0) that fills the gap.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

class HomeEndpoints {

	static void register(BackendServer server) {
		final JsonObject data = BackendServer.load("home.json");
		final JsonArray programs = BackendServer.load("programs.json").getAsJsonArray("programs");
		programs.addAll(data.getAsJsonArray("programs"));
		// The channels of an area (the default area when none or an unknown one is asked for),
		// each with what is on now.
		server.add("live.default", (p, s) -> {
			JsonObject areas = data.getAsJsonObject("areas");
			String area = areas.has("" + p.get("area_id")) ? p.get("area_id") : data.get("defaultArea").getAsString();
			JsonArray result = new JsonArray();
			for (JsonElement id : areas.getAsJsonArray(area)) {
				JsonObject channel = channel(data, id.getAsInt()).deepCopy();
				onNow(programs, channel);
				result.add(channel);
			}
			return BackendServer.envelope(result, result.size());
		});
		// What is on now on the channels cid ("3,7,9"); unknown ids are left out.
		server.add("live.curr_play_pgm", (p, s) -> {
			if (p.get("cid") == null || p.get("cid").isEmpty()) {
				throw new BackendServer.StubError(400, "no channel ids");
			}
			JsonArray result = new JsonArray();
			for (String id : p.get("cid").split(",")) {
				if (id.trim().matches("\\d+") && channel(data, Integer.parseInt(id.trim())) != null) {
					JsonObject now = new JsonObject();
					now.addProperty("id", Integer.parseInt(id.trim()));
					onNow(programs, now);
					result.add(now);
				}
			}
			return BackendServer.envelope(result, result.size());
		});
		// The programme classes.
		server.add("live.lanmu_cats", (p, s) -> BackendServer.envelope(data.get("classes"), data.getAsJsonArray("classes").size()));
		// The hot programmes of a class (catid, 0 for all) and a channel (cid, 0 for all); with
		// aid, only those on the channels of that area.
		server.add("live.rec_lanmu", (p, s) -> {
			int cid = BackendServer.number(p, "cid");
			int catid = BackendServer.number(p, "catid");
			JsonArray inArea = data.getAsJsonObject("areas").getAsJsonArray("" + p.get("aid"));
			JsonArray result = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("hot")) {
				JsonObject hot = e.getAsJsonObject();
				int channel = hot.get("channelId").getAsInt();
				if ((cid == 0 || cid == channel) && (catid == 0 || catid == hot.get("catId").getAsInt())
						&& (inArea == null || inArea.contains(hot.get("channelId")))) {
					result.add(hot);
				}
			}
			return BackendServer.envelope(result, result.size());
		});
	}

	private static JsonObject channel(JsonObject data, int id) {
		for (JsonElement e : data.getAsJsonArray("channels")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Puts the programme on now on the channel: epgId, currProgram, currTime, currDuration (minutes). */
	private static void onNow(JsonArray programs, JsonObject channel) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime start = now.toLocalDate().atStartOfDay();
		LocalDateTime end = start.plusDays(1);
		JsonObject on = null;
		for (JsonElement e : programs) {
			JsonObject program = e.getAsJsonObject();
			if (program.get("cid").getAsInt() != channel.get("id").getAsInt()) {
				continue;
			}
			LocalDateTime from = at(now.toLocalDate(), program.get("start"));
			LocalDateTime to = at(now.toLocalDate(), program.get("end"));
			if (!from.isAfter(now) && to.isAfter(now)) {
				on = program;
				start = from;
				end = to;
			} else if (on == null && !to.isAfter(now) && to.isAfter(start)) {
				start = to;
			} else if (on == null && from.isAfter(now) && from.isBefore(end)) {
				end = from;
			}
		}
		channel.addProperty("epgId", on == null ? 0 : on.get("epgId").getAsInt());
		channel.addProperty("currProgram", on == null ? "精彩节目" : on.get("name").getAsString());
		channel.addProperty("currTime", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		channel.addProperty("currDuration", Math.max(1, ChronoUnit.MINUTES.between(start, end)));
	}

	private static LocalDateTime at(LocalDate day, JsonElement time) {
		return day.atTime(LocalTime.parse(time.getAsString()));
	}
}
