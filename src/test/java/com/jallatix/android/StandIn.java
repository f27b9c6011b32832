package com.jallatix.android;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Tests' access to the stand-in backend that surefire's listener started outside the Robolectric sandbox. */
public final class StandIn {
	private StandIn() {
	}

	/** The running stand-in (the instance of the host's class loader, not a sandbox copy). */
	private static Object backend() throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("standin.Backend").getMethod("startOnce").invoke(null);
	}

	/** Makes a path answer HTTP 500 (on) or work again (off). */
	@SuppressWarnings("unchecked")
	public static void fail(String path, boolean on) throws Exception {
		Object backend = backend();
		Set<String> failing = (Set<String>) backend.getClass().getField("failing").get(backend);
		if (on) {
			failing.add(path);
		} else {
			failing.remove(path);
		}
	}

	/** The SMS code the stand-in last sent to a phone (it prints it and never replies with it); null if none. */
	@SuppressWarnings("unchecked")
	public static String smsCode(String phone) throws Exception {
		backend();
		Class<?> paths = ClassLoader.getSystemClassLoader().loadClass("standin.UserPaths");
		return ((Map<String, String>) paths.getField("codes").get(paths.getField("instance").get(null))).get(phone);
	}

	/** Makes the given x.y.z the stand-in's latest release of the app (typeno 1), with a file of its own. */
	public static void latestVersion(String versionno) throws Exception {
		backend();
		Class<?> paths = ClassLoader.getSystemClassLoader().loadClass("standin.VersionPaths");
		paths.getMethod("release", String.class, String.class).invoke(paths.getField("instance").get(null), "1", versionno);
	}

	/** Posts a JSON body to a path of the stand-in as the app does (with a token of its own) and parses the reply. */
	public static JsonObject post(String path, String json) throws Exception {
		String token = JsonParser.parseString(send("/token", "grant_type=client_credentials", null)).getAsJsonObject()
				.get("access_token").getAsString();
		return JsonParser.parseString(send(path, json, token)).getAsJsonObject();
	}

	private static String send(String path, String body, String token) throws Exception {
		backend();
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.api.example" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			return all.toString(StandardCharsets.UTF_8.name());
		}
	}

	/** Runs the main looper while the app's requests answer on their own threads, until the condition holds (10 s at most). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
