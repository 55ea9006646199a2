/*
 * Part of the backend stand-in (see BackendServer): what the channel editor reads. The areas
 * (provinces and their cities), the channel categories (home.json's classes: a channel's type is
 * its category), and the channels an area offers, by category or by a name search. An area offers
 * its default channels (home.json, where an area it lacks has the default area's) and those
 * channels.json adds for it; an area neither file knows is home.json's default area.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ChannelEndpoints {

	static void register(BackendServer server) {
		final JsonObject home = BackendServer.load("home.json");
		final JsonObject data = BackendServer.load("channels.json");
		final JsonArray channels = home.getAsJsonArray("channels").deepCopy();
		channels.addAll(data.getAsJsonArray("channels"));
		// The cities of province aid, or (aid 0) the provinces.
		server.add("live.area_list", (p, s) -> {
			int aid = number(p, "aid");
			JsonArray result = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("areas")) {
				if (e.getAsJsonObject().get("parentId").getAsInt() == aid) {
					result.add(e);
				}
			}
			return BackendServer.envelope(result, result.size());
		});
		server.add("live.category_list", (p, s) -> BackendServer.envelope(home.get("classes"), home.getAsJsonArray("classes").size()));
		// The area's channels of a category (all without one).
		server.add("live.category_type", (p, s) -> {
			String category = p.get("category");
			JsonArray result = new JsonArray();
			for (JsonElement e : offered(home, data, channels, p.get("area_id"))) {
				if (category == null || category.equals(e.getAsJsonObject().get("type").getAsString())) {
					result.add(e);
				}
			}
			return BackendServer.envelope(result, result.size());
		});
		// The area's channels whose name holds keyword.
		server.add("live.search_channel", (p, s) -> {
			String keyword = p.get("keyword");
			if (keyword == null || keyword.trim().isEmpty()) {
				throw new BackendServer.StubError(400, "no keyword");
			}
			JsonArray result = new JsonArray();
			for (JsonElement e : offered(home, data, channels, p.get("area_id"))) {
				if (e.getAsJsonObject().get("name").getAsString().contains(keyword.trim())) {
					result.add(e);
				}
			}
			return BackendServer.envelope(result, result.size());
		});
	}

	/** The channels area offers, in id order. */
	private static JsonArray offered(JsonObject home, JsonObject data, JsonArray channels, String area) {
		JsonObject defaults = home.getAsJsonObject("areas");
		JsonObject more = data.getAsJsonObject("offered");
		String id = defaults.has("" + area) || more.has("" + area) ? area : home.get("defaultArea").getAsString();
		JsonArray ids = defaults.getAsJsonArray(defaults.has(id) ? id : home.get("defaultArea").getAsString()).deepCopy();
		if (more.has(id)) {
			ids.addAll(more.getAsJsonArray(id));
		}
		JsonArray result = new JsonArray();
		for (JsonElement e : channels) {
			if (ids.contains(e.getAsJsonObject().get("id"))) {
				result.add(e);
			}
		}
		return result;
	}

	private static int number(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (NumberFormatException e) {
			throw new BackendServer.StubError(400, "bad " + name + ": " + p.get(name));
		}
	}
}
