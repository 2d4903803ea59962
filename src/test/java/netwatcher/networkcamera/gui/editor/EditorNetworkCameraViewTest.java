/*
 * Compiles NetworkCameraStub and starts it in this JVM with user viewer and password secret. It
 * then checks that EditorNetworkCameraView.readJpeg returns JPEG bytes with the right credentials
 * and throws an IOException reporting HTTP 401 with a wrong password.
 */
package netwatcher.networkcamera.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import gartetra.engine.socket.info.NetworkCameraInfo;

/**
 * The camera view's JPEG read from a camera's URL; the camera is the stand-in
 * stubs/camera/NetworkCameraStub.java (compiled here and run in-process), with basic authentication.
 */
public class EditorNetworkCameraViewTest {

	private static HttpServer camera;

	@BeforeClass
	public static void startCamera() throws Exception {
		File dir = Files.createTempDirectory("camera").toFile();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
				"stubs/camera/NetworkCameraStub.java"));
		// The source uses only JDK classes, so it compiles without a classpath and loads with the
		// default parent loader.
		Class stub = new URLClassLoader(new URL[] { dir.toURI().toURL() }).loadClass("NetworkCameraStub");
		// Port 0 picks a free port, which camera() reads back to build the URL.
		camera = (HttpServer) stub.getMethod("start", String.class, int.class, String.class, String.class).invoke(null,
				"127.0.0.1", 0, "viewer", "secret");
	}

	@AfterClass
	public static void stopCamera() {
		if (camera != null) {
			camera.stop(0);
		}
	}

	@Test(timeout = 30000)
	public void jpegIsReadWithTheSavedUserAndRefusedWithAWrongPassword() throws Exception {
		NetworkCameraInfo info = camera("viewer", "secret");
		byte[] jpeg = EditorNetworkCameraView.readJpeg(info);
		assertTrue(jpeg.length > 100);
		// Masking with 0xFF turns the signed byte into 0 to 255. FF D8 is the JPEG start-of-image
		// marker.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		try {
			EditorNetworkCameraView.readJpeg(camera("viewer", "wrong"));
			fail("wrong password");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 401 "));
		}
	}

	private static NetworkCameraInfo camera(String user, String password) {
		NetworkCameraInfo info = new NetworkCameraInfo();
		info.setUserName(user);
		info.setPassword(password);
		// The server handles every path under /, so /jpeg is simply the path used here.
		info.setJpegURL("http://127.0.0.1:" + camera.getAddress().getPort() + "/jpeg");
		return info;
	}
}
