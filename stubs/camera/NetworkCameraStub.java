/*
 * STAND-IN, NOT PART OF THE PROGRAM: a small replacement for a network camera, which is a device
 * that is not available here. It answers every GET with a freshly drawn JPEG (a frame number and
 * the time), as the camera's JPEG URL does; with a user and password it asks for HTTP basic
 * authentication. The camera editors (netwatcher.networkcamera.gui.editor) read the JPEG URL
 * saved for a node, e.g. http://127.0.0.1:8081/jpeg.
 *
 * Start it from the repository root (JDK 11 or later):
 *   java stubs/camera/NetworkCameraStub.java 8081 [user password]
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class NetworkCameraStub {

	private static int frame = 0;

	public static void main(String[] args) throws Exception {
		start("127.0.0.1", Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
	}

	/**
	 * Starts the stand-in camera. With user null no authentication is asked.
	 */
	public static HttpServer start(String host, int port, final String user, final String password) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String expected = user == null ? null
						: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
				if (expected != null && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
					exchange.sendResponseHeaders(401, -1);
					exchange.close();
					return;
				}
				byte[] jpeg = drawFrame();
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.sendResponseHeaders(200, jpeg.length);
				OutputStream out = exchange.getResponseBody();
				out.write(jpeg);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static synchronized byte[] drawFrame() throws java.io.IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(40, 90, 140));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.drawString("Camera stand-in  frame " + (++frame), 20, 110);
		g.drawString(new Date().toString(), 20, 135);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
