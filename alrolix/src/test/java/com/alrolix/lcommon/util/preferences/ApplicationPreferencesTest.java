/*
 * Checks ApplicationPreferences, which keeps typed settings in preferences.xml in the application
 * data directory, by saving from one instance and reading with a new one. Each test points
 * user.home at a fresh temporary folder and sets no company name, so the file's path is known
 * exactly. The tests cover typed round trips, missing-key defaults, file values over subclass
 * defaults, a save with nothing set, and a corrupt file.
 */
package com.alrolix.lcommon.util.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.util.ApplicationPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings kept in preferences.xml in the application data directory.
 */
public class ApplicationPreferencesTest {

	@Rule
	public TemporaryFolder myHome = new TemporaryFolder();

	private File myFile;

	/** Preferences with defaults of their own. */
	static class DefaultedPreferences extends ApplicationPreferences {
		/**
		 * Subclasses supply defaults here. Values read from the file take precedence, and a
		 * corrupt file leaves only these.
		 */
		@Override
		protected void loadDefaultProperties(Properties properties) {
			properties.setProperty("size", "10");
			properties.setProperty("name", "default");
		}
	}

	@Before
	public void useTemporaryHome() {
		System.setProperty("user.home", myHome.getRoot().getPath());
		ApplicationPolicy.setCompanyDirName(null);
		ApplicationPolicy.setApplicationDirName("PreferencesTest");
		myFile = new File(myHome.getRoot(), "PreferencesTest/preferences.xml");
	}

	@Test
	public void typedValuesAreSavedAndReadBack() throws Exception {
		ApplicationPreferences preferences = new ApplicationPreferences();
		preferences.setIntProperty("count", 42);
		preferences.setStringProperty("title", "A title");
		preferences.setBooleanProperty("flag", true);
		preferences.save();

		// A new instance reads the saved file, so these checks show the values reached disk.
		ISettingsStore store = new ApplicationPreferences();
		assertEquals(42, store.getIntProperty("count"));
		assertEquals("A title", store.getStringProperty("title"));
		assertTrue(store.getBooleanProperty("flag", false));
		// A missing int key gives the supplied default, a missing string key gives empty, and
		// hasProperty reports the key as absent.
		assertEquals(7, store.getIntProperty("missing", 7));
		assertEquals("", store.getStringProperty("missing"));
		assertFalse(((ApplicationPreferences) store).hasProperty("missing"));
	}

	@Test
	public void fileOverridesTheDefaults() throws Exception {
		ApplicationPreferences preferences = new DefaultedPreferences();
		preferences.setStringProperty("name", "saved");
		preferences.save();

		ApplicationPreferences reread = new DefaultedPreferences();
		assertEquals("saved", reread.getStringProperty("name"));
		assertEquals(10, reread.getIntProperty("size"));
	}

	@Test
	public void saveBeforeAnyReadWritesNothing() throws Exception {
		// A save on an instance where nothing was set or read leaves no file behind.
		new ApplicationPreferences().save();
		assertFalse(myFile.exists());
	}

	@Test
	public void corruptFileFallsBackToTheDefaults() throws Exception {
		myFile.getParentFile().mkdirs();
		// Text that is not XML must not break construction; the instance falls back to its
		// defaults.
		Files.write(myFile.toPath(), "not xml".getBytes(StandardCharsets.UTF_8));
		ApplicationPreferences preferences = new DefaultedPreferences();
		assertEquals("default", preferences.getStringProperty("name"));
		assertEquals(10, preferences.getIntProperty("size"));
	}
}
