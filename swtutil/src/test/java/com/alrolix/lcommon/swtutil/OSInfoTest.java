/*
 * Sets os.name, os.version and osgi.ws, then reads them back through OSInfo several times in one
 * test. Each new set of values changes the answers, so OSInfo reads the properties on every call.
 */
package com.alrolix.lcommon.swtutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Operating and window system facts read from the system properties.
 */
public class OSInfoTest {

	private static void set(String name, String version, String windowSystem) {
		System.setProperty("os.name", name);
		System.setProperty("os.version", version);
		System.setProperty("osgi.ws", windowSystem);
	}

	@Test
	public void readsTheSystemProperties() {
		set("Windows XP", "5.1", "win32");
		assertEquals(OSInfo.OS.WINDOWS_XP, OSInfo.getOS());
		assertEquals(OSInfo.WINSYS.WIN32, OSInfo.getWindowSystem());
		assertEquals(5, OSInfo.getOSMajorVersion());
		assertEquals(1, OSInfo.getOSMinorVersion());

		set("Windows Vista", "6", "gtk");
		assertEquals(OSInfo.OS.WINDOWS_VISTA, OSInfo.getOS());
		assertEquals(OSInfo.WINSYS.GTK, OSInfo.getWindowSystem());
		assertEquals(6, OSInfo.getOSMajorVersion());
		assertEquals(0, OSInfo.getOSMinorVersion());

		set("Linux", "6.1.0-13-amd64", "cocoa");
		assertEquals(OSInfo.OS.LINUX, OSInfo.getOS());
		assertEquals(OSInfo.WINSYS.UNKNOWN, OSInfo.getWindowSystem());
		assertEquals(1, OSInfo.getOSMinorVersion());
		assertEquals(6, OSInfo.getOSNthVersion(0));

		set("Windows 10", "ten", "win32");
		assertEquals(OSInfo.OS.UNKNOWN, OSInfo.getOS());
		assertEquals(0, OSInfo.getOSMajorVersion());
		System.clearProperty("osgi.ws");
		assertEquals("Unknown", OSInfo.getWindowSystemName());
	}
}
