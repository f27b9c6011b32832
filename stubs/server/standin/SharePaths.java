package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stand-in's paths of shares and of the user's news lists: addnewsshare, addarticleshare, delnewsshare, and
 * usernewslist for history (typeno 1, {@link NewsPaths#history}), shares (typeno 2, kept here) and collections
 * (typeno 3, {@link NewsPaths#collections}).
 */
class SharePaths {
	/** The running instance's state, for the other groups of paths. */
	static SharePaths state;

	/** News shares, newest first (usernewslist typeno 2); article shares, newest first. */
	final List<NewsPaths.Record> shares = new ArrayList<NewsPaths.Record>();
	final List<NewsPaths.Record> articleShares = new ArrayList<NewsPaths.Record>();
	/** usernewsid → the shareno (platform) of the share. */
	final Map<String, String> sharenos = new LinkedHashMap<String, String>();

	static void register(Backend b) {
		SharePaths s = new SharePaths();
		state = s;
		b.path("/api/app/addnewsshare", r -> NewsPaths.news(b, r.get("newsid")) == null ? Backend.fail("没有该新闻")
				: s.add(s.shares, r, r.get("newsid")));
		b.path("/api/corp/addarticleshare", r -> CorpPaths.state.article(r.get("articleid")) == null ? Backend.fail("没有该文章")
				: s.add(s.articleShares, r, r.get("articleid")));
		// by the list's usernewsid, of the requesting user
		b.path("/api/app/delnewsshare", r -> {
			NewsPaths.Record each = NewsPaths.own(s.shares, r);
			if (each == null) {
				return Backend.fail("没有该分享");
			}
			s.shares.remove(each);
			s.sharenos.remove(each.usernewsid);
			return Backend.ok();
		});
		b.path("/api/app/usernewslist", r -> {
			String typeno = String.valueOf(r.get("typeno"));
			List<NewsPaths.Record> records = "1".equals(typeno) ? NewsPaths.state.history
					: "3".equals(typeno) ? NewsPaths.state.collections : "2".equals(typeno) ? s.shares : null;
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (NewsPaths.Record each : records == null ? new ArrayList<NewsPaths.Record>() : records) {
				Backend.News n = NewsPaths.news(b, each.newsid);
				if (n != null && Objects.equals(each.userid, r.userid())) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("usernewsid", each.usernewsid);
					item.put("newsid", n.newsid);
					item.put("timedt", each.timedt);
					item.put("newstitle", n.newstitle);
					item.put("newsdescribe", each.timedt.substring(0, 16).replace('T', ' '));
					item.put("imageurl", n.imageurl);
					item.put("coverurl", n.coverurl);
					all.add(item);
				}
			}
			return ListPaths.page(r, "newslist", all);
		});
	}

	/** One share of the user, newest first, with the platform it went to. */
	private Map<String, Object> add(List<NewsPaths.Record> into, Backend.Request r, String id) {
		NewsPaths.Record kept = NewsPaths.record(r.userid(), id);
		into.add(0, kept);
		sharenos.put(kept.usernewsid, r.get("shareno"));
		return Backend.ok();
	}
}
