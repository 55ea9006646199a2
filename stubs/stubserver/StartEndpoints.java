/*
 * Part of the backend stand-in (see BackendServer): the calls the app makes at start.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class StartEndpoints {

	static void register(BackendServer server) {
		final JsonObject apps = BackendServer.load("start.json").getAsJsonObject("apps");
		final JsonObject downloads = new JsonObject();
		// System init: the server's clock and the app's column and FTP user.
		server.add("live.init", (p, s) -> {
			JsonObject app = app(apps, p.get("appid"));
			JsonObject init = new JsonObject();
			init.addProperty("serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			init.add("lanmuId", app.get("lanmuId"));
			init.add("ftpUser", app.get("ftpUser"));
			return BackendServer.envelope(init, 1);
		});
		// The app's about text.
		server.add("live.appinfo", (p, s) -> {
			JsonObject about = new JsonObject();
			about.add("appAbout", app(apps, p.get("appid")).get("appAbout"));
			return BackendServer.envelope(about, 1);
		});
		// Counts the installs of each version.
		server.add("live.count_capa", (p, s) -> {
			if (p.get("v") == null || p.get("v").isEmpty()) {
				throw new BackendServer.StubError(400, "no version");
			}
			int count = downloads.has(p.get("v")) ? downloads.get(p.get("v")).getAsInt() + 1 : 1;
			downloads.addProperty(p.get("v"), count);
			JsonObject reply = new JsonObject();
			reply.addProperty("count", count);
			return BackendServer.envelope(reply, 1);
		});
	}

	private static JsonObject app(JsonObject apps, String appid) {
		if (appid == null || !apps.has(appid)) {
			throw new BackendServer.StubError(404, "unknown app " + appid);
		}
		return apps.getAsJsonObject(appid);
	}
}
