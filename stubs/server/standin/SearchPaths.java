package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's paths of the search: hot words, a searched keyword (counted, one keyid per keyword) and a keyword
 * added as a channel. A keyword's keyid is its channel's id: channelnewslist for it lists the news that hold the
 * keyword (see {@link ListPaths#news}).
 */
class SearchPaths {
	/** The channeltypeno of a keyword channel (any value but the company one lists news). */
	static final int KEYWORD_CHANNEL = 3;
	/** The running instance, for the news lists. */
	static SearchPaths instance;

	/** keyid → keyword, in the order first searched. */
	final Map<String, String> keywords = new LinkedHashMap<String, String>();
	/** keyid → how often it was searched. */
	final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

	static void register(Backend b) {
		SearchPaths s = new SearchPaths();
		instance = s;
		// sample hot words, found in the generated news
		String[] hot = { "科技", "财经", "体育", "推荐", "新闻", "消息", "示例", "正文", "娱乐", "汽车", "健康", "频道", "第1条" };
		for (int i = 0; i < hot.length; i++) {
			s.counts.put(s.keyid(hot[i]), hot.length - i);
		}
		b.path("/api/app/hotsearchlist", r -> {
			List<String> ids = new ArrayList<String>(s.counts.keySet());
			ids.sort((x, y) -> s.counts.get(y) - s.counts.get(x));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : ids.subList(0, Math.min(ids.size(), Math.max(0, r.getInt("hotcount", 12))))) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("keyid", id);
				item.put("keyword", s.keywords.get(id));
				list.add(item);
			}
			return Backend.ok("keywordlist", list);
		});
		b.path("/api/app/addkeywordsearch", r -> {
			String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
			if (keyword.isEmpty()) {
				return Backend.fail("请输入关键字");
			}
			String keyid = s.keyid(keyword);
			s.counts.merge(keyid, 1, Integer::sum);
			return Backend.ok("keyid", keyid, "keyword", keyword);
		});
		// the keyword's channel joins the catalogue (not a new user's default) and the end of the user's channels
		b.path("/api/app/addkeywordchannel", r -> {
			String keyid = r.get("keyid");
			String keyword = keyid == null ? null : s.keywords.get(keyid);
			if (keyword == null) {
				return Backend.fail("没有该关键字");
			}
			if (b.channel(keyid) == null) {
				Backend.Channel c = new Backend.Channel();
				c.channelid = keyid;
				c.channelname = keyword;
				c.channeldescribe = keyword + "频道";
				c.channeltypeno = KEYWORD_CHANNEL;
				c.channellevelno = 3;
				c.channelorderno = b.channels.size();
				b.channels.add(c);
			}
			List<String> ids = b.subscribed(r.userid());
			if (ids.contains(keyid)) {
				return Backend.fail("频道已被订阅");
			}
			ids.add(keyid);
			return Backend.ok();
		});
	}

	/** The keyword's keyid (a new one for a new keyword). */
	String keyid(String keyword) {
		for (Map.Entry<String, String> e : keywords.entrySet()) {
			if (e.getValue().equals(keyword)) {
				return e.getKey();
			}
		}
		String keyid = Backend.id();
		keywords.put(keyid, keyword);
		counts.put(keyid, 0);
		return keyid;
	}
}
