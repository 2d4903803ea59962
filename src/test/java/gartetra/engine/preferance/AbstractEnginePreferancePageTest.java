package gartetra.engine.preferance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class AbstractEnginePreferancePageTest {

	/**
	 * The constructor that takes a path is not public, so it is reached through reflection.
	 */
	private static SystemResourceFileParse parse(File file) throws Exception {
		Constructor c = SystemResourceFileParse.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		return (SystemResourceFileParse) c.newInstance(file.getPath());
	}

	/**
	 * The pages' OK path: saveResourceXMLInfo writes the system resource file the config was read
	 * from (here a temp copy; resources/ stays as it is) and makes the config read the file again.
	 */
	@Test(timeout = 20000)
	public void saveResourceXMLInfoWritesTheResourceFileAndReloads() throws Exception {
		File resource = new File(SystemResourceFileParse.RESOURCE_FILE);
		// Kept to prove at the end that the shipped file is byte for byte unchanged.
		byte[] original = Files.readAllBytes(resource.toPath());
		File copy = File.createTempFile("system_resource", ".xml");
		copy.deleteOnExit();
		Files.copy(resource.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);

		SystemResourceConfig config = SystemResourceConfig.getInstance();
		// Replaces the config's private parser with one that reads the copy, so the save writes
		// the copy.
		Field field = SystemResourceConfig.class.getDeclaredField("resourceFileParse");
		field.setAccessible(true);
		SystemResourceFileParse copyParse = parse(copy);
		field.set(config, copyParse);
		try {
			ResourceInfo info = config.getResourceFileParse().getResourceInfo();
			int mailCount = info.getMailPropertyList().length;
			info.setPingTimeout("1234");
			info.setPingRetry("7");
			info.setAlarmHoldPeriodDay("30");
			info.setUnregistrationNodeAlarm("ignore");

			// The no-op createContents exists only to reach saveResourceXMLInfo; no widget is
			// created.
			new AbstractEnginePreferancePage() {
				protected Control createContents(Composite parent) {
					return null;
				}
			}.saveResourceXMLInfo(info);

			ResourceInfo saved = parse(copy).getResourceInfo();
			assertEquals("1234", saved.getPingTimeout());
			assertEquals("7", saved.getPingRetry());
			assertEquals("30", saved.getAlarmHoldPeriodDay());
			assertEquals("ignore", saved.getUnregistrationNodeAlarm());
			assertEquals(info.getDatabaseUrl(), saved.getDatabaseUrl());
			assertEquals(info.getSnmpTrapPort(), saved.getSnmpTrapPort());
			assertEquals(mailCount, saved.getMailPropertyList().length);
			// A different parser instance shows the config read the file again.
			assertNotSame(copyParse, config.getResourceFileParse());
			assertArrayEquals(original, Files.readAllBytes(resource.toPath()));
		} finally {
			// Reloads even when an assertion fails, so the shared config does not keep the parser
			// of the temp copy.
			config.updateResourceset();
		}
	}
}
