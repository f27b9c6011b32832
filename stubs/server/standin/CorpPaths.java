package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's company paths (/api/corp/*, all but channelcorplist): an article with its comments, replies, likes
 * and collects; a company page with its articles and its followers; and the article's page under /files/corp/.
 * The state lives in {@link #state} so that later groups (shares) can read it.
 */
class CorpPaths {
	/** The one instance, made by register. */
	static CorpPaths state;

	final Backend b;
	/** Article comments and replies, newest first. */
	final List<Comment> comments = new ArrayList<Comment>();
	/** commentid → the userids who liked it. */
	final Map<String, Set<String>> likes = new LinkedHashMap<String, Set<String>>();
	/** userid → collected articleids; userid → followed corppids. */
	final Map<String, Set<String>> collects = new LinkedHashMap<String, Set<String>>();
	final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();

	static class Comment {
		String commentid, commentpid, articleid, userid, commentcontent, timedt;
	}

	CorpPaths(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		CorpPaths s = state = new CorpPaths(b);
		b.path("/api/corp/singlearticleinfo", r -> {
			Backend.Article a = s.article(r.get("articleid"));
			if (a == null) {
				return Backend.fail("文章不存在");
			}
			String page = Backend.BASE + "/files/corp/" + a.articleid + ".html";
			return Backend.ok("articleid", a.articleid, "articletitle", a.articletitle, "articlesubtitle", "",
					"articleauthor", a.articleauthor, "articleorigin", a.articleorigin, "timedt", a.timedt,
					"articlecontent", a.content, "corppid", a.corppid, "articlekeyword", "", "imageurl", a.imageurl,
					"readurl", page + "?userid=" + key(r), "shareurl", page, "coverurl", a.coverurl,
					"commentcount", a.commentcount, "videourl", "", "prefixurl", "",
					"iscollect", set(s.collects, key(r)).contains(a.articleid),
					"subscribe", set(s.follows, key(r)).contains(a.corppid));
		});
		// an article's comments (commentpid "") or one comment's replies, newest first
		b.path("/api/corp/articlecommentlist", r -> {
			String pid = r.get("commentpid") == null ? "" : r.get("commentpid");
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Comment c : s.comments) {
				if (c.articleid.equals(r.get("articleid")) && c.commentpid.equals(pid)) {
					all.add(s.item(c, key(r)));
				}
			}
			return ListPaths.page(r, "commentlist", all);
		});
		// "f" is the reply screen's success field ("1", NewConstants.NETWORK_SUCCESS)
		b.path("/api/corp/addusercomment", r -> {
			Backend.Article a = s.article(r.get("articleid"));
			String pid = r.get("commentpid") == null ? "" : r.get("commentpid");
			String text = r.get("commentcontent") == null ? "" : r.get("commentcontent").trim();
			if (a == null || text.isEmpty() || !pid.isEmpty() && s.comment(pid) == null) {
				return Backend.fail("评论失败", "f", "0");
			}
			Comment c = new Comment();
			c.commentid = Backend.id();
			c.commentpid = pid;
			c.articleid = a.articleid;
			c.userid = key(r);
			c.commentcontent = text;
			c.timedt = Backend.time(System.currentTimeMillis());
			s.comments.add(0, c);
			a.commentcount = String.valueOf(Integer.parseInt(a.commentcount) + 1);
			return Backend.ok("commentid", c.commentid, "commentpid", pid, "commentcontent", text, "goodupcount", 0,
					"gooddowncount", 0, "isgoodup", false, "isgooddown", false, "timedt", c.timedt, "replycount", 0,
					"f", "1");
		});
		b.path("/api/corp/addusercommentgoodup", r -> s.like(r, true));
		b.path("/api/corp/delusercommentgoodup", r -> s.like(r, false));
		b.path("/api/corp/addarticlecollect", r -> s.mark(s.collects, r, s.article(r.get("articleid")) != null, r.get("articleid"), true));
		b.path("/api/corp/delarticlecollect", r -> s.mark(s.collects, r, s.article(r.get("articleid")) != null, r.get("articleid"), false));
		b.path("/api/corp/singlecommentinfo", r -> {
			Comment c = s.comment(r.get("CommentId"));
			if (c == null) {
				return Backend.fail("评论不存在");
			}
			Map<String, Object> item = s.item(c, key(r));
			Backend.Article a = s.article(c.articleid);
			return Backend.ok("commentid", c.commentid, "commenttimedt", c.timedt, "commentcontent", c.commentcontent,
					"commentgoodupcount", String.valueOf(item.get("goodupcount")), "commentgooddowncount", "0",
					"commentreplycount", String.valueOf(item.get("replycount")), "commentisgoodup", item.get("isgoodup"),
					"commentisgooddown", false, "articletitle", a.articletitle, "articletimedt", a.timedt,
					"articleimageurl", a.imageurl, "articlecoverurl", a.coverurl, "articlevideourl", "",
					"articleprefixurl", "", "articleid", a.articleid);
		});
		b.path("/api/corp/singlecorpinfo", r -> {
			Backend.Corp c = s.corp(r.get("corppid"));
			if (c == null) {
				return Backend.fail("企业号不存在");
			}
			return Backend.ok("corppid", c.corppid, "corpname", c.corpname, "corplogo", c.corplogo, "corpdesc",
					c.corpdesc, "subscribe", set(s.follows, key(r)).contains(c.corppid), "subscribecount",
					String.valueOf(s.followers(c.corppid)));
		});
		b.path("/api/corp/channelarticlelist", r -> {
			List<Backend.Article> all = new ArrayList<Backend.Article>();
			for (Backend.Article a : b.articles) {
				if (a.corppid.equals(r.get("corppid"))) {
					all.add(a);
				}
			}
			String index = String.valueOf(r.getInt("pageindex", 1)), size = String.valueOf(r.getInt("pagesize", 20));
			List<Backend.Article> items = Backend.page(all, Integer.parseInt(index), Integer.parseInt(size));
			Object[] keys = { "pagesize", size, "pageindex", index, "corplist", items };
			return items.isEmpty() ? Backend.fail("没有更多数据", keys) : Backend.ok(keys);
		});
		b.path("/api/corp/addsubscribecorp", r -> s.mark(s.follows, r, s.corp(r.get("corppid")) != null, r.get("corppid"), true));
		b.path("/api/corp/delsubscribecorp", r -> s.mark(s.follows, r, s.corp(r.get("corppid")) != null, r.get("corppid"), false));
	}

	/** The key of a request's user in the per-user sets ("" when anonymous). */
	static String key(Backend.Request r) {
		return r.userid() == null ? "" : r.userid();
	}

	static Set<String> set(Map<String, Set<String>> sets, String key) {
		return sets.computeIfAbsent(key, k -> new LinkedHashSet<String>());
	}

	/** Adds or removes one id in the user's set (collects, follows); done twice it changes nothing more. */
	Object mark(Map<String, Set<String>> sets, Backend.Request r, boolean known, String id, boolean add) {
		if (!known) {
			return Backend.fail("不存在");
		}
		if (add) {
			set(sets, key(r)).add(id);
		} else {
			set(sets, key(r)).remove(id);
		}
		return Backend.ok();
	}

	Object like(Backend.Request r, boolean add) {
		Comment c = comment(r.get("commentid"));
		if (c == null) {
			return Backend.fail("评论不存在", "f", "0");
		}
		if (add) {
			set(likes, c.commentid).add(key(r));
		} else {
			set(likes, c.commentid).remove(key(r));
		}
		return Backend.ok("f", "1");
	}

	int followers(String corppid) {
		int n = 0;
		for (Set<String> corps : follows.values()) {
			n += corps.contains(corppid) ? 1 : 0;
		}
		return n;
	}

	/** A comment as the lists show it, with its author, likes and replies as the given user sees them. */
	Map<String, Object> item(Comment c, String userid) {
		Backend.User u = b.users.get(c.userid);
		int replies = 0;
		for (Comment x : comments) {
			replies += x.commentpid.equals(c.commentid) ? 1 : 0;
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("commentid", c.commentid);
		item.put("commentpid", c.commentpid);
		item.put("commentcontent", c.commentcontent);
		item.put("goodupcount", set(likes, c.commentid).size());
		item.put("gooddowncount", 0);
		item.put("isgoodup", set(likes, c.commentid).contains(userid));
		item.put("isgooddown", false);
		item.put("timedt", c.timedt);
		item.put("replycount", replies);
		item.put("userid", c.userid);
		item.put("usernick", u == null ? "" : u.usernick);
		item.put("userportrait", u == null ? "" : u.userportrait);
		return item;
	}

	Backend.Article article(String id) {
		return Backend.find(b.articles, a -> a.articleid, id);
	}

	Backend.Corp corp(String id) {
		return Backend.find(b.corps, c -> c.corppid, id);
	}

	Comment comment(String id) {
		return Backend.find(comments, c -> c.commentid, id);
	}

	/** The article's page (its readurl): the text, and a follow button and the company link through the app's objMutual bridge. */
	static byte[] page(String path, String query) {
		String id = path.substring("/files/corp/".length()).replace(".html", "");
		String userid = query != null && query.startsWith("userid=") ? query.substring(7) : "";
		synchronized (state.b) {
			Backend.Article a = state.article(id);
			if (a == null) {
				return null;
			}
			boolean on = set(state.follows, userid).contains(a.corppid);
			return ("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
					+ "<h3>" + a.articletitle + "</h3><p><a href=\"#\" onclick=\"objMutual.openCorpInfo('')\">" + a.corpname
					+ "</a> " + a.timedt.replace('T', ' ') + " <button id=\"f\" onclick=\"follow()\">" + (on ? "已关注" : "关注")
					+ "</button></p><p>" + a.content + "</p><script>var on=" + on + ";"
					+ "function show(v){on=v;document.getElementById('f').innerHTML=v?'已关注':'关注';}"
					+ "function follow(){if(on){objMutual.delCorpAttention('show(false)');}else{objMutual.addCorpAttention('show(true)');}}"
					+ "var jsObject={setSkinMode:function(n){document.body.style.background=n==2?'#222':'#fff';"
					+ "document.body.style.color=n==2?'#ccc':'#000';},setFontSize:function(n){document.body.style.fontSize=(12+2*n)+'px';}};"
					+ "</script></body></html>").getBytes(StandardCharsets.UTF_8);
		}
	}
}
