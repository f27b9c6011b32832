package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The stand-in's paths of the news detail: the news item (which records the view in the user's history), its
 * comments and replies, likes and collections. The state lives in {@link #state} so that the paths of the user's
 * lists (history, collections, my comments) can read it.
 */
class NewsPaths {
	/** The running instance's state, for the other groups of paths. */
	static NewsPaths state;

	final Backend backend;

	/** All comments and replies, newest first. */
	final List<Comment> comments = new ArrayList<Comment>();
	/** Likes as "userid commentid". */
	final Set<String> likes = new HashSet<String>();
	/** (userid, newsid) records, newest first: collections (usernewslist typeno 3) and views (typeno 1). */
	final List<Record> collections = new ArrayList<Record>();
	final List<Record> history = new ArrayList<Record>();

	static class Comment {
		String commentid;
		/** "" for a comment on the news item, else the comment replied to. */
		String commentpid;
		String newsid;
		/** The author (a reply to someone else's comment concerns the parent's author). */
		String userid;
		String commentcontent;
		String timedt;
		int goodupcount;
	}

	static class Record {
		String usernewsid;
		String userid;
		String newsid;
		String timedt;
	}

	NewsPaths(Backend backend) {
		this.backend = backend;
	}

	static void register(Backend b) {
		NewsPaths s = new NewsPaths(b);
		state = s;
		b.path("/api/app/singlenewsinfo", r -> {
			Backend.News n = news(b, r.get("newsid"));
			if (n == null) {
				return Backend.fail("没有该新闻");
			}
			// the only record of a view: one entry per (user, news), moved to the top
			Record seen = s.find(s.history, r.userid(), n.newsid);
			s.history.remove(seen);
			seen = seen != null ? seen : record(r.userid(), n.newsid);
			seen.timedt = Backend.time(System.currentTimeMillis());
			s.history.add(0, seen);
			return Backend.ok("newsid", n.newsid, "newstitle", n.newstitle, "newssubtitle", "", "newsauthor", n.newsorigin,
					"newsorigin", n.newsorigin, "timedt", n.timedt, "newscontent", n.content, "newskeyword", "",
					"imageurl", n.imageurl, "readurl", Backend.BASE + "/files/news/" + n.newsid + ".html",
					"shareurl", Backend.BASE + "/files/news/" + n.newsid + ".html", "coverurl", n.coverurl,
					"commentcount", n.commentcount, "videourl", "", "prefixurl", "",
					"iscollect", s.find(s.collections, r.userid(), n.newsid) != null);
		});
		b.path("/api/app/newscommentlist", r -> {
			String pid = r.get("commentpid") == null ? "" : r.get("commentpid");
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Comment c : s.comments) {
				if (c.newsid.equals(r.get("newsid")) && c.commentpid.equals(pid)) {
					all.add(s.item(b, c, r.userid()));
				}
			}
			return ListPaths.page(r, "commentlist", all);
		});
		b.path("/api/app/addusercomment", r -> {
			Backend.News n = news(b, r.get("newsid"));
			String pid = r.get("commentpid") == null ? "" : r.get("commentpid");
			String text = r.get("commentcontent");
			if (n == null || text == null || text.trim().isEmpty() || (!pid.isEmpty() && s.comment(pid) == null)) {
				return Backend.fail("评论失败");
			}
			Comment c = new Comment();
			c.commentid = Backend.id();
			c.commentpid = pid;
			c.newsid = n.newsid;
			c.userid = b.user(r.userid()).userid;
			c.commentcontent = text;
			c.timedt = Backend.time(System.currentTimeMillis());
			s.comments.add(0, c);
			int count = 0;
			for (Comment each : s.comments) {
				count += each.newsid.equals(n.newsid) ? 1 : 0;
			}
			n.commentcount = String.valueOf(count);
			return Backend.ok("commentid", c.commentid, "commentpid", c.commentpid, "commentcontent", c.commentcontent,
					"goodupcount", 0, "gooddowncount", 0, "isgoodup", false, "isgooddown", false, "timedt", c.timedt,
					"replycount", 0);
		});
		b.path("/api/app/addusercommentgoodup", r -> {
			Comment c = s.comment(r.get("commentid"));
			if (c == null || !s.likes.add(r.userid() + " " + c.commentid)) {
				return Backend.fail(c == null ? "没有该评论" : "已点赞");
			}
			c.goodupcount++;
			return Backend.ok();
		});
		b.path("/api/app/delusercommentgoodup", r -> {
			Comment c = s.comment(r.get("commentid"));
			if (c == null || !s.likes.remove(r.userid() + " " + c.commentid)) {
				return Backend.fail("没有点赞");
			}
			c.goodupcount--;
			return Backend.ok();
		});
		b.path("/api/app/addnewscollect", r -> {
			Backend.News n = news(b, r.get("newsid"));
			if (n == null) {
				return Backend.fail("没有该新闻");
			}
			if (s.find(s.collections, r.userid(), n.newsid) == null) {
				s.collections.add(0, record(r.userid(), n.newsid));
			}
			return Backend.ok();
		});
		// by the list's usernewsid when given, else by (userid, newsid)
		b.path("/api/app/delnewscollect", r -> {
			Record kept = own(s.collections, r);
			kept = kept != null ? kept : s.find(s.collections, r.userid(), r.get("newsid"));
			return s.collections.remove(kept) ? Backend.ok() : Backend.fail("没有该收藏");
		});
		b.path("/api/app/singlecommentinfo", r -> {
			Comment c = s.comment(r.get("CommentId"));
			Backend.News n = c == null ? null : news(b, c.newsid);
			if (n == null) {
				return Backend.fail("没有该评论");
			}
			Map<String, Object> item = s.item(b, c, r.userid());
			return Backend.ok("commentid", c.commentid, "commenttimedt", c.timedt, "commentcontent", c.commentcontent,
					"commentgoodupcount", c.goodupcount, "commentgooddowncount", 0, "commentreplycount", item.get("replycount"),
					"commentisgoodup", item.get("isgoodup"), "commentisgooddown", false, "newstitle", n.newstitle,
					"newstimedt", n.timedt, "newsimageurl", n.imageurl, "newscoverurl", n.coverurl, "newsvideourl", "",
					"newsprefixurl", "", "newsid", n.newsid);
		});
	}

	/** A comment as newscommentlist lists it, for the requesting user. */
	Map<String, Object> item(Backend b, Comment c, String userid) {
		int replies = 0;
		for (Comment each : comments) {
			replies += each.commentpid.equals(c.commentid) ? 1 : 0;
		}
		Backend.User author = b.user(c.userid);
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("commentid", c.commentid);
		item.put("commentpid", c.commentpid);
		item.put("commentcontent", c.commentcontent);
		item.put("goodupcount", c.goodupcount);
		item.put("gooddowncount", 0);
		item.put("isgoodup", likes.contains(userid + " " + c.commentid));
		item.put("isgooddown", false);
		item.put("timedt", c.timedt);
		item.put("replycount", replies);
		item.put("userid", author.userid);
		item.put("usernick", author.usernick);
		item.put("userportrait", author.userportrait);
		return item;
	}

	Comment comment(String commentid) {
		return Backend.find(comments, c -> c.commentid, commentid);
	}

	Record find(List<Record> records, String userid, String newsid) {
		for (Record each : records) {
			if (Objects.equals(each.userid, userid) && each.newsid.equals(newsid)) {
				return each;
			}
		}
		return null;
	}

	/** The requesting user's record of the list's usernewsid, or null. */
	static Record own(List<Record> records, Backend.Request r) {
		Record kept = Backend.find(records, each -> each.usernewsid, r.get("usernewsid"));
		return kept != null && Objects.equals(kept.userid, r.userid()) ? kept : null;
	}

	static Record record(String userid, String newsid) {
		Record kept = new Record();
		kept.usernewsid = Backend.id();
		kept.userid = userid;
		kept.newsid = newsid;
		kept.timedt = Backend.time(System.currentTimeMillis());
		return kept;
	}

	static Backend.News news(Backend b, String newsid) {
		return Backend.find(b.news, n -> n.newsid, newsid);
	}

	/** The news page (readurl, shareurl) served under /files/news/<newsid>.html, with the jsObject the app calls. */
	static byte[] page(String path) {
		Backend.News n;
		synchronized (state.backend) {
			n = news(state.backend, path.substring("/files/news/".length()).replace(".html", ""));
		}
		return n == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>var jsObject={"
				+ "setSkinMode:function(n){document.body.style.background=n==2?'#222':'#fff';document.body.style.color=n==2?'#ccc':'#222';},"
				+ "setFontSize:function(n){document.body.style.fontSize=(12+n*2)+'px';}};</script></head><body><h2>"
				+ n.newstitle + "</h2><p>" + n.newsorigin + " " + n.timedt.replace('T', ' ') + "</p><p>" + n.content
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
