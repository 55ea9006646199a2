/*
 * Part of the backend stand-in (see BackendServer): the app's user accounts. Register keeps the
 * user, login checks the password, weibo binding signs a weibo user in (making an account the
 * first time) or binds it to a given user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class UserEndpoints {

	static void register(BackendServer server) {
		JsonObject data = BackendServer.load("users.json");
		final JsonArray users = data.getAsJsonArray("users");
		final String agreement = data.get("agreement").getAsString();
		server.add("live.register", (p, s) -> {
			String name = required(p, "user"), pwd = required(p, "pwd");
			if (BackendServer.find(users, "userName", name) != null) {
				throw new BackendServer.StubError(409, "用户名已存在");
			}
			JsonObject user = newUser(users, name, name);
			user.addProperty("pwd", pwd);
			return reply(user);
		});
		server.add("live.login", (p, s) -> {
			JsonObject user = BackendServer.find(users, "userName", required(p, "user"));
			if (user == null) {
				throw new BackendServer.StubError(404, "用户不存在");
			}
			if (!user.has("pwd") || !user.get("pwd").getAsString().equals(required(p, "pwd"))) {
				throw new BackendServer.StubError(401, "密码错误");
			}
			return reply(user);
		});
		server.add("live.user_info", (p, s) -> reply(known(users, required(p, "uid"))));
		server.add("live.reg_agr", (p, s) -> BackendServer.envelope(new JsonPrimitive(agreement), 1));
		// The weibo user is "user" for sina and "openid" for the others.
		server.add("live.binding", (p, s) -> {
			String type = required(p, "type");
			required(p, "token");
			String weiboUser = "sina".equals(type) ? required(p, "user") : required(p, "openid");
			String uid = p.get("uid");
			JsonObject user = uid == null || uid.isEmpty() ? findBound(users, type, weiboUser) : known(users, uid);
			if (user == null) {
				user = newUser(users, type + "_" + weiboUser, type + "用户" + weiboUser);
			}
			if (!user.has("bindings")) {
				user.add("bindings", new JsonObject());
			}
			user.getAsJsonObject("bindings").addProperty(type, weiboUser);
			return reply(user);
		});
	}

	private static String required(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new BackendServer.StubError(400, "缺少参数 " + key);
		}
		return value;
	}

	/** The user of a cookie id or a uid. */
	private static JsonObject known(JsonArray users, String id) {
		JsonObject user = BackendServer.find(users, "cookId", id);
		if (user == null) {
			user = BackendServer.find(users, "uid", id);
		}
		if (user == null) {
			throw new BackendServer.StubError(404, "用户不存在");
		}
		return user;
	}

	private static JsonObject findBound(JsonArray users, String type, String weiboUser) {
		for (JsonElement e : users) {
			JsonObject bindings = e.getAsJsonObject().getAsJsonObject("bindings");
			if (bindings != null && bindings.has(type) && bindings.get(type).getAsString().equals(weiboUser)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject newUser(JsonArray users, String name, String nickname) {
		JsonObject user = new JsonObject();
		String uid = "" + (1001 + users.size());
		user.addProperty("uid", uid);
		user.addProperty("userName", name);
		user.addProperty("nickname", nickname);
		user.addProperty("face", "");
		user.addProperty("cookId", "ck-" + uid + "-" + Long.toHexString(System.nanoTime() & 0xffff));
		users.add(user);
		return user;
	}

	/** The user as the app sees it: without its password and bindings. */
	private static JsonObject reply(JsonObject user) {
		JsonObject shown = user.deepCopy();
		shown.remove("pwd");
		shown.remove("bindings");
		return BackendServer.envelope(shown, 1);
	}
}
