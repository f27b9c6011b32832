package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stand-in's paths of the user's own lists in the left menu: my comments and my messages, read from the comments
 * that {@link NewsPaths} keeps (a reply to another user's comment is a message to that comment's author), the system
 * messages an operator entered (a few, made at start), and feedback, kept here and printed to the server's output.
 */
class MinePaths {
	/** Operator messages, newest first; and feedback rows (userid, content, timedt). */
	final List<Map<String, Object>> system = new ArrayList<Map<String, Object>>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	static void register(Backend b) {
		MinePaths s = new MinePaths();
		String[] notices = { "欢迎使用新闻资讯，下拉列表即可刷新。", "频道可在首页右上角自定义排序。", "登录后可收藏新闻、发表评论。" };
		for (int i = 0; i < notices.length; i++) {
			s.system.add(message(Backend.id(), Backend.time(System.currentTimeMillis() - i * 3600000L), notices[i], "", "系统消息", ""));
		}
		b.path("/api/app/usercommentlist", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (NewsPaths.Comment c : NewsPaths.state.comments) {
				Backend.News n = NewsPaths.news(b, c.newsid);
				if (n != null && c.userid.equals(r.userid())) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("newsid", n.newsid);
					item.put("commentid", c.commentid);
					item.put("commenttimedt", c.timedt);
					item.put("commentcontent", c.commentcontent);
					item.put("newstitle", n.newstitle);
					item.put("newstimedt", n.timedt);
					item.put("newsdescribe", n.newsorigin);
					item.put("newsimageurl", n.imageurl);
					item.put("newscoverurl", n.coverurl);
					item.put("newsvideourl", "");
					item.put("newsprefixurl", "");
					all.add(item);
				}
			}
			return page(r, "commentlist", all);
		});
		b.path("/api/app/usermessagelist", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (NewsPaths.Comment c : NewsPaths.state.comments) {
				NewsPaths.Comment parent = c.commentpid.isEmpty() ? null : NewsPaths.state.comment(c.commentpid);
				if (parent != null && parent.userid.equals(r.userid()) && !Objects.equals(c.userid, parent.userid)) {
					Backend.User from = b.user(c.userid);
					all.add(message(c.commentid, c.timedt, c.commentcontent, from.userid, from.usernick, from.userportrait));
				}
			}
			return page(r, "messagelist", all);
		});
		b.path("/api/app/systemmessagelist", r -> page(r, "messagelist", s.system));
		b.path("/api/app/adduserfeedback", r -> {
			String text = r.get("content");
			if (r.userid() == null || !b.users.containsKey(r.userid()) || text == null || text.trim().isEmpty()) {
				return Backend.fail("反馈失败");
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("userid", r.userid());
			row.put("content", text);
			row.put("timedt", Backend.time(System.currentTimeMillis()));
			s.feedback.add(row);
			System.out.println("stand-in feedback from " + r.userid() + ": " + text);
			return Backend.ok();
		});
	}

	/** One page of a list under its key; an empty page is the failure envelope with the key as []. */
	static Object page(Backend.Request r, String key, List<Map<String, Object>> all) {
		List<Map<String, Object>> page = Backend.page(all, r.getInt("pageindex", 1), r.getInt("pagesize", 20));
		return page.isEmpty() ? Backend.fail("没有更多数据", key, page) : Backend.ok(key, page);
	}

	static Map<String, Object> message(String id, String timedt, String content, String userid, String nick, String portrait) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("messageid", id);
		item.put("messagetimedt", timedt);
		item.put("messagecontent", content);
		item.put("userid", userid);
		item.put("userportrait", portrait);
		item.put("usernick", nick);
		return item;
	}
}
