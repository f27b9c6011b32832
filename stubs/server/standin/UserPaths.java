package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's sign-in and profile paths: SMS codes, phone and third-party login, the profile update and the avatar
 * upload; and the older paths the password login calls (query parameters, no token). A login of a new phone or openid
 * upgrades the sending anonymous user (so its channels and lists carry over); a known one returns its user.
 */
public class UserPaths {
	static final long CODE_MILLIS = 10 * 60 * 1000;
	/** The running group: tests read the SMS codes through it (the codes are printed, never replied). */
	public static UserPaths instance;
	/** phone → the last code sent to it. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	final Map<String, Long> codeTimes = new HashMap<String, Long>();
	/** "0:<phone>" or "<logintype>:<openid>" → userid. */
	final Map<String, String> logins = new HashMap<String, String>();
	/** phone → password (the older API's accounts). */
	final Map<String, String> passwords = new HashMap<String, String>();
	/** file name → an uploaded avatar, served under /files/avatar/ (see Files). */
	final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	static void register(Backend b) {
		UserPaths g = new UserPaths();
		instance = g;
		b.path("/api/app/sendsms", r -> {
			String phone = r.get("phoneno");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Backend.fail("手机号格式不正确");
			}
			String code = String.format("%06d", g.random.nextInt(1000000));
			g.codes.put(phone, code);
			g.codeTimes.put(phone, System.currentTimeMillis());
			System.out.println("stand-in SMS to " + phone + ": code " + code);
			return Backend.ok();
		});
		b.path("/api/app/phonelogin", r -> {
			String phone = r.get("phoneno");
			Long sent = g.codeTimes.get(phone);
			if (phone == null || sent == null || sent + CODE_MILLIS < System.currentTimeMillis()
					|| !g.codes.get(phone).equals(r.get("validcode"))) {
				return Backend.fail("验证码错误或已过期");
			}
			g.codes.remove(phone);
			g.codeTimes.remove(phone);
			Backend.User user = g.login(b, "0:" + phone, r.userid());
			user.userphone = phone;
			if (user.usernick.isEmpty()) {
				user.usernick = "用户" + phone.substring(7);
			}
			return reply(user);
		});
		b.path("/api/app/oauthlogin", r -> {
			String openid = r.get("openid"), type = r.get("logintype");
			if (openid == null || openid.isEmpty() || type == null || !type.matches("[123]")) {
				return Backend.fail("授权信息不完整");
			}
			String key = type + ":" + openid;
			boolean known = g.logins.containsKey(key);
			Backend.User user = g.login(b, key, r.userid());
			if (!known) {
				user.usernick = value(r.get("nickname"));
				user.userportrait = value(r.get("portrait"));
				gender(user, r.get("gender"));
			}
			return reply(user);
		});
		b.path("/api/app/updateuserinfo", r -> {
			Backend.User user = r.userid() == null ? null : b.users.get(r.userid());
			if (user == null) {
				return Backend.fail("没有这个用户");
			}
			user.usernick = value(r.get("usernick"));
			user.userdescribe = value(r.get("userdescribe"));
			gender(user, r.get("usergenderid"));
			return Backend.ok();
		});
		// multipart: the form field userid and the picture
		b.path("/api/app/uploaduserpic", r -> {
			Map<String, String> fields = new HashMap<String, String>();
			byte[] picture = multipart(r.bytes, fields);
			Backend.User user = b.users.get(fields.get("userid"));
			if (user == null || picture == null || picture.length == 0) {
				return Backend.fail("上传的头像无效");
			}
			String name = Backend.id() + ".jpg";
			g.avatars.put(name, picture);
			user.userportrait = Backend.BASE + "/files/avatar/" + name;
			return Backend.ok();
		});

		// ---- the older API (LoginActivity): envelope {errcode, msg, success, total, rows} ----
		// It has no way to set a password, so a phone user's first password login sets it.
		b.path("/Api/Members/MoblieDeviceLogin", r -> {
			String phone = r.get("phone"), pwd = r.get("pwd");
			if (!g.logins.containsKey("0:" + phone)) {
				return legacy("e101", "该手机号未注册", null);
			}
			if (pwd == null || pwd.isEmpty() || !pwd.equals(g.passwords.getOrDefault(phone, pwd))) {
				return legacy("e501", "密码错误", null);
			}
			g.passwords.put(phone, pwd);
			return legacy("0", "登录成功", null);
		});
		b.path("/Api/Members/FindUserSnoByPhone", r -> {
			Backend.User user = b.users.get(g.logins.get("0:" + r.get("phone")));
			if (user == null) {
				return legacy("e101", "该手机号未注册", new ArrayList<Object>());
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("Sno", user.userid);
			row.put("Nick", user.usernick);
			return legacy("0", "查询成功", Collections.singletonList(row));
		});
		// adds the named (or given) channel to the user's channels
		b.path("/Api/Channel/AddSubChannel", r -> {
			for (Backend.Channel c : b.channels) {
				if (c.channelid.equals(r.get("channelid")) || c.channelname.equals(r.get("channelname"))) {
					List<String> ids = b.subscribed(r.get("uid"));
					if (!ids.contains(c.channelid)) {
						ids.add(c.channelid);
					}
					return legacy("0", "订阅成功", null);
				}
			}
			return legacy("e404", "没有这个频道", null);
		});
	}

	/** The user of a login key: the known one, else the sending user if still anonymous, else a new one. */
	private Backend.User login(Backend b, String key, String userid) {
		String id = logins.get(key);
		if (id == null) {
			id = userid == null || logins.containsValue(userid) ? Backend.id() : userid;
			logins.put(key, id);
		}
		return b.user(id);
	}

	private static void gender(Backend.User user, String id) {
		user.usergenderid = "1".equals(id) || "2".equals(id) ? id : "0";
		user.usergendername = "1".equals(id) ? "男" : "2".equals(id) ? "女" : "保密";
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	static Map<String, Object> reply(Backend.User u) {
		return Backend.ok("userid", u.userid, "username", u.username, "usernick", u.usernick, "userphone", u.userphone,
				"userportrait", u.userportrait, "usergenderid", u.usergenderid, "usergendername", u.usergendername,
				"userdescribe", u.userdescribe);
	}

	static Map<String, Object> legacy(String errcode, String msg, List<?> rows) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errcode", errcode);
		reply.put("msg", msg);
		reply.put("success", "0".equals(errcode));
		reply.put("total", rows == null ? 0 : rows.size());
		reply.put("rows", rows);
		return reply;
	}

	/** Reads a multipart body: its plain fields into fields; returns the bytes of its file part (null if none). */
	static byte[] multipart(byte[] body, Map<String, String> fields) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0) {
			return null;
		}
		byte[] file = null;
		String[] parts = text.split(java.util.regex.Pattern.quote("\r\n" + text.substring(0, eol)));
		parts[0] = parts[0].substring(eol);
		for (String part : parts) {
			int start = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (start < 0 || !name.find()) {
				continue;
			}
			String content = part.substring(start + 4);
			if (part.substring(0, start).contains("filename=")) {
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}
}
