package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's version path (server-api.md 4.1): validversion answers the latest release kept for the asking typeno
 * (x.y.z), with the URL of its file, which the stand-in makes and serves under /files/app/ (see Files). The app
 * (typeno 1) starts released as 1.0.0, the version it ships as; {@link #release} publishes another.
 */
public class VersionPaths {
	/** The running group: tests publish releases through it. */
	public static VersionPaths instance;
	/** typeno → its latest release. */
	final Map<String, Release> latest = new ConcurrentHashMap<String, Release>();
	/** file name → the file of a release, served under /files/app/. */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	static class Release {
		String versionno;
		String file;
	}

	static void register(Backend b) {
		VersionPaths g = new VersionPaths();
		instance = g;
		g.release("1", "1.0.0");
		b.path("/api/app/validversion", r -> {
			Release release = g.latest.get(String.valueOf(r.get("typeno")));
			if (release == null) {
				return Backend.fail("没有版本信息");
			}
			return Backend.ok("versionno", release.versionno, "versionname", "版本" + release.versionno,
					"versiondesc", "新版本" + release.versionno + "：改进阅读体验。", "versionurl", Backend.BASE + "/files/app/" + release.file);
		});
	}

	/** Makes the given x.y.z the latest release of typeno, with a small file of its own. */
	public void release(String typeno, String versionno) {
		Release release = new Release();
		release.versionno = versionno;
		release.file = Backend.id() + ".apk";
		files.put(release.file, ("stand-in package of version " + versionno + "\n").repeat(500).getBytes(StandardCharsets.UTF_8));
		latest.put(typeno, release);
	}
}
