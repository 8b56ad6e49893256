/*
 * Checks FileHelper's static helpers against real files in a temporary folder. The tests cover
 * reading text as UTF-8, building safe file names, numbering names until they are free, splitting
 * names from extensions, finding common path prefixes, copying from files, paths and URLs, copy's
 * refusals, and finding the directory a class was loaded from. The last test builds a small jar at
 * run time from compiled classes to cover loading from an archive.
 */
package com.alrolix.lcommon.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File names, paths and copies.
 */
public class FileHelperTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File file = new File(myFolder.getRoot(), name);
		// Writing UTF-8 bytes gives readStringFromFile a known encoding to decode.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsFilesAsUtf8() throws Exception {
		// The ellipsis and the accented letters take more than one byte in UTF-8, so any other
		// decoding would change them.
		assertEquals("Played a\u2026 \u00e9t\u00e9", FileHelper.readStringFromFile(write("in.txt", "Played a\u2026 \u00e9t\u00e9")));
	}

	@Test
	public void createsFileNames() {
		// Each of the nine characters that file names cannot hold becomes an underscore.
		assertEquals("a_b_c_d_e_f_g_h_i_j", FileHelper.createFileName("a\\b/c:d*e?f\"g<h>i|j", FileHelper.ALLOW_SPACES));
		// Accents are stripped to their base letters, and both the backquote and the curly right
		// quote become a straight apostrophe.
		assertEquals("'Ecole 'a' Cafe nino", FileHelper.createFileName("`\u00c9cole \u2019a\u2019 Caf\u00e9 ni\u00f1o", FileHelper.ALLOW_SPACES));
		// NO_SPACES also turns spaces into underscores, and a null name gives blank.
		assertEquals("my_file_name", FileHelper.createFileName("my file name", FileHelper.NO_SPACES));
		assertEquals("AEsir aeon", FileHelper.createFileName("\u00c6sir \u00e6on", FileHelper.ALLOW_SPACES));
		assertEquals("blank", FileHelper.createFileName(null, FileHelper.NO_SPACES));
	}

	@Test
	public void numbersFileNamesUntilUnique() throws Exception {
		File dir = myFolder.getRoot();
		// With no clash the plain name is returned. Once report.txt and report1.txt exist,
		// numbering continues at 2.
		assertEquals("report.txt", FileHelper.getUniqueNumberedFileName(dir, "report", "txt"));
		write("report.txt", "");
		write("report1.txt", "");
		assertEquals("report2.txt", FileHelper.getUniqueNumberedFileName(dir, "report", "txt"));
		// For a directory that does not exist, the result is the base name without its extension;
		// a null base gives null.
		assertEquals("report", FileHelper.getUniqueNumberedFileName(new File(dir, "none"), "report", "txt"));
		assertNull(FileHelper.getUniqueNumberedFileName(dir, null, "txt"));
	}

	@Test
	public void splitsNamesAndExtensions() {
		// Only the last dot splits, so a double extension keeps its first part in the name, and a
		// name with no dot gets an empty extension.
		assertArrayEquals(new String[] { "archive.tar", "gz" }, FileHelper.splitNameAndExtension(new File("/x/archive.tar.gz")));
		assertArrayEquals(new String[] { "README", "" }, FileHelper.splitNameAndExtension(new File("README")));
		// A trailing dot gives an empty extension and a name without the dot.
		assertEquals("name", FileHelper.getFileName(new File("name.")));
		assertEquals("", FileHelper.getFileExtension(new File("name.")));
		assertNull(FileHelper.getFileName(null));
	}

	@Test
	public void findsCommonPaths() {
		// The common prefix is cut back to the last shared separator, so all three paths share
		// /a/b/ with its slash; paths with no shared leading segment give empty.
		assertEquals("/a/b/", FileHelper.commonPath("/a/b/c", "/a/b/d/e", "/a/b"));
		assertEquals("", FileHelper.commonPath("a/b", "c/b"));
		assertEquals(new File("/a"), FileHelper.commonPath(new File("/a/b"), new File("/a/c")));
	}

	@Test
	public void copiesFilesAndUrls() throws Exception {
		File source = write("source.txt", "contents");
		File dir = myFolder.newFolder("dir");
		// Copying into a directory keeps the source's name there.
		File copy = FileHelper.copy(source, dir, false);
		assertEquals(new File(dir, "source.txt"), copy);
		assertEquals("contents", FileHelper.readStringFromFile(copy));

		write("source.txt", "changed");
		// With true, the string form overwrites a destination that already exists.
		FileHelper.copy(source.getPath(), copy.getPath(), true);
		assertEquals("changed", FileHelper.readStringFromFile(copy));

		// createURL turns the file into a URL source, which copy reads into the new destination.
		File fromUrl = FileHelper.copy(FileHelper.createURL(source), new File(dir, "url.txt"), false);
		assertEquals("changed", FileHelper.readStringFromFile(fromUrl));
	}

	@Test
	public void copyRefusals() throws Exception {
		File source = write("source.txt", "contents");
		File existing = write("existing.txt", "kept");
		// Each case gives a source, a destination and the text the IOException message must
		// contain: missing source, directory as source, existing destination without overwrite,
		// and missing destination directory.
		Object[][] cases = {
				{ new File(myFolder.getRoot(), "none.txt"), new File(myFolder.getRoot(), "to.txt"), "no such source file" },
				{ myFolder.getRoot(), new File(myFolder.getRoot(), "to.txt"), "can't copy directory" },
				{ source, existing, "exists and will not be overwritten" },
				{ source, new File(myFolder.getRoot(), "missing/to.txt"), "destination directory doesn't exist" } };
		for (Object[] refusal : cases) {
			try {
				FileHelper.copy((File) refusal[0], (File) refusal[1], false);
				fail("copied " + refusal[0]);
			} catch (IOException exception) {
				assertTrue(exception.getMessage(), exception.getMessage().contains((String) refusal[2]));
			}
		}
		// The refused overwrite left the existing file's contents untouched.
		assertEquals("kept", FileHelper.readStringFromFile(existing));
		try {
			// A URL source is refused in the same way when the destination exists and overwrite is
			// false.
			FileHelper.copy(source.toURI().toURL(), existing, false);
			fail("overwrote " + existing);
		} catch (IOException exception) {
			assertTrue(exception.getMessage().contains("will not be overwritten"));
		}
	}

	@Test
	public void findsTheFolderAClassIsLoadedFrom() throws Exception {
		// The expected folder is the test class's code source; comparing canonical forms ignores
		// differences in how the two paths are spelled.
		File classes = new File(FileHelperTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(classes.getCanonicalFile(), FileHelper.findHomeDir(FileHelperTest.class).getCanonicalFile());

		// A nested class in a jar, whose loader has no root resource, under a folder with a space
		File jar = new File(myFolder.newFolder("my jars"), "record.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		for (String name : new String[] { "RecordData", "RecordData$RecordType" }) {
			out.putNextEntry(new JarEntry("com/alrolix/cmrecordapi/" + name + ".class"));
			// The two class files are copied from the test class path into the jar so that the
			// classes can be loaded from it.
			out.write(FileHelper.class.getResourceAsStream("/com/alrolix/cmrecordapi/" + name + ".class").readAllBytes());
		}
		out.close();
		// With a null parent, this loader finds the classes only in the jar, not on the test class
		// path.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
		// For a class in a jar, the home directory is the folder that holds the jar, here one
		// whose name contains a space.
		assertEquals(jar.getParentFile(), FileHelper.findHomeDir(loader.loadClass("com.alrolix.cmrecordapi.RecordData$RecordType")));
		loader.close();
	}
}
