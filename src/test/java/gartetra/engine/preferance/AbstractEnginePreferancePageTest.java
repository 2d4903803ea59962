/*
 * Tests the preference pages' OK and Cancel paths against a temporary copy of the system resource
 * file, so the file under resources/ is never written. useCopy copies that file, then uses
 * reflection to swap the config singleton's parser for one reading the copy, so any save through
 * the config lands in the copy. parse builds parsers through the declared String constructor even
 * if it is not public. Each test calls updateResourceset in its finally block after pointing the
 * config at the copy.
 */
package gartetra.engine.preferance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class AbstractEnginePreferancePageTest {

	private static SystemResourceFileParse parse(File file) throws Exception {
		Constructor c = SystemResourceFileParse.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		return (SystemResourceFileParse) c.newInstance(file.getPath());
	}

	/** Points the config at a temp copy of the system resource file; resources/ stays as it is. */
	private static File useCopy() throws Exception {
		File copy = File.createTempFile("system_resource", ".xml");
		// No test deletes the copy, so deleteOnExit removes it when the JVM ends.
		copy.deleteOnExit();
		Files.copy(new File(SystemResourceFileParse.RESOURCE_FILE).toPath(), copy.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Setting the private resourceFileParse field redirects the singleton's later reads and
		// saves to the copy.
		Field field = SystemResourceConfig.class.getDeclaredField("resourceFileParse");
		field.setAccessible(true);
		field.set(SystemResourceConfig.getInstance(), parse(copy));
		return copy;
	}

	/** Chooses a preset in the database page's combo, then presses its Copy button. */
	private static void copyPreset(Control contents, String databaseName) {
		Button copyButton = null;
		for (Control child : ((Composite) contents).getChildren()) {
			if (child instanceof Combo) {
				((Combo) child).select(((Combo) child).indexOf(databaseName));
				// Combo.select sends no event by itself, so Selection is fired by hand to make the
				// page react to the chosen preset.
				child.notifyListeners(SWT.Selection, new Event());
			} else if (child instanceof Button) {
				copyButton = (Button) child;
			}
		}
		copyButton.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The pages' OK path: saveResourceXMLInfo writes the system resource file the config was read
	 * from (here a temp copy; resources/ stays as it is) and makes the config read the file again.
	 */
	@Test(timeout = 20000)
	public void saveResourceXMLInfoWritesTheResourceFileAndReloads() throws Exception {
		File resource = new File(SystemResourceFileParse.RESOURCE_FILE);
		byte[] original = Files.readAllBytes(resource.toPath());
		File copy = useCopy();
		SystemResourceConfig config = SystemResourceConfig.getInstance();
		SystemResourceFileParse copyParse = config.getResourceFileParse();
		try {
			ResourceInfo info = config.getResourceFileParse().getResourceInfo();
			int mailCount = info.getMailPropertyList().length;
			info.setPingTimeout("1234");
			info.setPingRetry("7");
			info.setAlarmHoldPeriodDay("30");
			info.setUnregistrationNodeAlarm("ignore");

			// An anonymous subclass with a stub createContents is enough, because
			// saveResourceXMLInfo is called without building any widgets.
			new AbstractEnginePreferancePage() {
				protected Control createContents(Composite parent) {
					return null;
				}
			}.saveResourceXMLInfo(info);

			// A fresh parser reads the copy from disk, so the checks cover the written file, not
			// the in-memory info.
			ResourceInfo saved = parse(copy).getResourceInfo();
			assertEquals("1234", saved.getPingTimeout());
			assertEquals("7", saved.getPingRetry());
			assertEquals("30", saved.getAlarmHoldPeriodDay());
			assertEquals("ignore", saved.getUnregistrationNodeAlarm());
			assertEquals(info.getDatabaseUrl(), saved.getDatabaseUrl());
			assertEquals(info.getSnmpTrapPort(), saved.getSnmpTrapPort());
			assertEquals(mailCount, saved.getMailPropertyList().length);
			assertNotSame(copyParse, config.getResourceFileParse());
			assertArrayEquals(original, Files.readAllBytes(resource.toPath()));
		} finally {
			config.updateResourceset();
		}
	}

	/**
	 * The database page: Copy puts the chosen preset in the page's fields only. Cancel leaves the
	 * running settings as they were; OK saves the preset.
	 */
	@Test(timeout = 20000)
	public void databasePageCopyTakesEffectOnlyOnOk() throws Exception {
		File copy = useCopy();
		SystemResourceConfig config = SystemResourceConfig.getInstance();
		// The URL is read before any page exists, giving the value Cancel must leave in place.
		String url = config.getResourceFileParse().getResourceInfo().getDatabaseUrl();
		Shell shell = new Shell();
		try {
			DatabasePreferencePage page = new DatabasePreferencePage();
			copyPreset(page.createContents(shell), "MySQL");
			assertTrue(page.performCancel());
			assertEquals(url, config.getResourceFileParse().getResourceInfo().getDatabaseUrl());

			// A new page is built for the OK run, so it does not reuse the fields the cancelled
			// page edited.
			page = new DatabasePreferencePage();
			copyPreset(page.createContents(shell), "MySQL");
			assertTrue(page.performOk());
			assertEquals("jdbc:mysql://127.0.0.1:3306/", parse(copy).getResourceInfo().getDatabaseUrl());
		} finally {
			shell.dispose();
			config.updateResourceset();
		}
	}
}
