package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in's paths of the app's start and its main screen's channels: apprun and the channel lists. */
class StartPaths {

	static void register(Backend b) {
		// records the device run; a missing or unknown userid gets a new (anonymous) user
		b.path("/api/app/apprun", r -> {
			Backend.User user = b.user(r.userid());
			Map<String, String> run = new LinkedHashMap<String, String>();
			for (String key : new String[] { "version", "deviceid", "devicemodel", "devicesystem", "typeno" }) {
				run.put(key, r.get(key));
			}
			run.put("userid", user.userid);
			b.runs.add(run);
			return Backend.ok("userid", user.userid);
		});
		b.path("/api/app/userchannellist", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<String> ids = b.subscribed(r.userid());
			for (int i = 0; i < ids.size(); i++) {
				Map<String, Object> item = channel(b.channel(ids.get(i)));
				item.put("channelorderno", i);
				list.add(item);
			}
			return Backend.ok("channellist", list);
		});
		b.path("/api/app/allchannellist", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<String> ids = b.subscribed(r.userid());
			for (Backend.Channel c : b.channels) {
				Map<String, Object> item = channel(c);
				item.put("subscribe", ids.contains(c.channelid));
				item.put("suborderno", ids.indexOf(c.channelid));
				list.add(item);
			}
			return Backend.ok("channellist", list);
		});
		// the user's whole list, in order: it replaces the one kept
		b.path("/api/app/updateuserchannellist", r -> {
			JsonElement given = r.body.get("channellist");
			if (given == null || !given.isJsonArray()) {
				return Backend.fail("频道列表为空");
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement e : given.getAsJsonArray()) {
				items.add(e.getAsJsonObject());
			}
			items.sort((x, y) -> Integer.compare(x.get("channelorderno").getAsInt(), y.get("channelorderno").getAsInt()));
			List<String> ids = new ArrayList<String>();
			for (JsonObject item : items) {
				String id = item.get("channelid").getAsString();
				if (b.channel(id) != null && !ids.contains(id)) {
					ids.add(id);
				}
			}
			b.subscriptions.put(r.userid() == null ? "" : r.userid(), ids);
			return Backend.ok();
		});
	}

	static Map<String, Object> channel(Backend.Channel c) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("channelid", c.channelid);
		item.put("channelname", c.channelname);
		item.put("channeldescribe", c.channeldescribe);
		item.put("channeltypeno", c.channeltypeno);
		item.put("channellevelno", c.channellevelno);
		item.put("channelorderno", c.channelorderno);
		return item;
	}
}
