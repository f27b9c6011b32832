package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** What the stand-in serves under /files/ by plain GET: pictures (/files/img/<id>.png, one solid colour each) and pages (/files/corp/<articleid>.html, /files/news/<newsid>.html); uploaded avatars (/files/avatar/<name>.jpg); release files (/files/app/<name>.apk). */
class Files {

	static void serve(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("/files/img/")) {
			BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
			g.fillRect(0, 0, 120, 90);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			Backend.send(exchange, 200, "image/png", out.toByteArray());
			return;
		}
		byte[] page = path.startsWith("/files/corp/") ? CorpPaths.page(path, exchange.getRequestURI().getRawQuery()) : null;
		if (page != null) {
			Backend.send(exchange, 200, "text/html; charset=utf-8", page);
			return;
		}
		byte[] news = path.startsWith("/files/news/") ? NewsPaths.page(path) : null;
		if (news != null) {
			Backend.send(exchange, 200, "text/html; charset=utf-8", news);
			return;
		}
		byte[] app = path.startsWith("/files/app/") ? VersionPaths.instance.files.get(path.substring(11)) : null;
		if (app != null) {
			Backend.send(exchange, 200, "application/vnd.android.package-archive", app);
			return;
		}
		byte[] avatar = path.startsWith("/files/avatar/") ? UserPaths.instance.avatars.get(path.substring(14)) : null;
		if (avatar != null) {
			Backend.send(exchange, 200, "image/jpeg", avatar);
			return;
		}
		Backend.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
	}
}
