package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The stand-in's paths of the main screen's lists: a channel's news pages and a company channel's articles. */
class ListPaths {

	static void register(Backend b) {
		// a company channel's id answers its articles as corplist (server-api.md 4.5)
		b.path("/api/app/channelnewslist", r -> {
			Backend.Channel c = b.channel(r.get("channelid"));
			if (c != null && c.channeltypeno == Backend.COMPANY_CHANNEL) {
				return page(r, "corplist", articles(b, c.channelid));
			}
			return page(r, "newslist", news(b, r.get("channelid")));
		});
		b.path("/api/corp/channelcorplist", r -> page(r, "corplist", articles(b, r.get("channelid"))));
	}

	/** The news listed under a channel id (a keyword's keyid: the news holding the keyword), newest first. */
	static List<Backend.News> news(Backend b, String channelid) {
		List<Backend.News> list = new ArrayList<Backend.News>();
		String keyword = SearchPaths.instance.keywords.get(channelid);
		for (Backend.News n : b.news) {
			if (keyword == null ? n.channelid.equals(channelid) : n.newstitle.contains(keyword) || n.content.contains(keyword)) {
				list.add(n);
			}
		}
		return list;
	}

	/** The newest articles of the channel's corps, with their corp's fields. */
	static List<Backend.Article> articles(Backend b, String channelid) {
		Set<String> corps = new HashSet<String>();
		for (Backend.Corp c : b.corps) {
			if (c.channelid.equals(channelid)) {
				corps.add(c.corppid);
			}
		}
		List<Backend.Article> list = new ArrayList<Backend.Article>();
		for (Backend.Article a : b.articles) {
			if (corps.contains(a.corppid)) {
				list.add(a);
			}
		}
		return list;
	}

	/** One page (pageindex, pagesize) under the list key; past the end the failure envelope with []. */
	static Object page(Backend.Request r, String key, List<?> all) {
		int index = r.getInt("pageindex", 1);
		int size = r.getInt("pagesize", 20);
		List<?> items = Backend.page(all, index, size);
		Object[] keys = { "pagesize", size, "pageindex", index, key, items };
		return items.isEmpty() ? Backend.fail("没有更多数据", keys) : Backend.ok(keys);
	}
}
