/*
 * Part of the backend stand-in (see BackendServer): the app's photo sets (SIN_PHOTO).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PhotoEndpoints {

	static void register(BackendServer server) {
		final JsonObject sets = BackendServer.load("photos.json").getAsJsonObject("sets");
		server.add("live.star_anchor", (p, s) -> {
			if (!sets.has(p.get("appid"))) {
				throw new BackendServer.StubError(404, "no photos for " + p.get("appid"));
			}
			JsonArray imgs = new JsonArray();
			for (JsonElement name : sets.getAsJsonArray(p.get("appid"))) {
				JsonObject img = new JsonObject();
				img.addProperty("img", s.imageUrl(name.getAsString()));
				imgs.add(img);
			}
			JsonObject set = new JsonObject();
			set.add("imgResults", imgs);
			return BackendServer.envelope(set, imgs.size());
		});
	}
}
