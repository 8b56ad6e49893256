package com.alrolix.lcommon.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FileHelper {

	public static final int ALLOW_SPACES = 1;
	public static final int NO_SPACES = 2;

	private static final String EXCLAMATION = "!";
	private static final String DOT_CLASS = ".class";
	private static final String ROOT_RESOURCE = "/";

	public static final String SYSTEM_PROPERTY_USER_HOME = "user.home";
	private static final String SYSTEM_PROPERTY_OS_NAME = "os.name";

	private static final String WINDOWS = "windows";
	private static final String APPLICATION_DATA = "Application Data";
	private static final String USERSDATA = "My Documents";

	/**
	 * Create a filename from the string that doesn't have bad characters, replacing
	 * spaces with underscores when NO_SPACES is given
	 * @param nameString
	 * @param options - ALLOW_SPACES or NO_SPACES
	 * @return
	 */
	@SuppressWarnings("fallthrough")
	public static String createFileName(String nameString, int options) {

		if (nameString == null) {
			return "blank";
		}

	    // Works on a copy of the characters, so the caller's string is untouched and the length
	    // stays the same except for the AE/ae expansion below.
	    char[] s = nameString.toCharArray();
	    for (int i = 0; i < s.length; i++) {
	        switch (s[i]) {
	        	// Each case maps one accented Latin-1 letter to a single plain ASCII letter,
	        	// keeping one character for one character.
	        	case 0xFE: s[i] = 'p'; // th
		        	break;
	        	case 0xDF: s[i] = 'B'; // s-sharp
		        	break;
	        	case 0xD0: s[i] = 'D'; // d-slash
	        		break;
	        	case 0xC0: case 0xC1: case 0xC2: case 0xC3: case 0xC4: case 0xC5: s[i] = 'A';
		        	break;
	            case 0xE0: case 0xE1: case 0xE2: case 0xE3: case 0xE4: case 0xE5: s[i] = 'a';
	                break;
	            case 0xC7: s[i] = 'C';
	                break;
	            case 0xE7: s[i] = 'c';
	                break;
	            case 0xC8: case 0xC9: case 0xCA: case 0xCB: s[i] = 'E';
                	break;
	            case 0xE8: case 0xE9: case 0xEA: case 0xEB: s[i] = 'e';
                	break;
	            case 0xCC: case 0xCD: case 0xCE: case 0xCF: s[i] = 'I';
                	break;
	            case 0xEC: case 0xED: case 0xEE: case 0xEF: s[i] = 'i';
                	break;
	            case 0xD2: case 0xD3: case 0xD4: case 0xD5: case 0xD6: case 0xD8: s[i] = 'O';
                	break;
	            case 0xD1: s[i] = 'N';
                	break;
	            case 0xF1: s[i] = 'n';
                	break;
	            case 0xF0: case 0xF2: case 0xF3: case 0xF4: case 0xF5: case 0xF6: case 0xF8: s[i] = 'o';
                	break;
	            case 0xD9: case 0xDA: case 0xDB: case 0xDC: s[i] = 'U';
                	break;
	            case 0xF9: case 0xFA: case 0xFB: case 0xFC: s[i] = 'u';
                	break;
	            case 0xDD: s[i] = 'Y';
                	break;
	            case 0xFF: case 0xFD: s[i] = 'y';
                	break;
	            // These are the characters Windows forbids in file names. Each becomes an
	            // underscore whatever the options value is.
	            case '"': case ':': case '>': case '<': case '?': case '\\': case '/': case '*': case '|':
	            	s[i] = '_';
	            	break;
	            case ' ':
	            	// Only NO_SPACES changes spaces. Any other options value, ALLOW_SPACES
	            	// included, keeps them.
	            	if (options == FileHelper.NO_SPACES) {
	            		s[i] = '_';
	            	}
	            	break;
	            case '`':
	            case '\u2019':
	            	s[i] = '\'';
	            	break;
	        }
	    }
	    String str = new String(s);
	    // The ligatures are replaced after the loop because they expand to two characters, which
	    // the in-place char array cannot hold.
	    str = str.replace("Æ", "AE");
	    str = str.replace("æ", "ae");
	    return str;
	}
	
	/**
	 * Convert file to a URL
	 * @param file
	 * @return
	 * @throws MalformedURLException
	 */
	public static URL createURL(File file) throws MalformedURLException {
		if (file == null) {
			return null;
		}
		
		String fullPathToFile = file.getAbsolutePath();
		String urlString = fullPathToFile.replaceAll("\\s", "%20");
		urlString = urlString.replace('\\', '/');
		return new URL("file:///" + urlString);
	}

	/**
	 * Using the package of the class, find where the application is installed
	 * 
	 * @param applicationClass
	 * @return
	 */
	public static File findHomeDir(Class applicationClass) {
		File homeDir = null;

		String homeDirString = null;
		// Resolving "/" gives the classpath root, which is a directory URL when running from
		// unpacked classes.
		URL homeURL = applicationClass.getResource(ROOT_RESOURCE); // get the
																	// package
																	// to see
																	// where the
																	// app is
																	// installed

		if (homeURL != null) {
			homeDirString = homeURL.getPath();
		}
		else {
			// Maybe we are running inside a jar file?
			// Find the class file, by its binary name so that nested classes are found too
			String className = applicationClass.getName().substring(
					applicationClass.getName().lastIndexOf('.') + 1) + DOT_CLASS;
			// Inside a jar the root may not resolve, so the class's own file is used instead,
			// giving a "jar:file:...!/..." URL.
			homeURL = applicationClass.getResource(className);
			try {
				// Taking the path of the jar URL leaves the inner "file:..." URL, so a second
				// getPath drops the scheme.
				homeURL = new URL(homeURL.getPath());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			homeDirString = homeURL.getPath();
		}
		if (homeDirString != null) {
			// it may have an exclamation mark in the string, like this:
			// "file:/C:/Program%20Files/Autodesk/Maya2008/bin/plug-ins/P4MayaPlugin.jar!/"
			if (homeDirString.contains(EXCLAMATION)) {
				// Everything from the "!" onward is the entry inside the jar, so cutting there
				// leaves the jar file path.
				int sep = homeDirString.indexOf(EXCLAMATION);
				homeDirString = homeDirString.substring(0, sep);
			}
			try {
				// The URL path is percent-encoded, so decode it into a file path
				homeDirString = new URI(homeDirString).getPath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			homeDir = new File(homeDirString);
			// A jar path names a file, so its parent directory is taken as the install directory.
			if (homeDir.exists() && homeDir.isFile()) {
				homeDir = homeDir.getParentFile();
			}

		}

		return homeDir;
	}
	
	/**
	 * Get the home directory of the current user
	 * @return
	 */
	public static File getUsersHomeDirectory() {
		String homeDirProperty = System.getProperty(SYSTEM_PROPERTY_USER_HOME);
		return new File(homeDirProperty);
	}
	
	public static File getApplicationDataDirectory () {
		File appDataDir = getUsersHomeDirectory();
		String osProperty = System.getProperty(FileHelper.SYSTEM_PROPERTY_OS_NAME);
		// Only Windows gets a data subfolder. On other systems data goes straight into the user's
		// home directory.
		if ((osProperty != null) && (osProperty.toLowerCase().contains(WINDOWS))) {
			appDataDir = new File(appDataDir, APPLICATION_DATA);
		}
		return appDataDir;
	}
	
	public static File getUsersDataDirectory () {
		File appDataDir = getUsersHomeDirectory();
		String osProperty = System.getProperty(FileHelper.SYSTEM_PROPERTY_OS_NAME);
		if ((osProperty != null) && (osProperty.toLowerCase().contains(WINDOWS))) {
			appDataDir = new File(appDataDir, USERSDATA);
		}
		return appDataDir;
	}
	
	/**
	 * Return a filename that is unique in the given dir. If the basename of the
	 * file already exists an increasing number is appended.
	 * 
	 * @param dir
	 * @param baseName
	 *            - the basename to try, not including the dot and extension
	 * @param extension
	 * @return
	 */
	public static String getUniqueNumberedFileName(File dir, String baseName, String extension) {

		// When the directory cannot be checked, the bare base name is returned, without any
		// extension.
		if ((dir == null) || (dir.exists() == false) || (dir.isDirectory() == false)) {
			return baseName;
		}

		if (baseName == null) {
			return null;
		}

		int counter = 0;
		// The first try has no number, then counting starts at 1. For "report" and "txt" the tries
		// are report.txt, report1.txt, report2.txt and so on.
		String testFileName = baseName + '.' + extension;
		File testFile = new File(dir, testFileName);
		while (testFile.exists()) {
			counter++;
			testFileName = baseName + counter + '.' + extension;
			testFile = new File(dir, testFileName);
		}

		return testFileName;

	}
	
	/**
	 * Copy the orginal file to the copy file
	 * 
	 * @param fromFileName
	 * @param toFileName
	 * @param overwrite
	 * @throws IOException 
	 */
	public static void copy(String fromFileName, String toFileName, boolean overwrite) throws IOException {
		File fromFile = new File(fromFileName);
		File toFile = new File(toFileName);
		copy(fromFile, toFile, overwrite);
	}
	
	/**
	 * Copies a file from one path to another.
	 * 
	 */
	public static File copy(File fromFile, File toFile, boolean overwrite) throws IOException {

		/*
		 * Do some pre-checks before we do anything, and throw an exception if
		 * anything's not right.
		 */

		// Source file:
		if (fromFile == null) {
			throw new IOException("FileHelper.copy: no such source file: <null>");
		}
		if (!fromFile.exists()) {
			throw new IOException("FileHelper.copy: no such source file: " + fromFile.getAbsolutePath());
		}
		if (!fromFile.isFile()) {
			throw new IOException("FileHelper.copy: can't copy directory: " + fromFile.getAbsolutePath());
		}
		if (!fromFile.canRead()) {
			throw new IOException("FileHelper.copy: source file is unreadable: " + fromFile.getAbsolutePath());
		}

		// Destination file
		if (toFile == null) {
			throw new IOException("FileHelper.copy: destination file is unwritable: <null>");
		}
		else if (toFile.isDirectory()) {
			// Copying into a directory keeps the source file's name.
			toFile = new File(toFile, fromFile.getName());
		}

		// These checks run before any stream is opened, so a rejected copy leaves the destination
		// untouched.
		if (toFile.exists()) {
			if (!toFile.canWrite()) {
				throw new IOException("FileHelper.copy: destination file is unwritable: " + toFile.getAbsolutePath());
			}
			else if (!overwrite) {
				throw new IOException("FileHelper.copy: destination file exists and will not be overwritten");
			}
		}
		else { // doesn't yet exist
			// A relative single-name path has no parent and is rejected, even if the current
			// directory would work.
			String parent = toFile.getParent();
			if (parent == null) {
				throw new IOException("FileHelper.copy: destination directory does not exist: <null>");
			}
			File dir = new File(parent);
			if (!dir.exists()) {
				throw new IOException("FileHelper.copy: destination directory doesn't exist: " + parent);
			}
			else if (dir.isFile()) {
				throw new IOException("FileHelper.copy: destination is not a directory: " + parent);
			}
			else if (!dir.canWrite()) {
				throw new IOException("FileHelper.copy: destination directory is unwritable: " + parent);
			}
		}

		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			from = new FileInputStream(fromFile);
			// Opening the output stream truncates an existing destination. The overwrite check
			// above is the only guard against that.
			to = new FileOutputStream(toFile);
			byte[] buffer = new byte[4096];
			int bytesRead;

			// The loop copies in 4 KB chunks and writes only the bytes actually read on each pass.
			while ((bytesRead = from.read(buffer)) != -1) {
				to.write(buffer, 0, bytesRead); // write
			}
			// Closed here, so a failure to finish writing the destination is reported
			to.close();
			return toFile;
		}
		finally {
			if (from != null) {
				try {
					from.close();
				}
				catch (IOException e) {
					; // do nothing
				}
			}
			if (to != null) {
				try {
					to.close();
				}
				catch (IOException e) {
					; // do nothing
				}
			}
		}
	}
	

	/**
	 * Copy content from a URL to the file destination.
	 * 
	 * @param fromURL
	 *            - the source of the content
	 * @param toFile
	 *            - the target of the content
	 */
	public static File copy(URL fromURL, File toFile, boolean overwrite) throws IOException {

		/*
		 * Do some pre-checks before we do anything, and throw an exception if
		 * anything's not right.
		 */

		// Source file:
		if (fromURL == null) {
			throw new IOException("FileHelper.copy: no such source URL: <null>");
		}
		// openConnection does not contact the source, so a missing resource usually shows up only
		// later, at openStream.
		if (fromURL.openConnection() == null) {
			throw new IOException("FileHelper.copy: no such source content: " + fromURL.toExternalForm());
		}

		// Destination file
		if (toFile == null) {
			throw new IOException("FileHelper.copy: destination file is unwritable: <null>");
		}
		else if (toFile.isDirectory()) {

			// get the filename from the URL
			File urlFile = new File(fromURL.getFile());

			toFile = new File(toFile, urlFile.getName());
		}

		if (toFile.exists()) {
			if (!toFile.canWrite()) {
				throw new IOException("FileHelper.copy: destination file is unwritable: " + toFile.getAbsolutePath());
			}
			else if (!overwrite) {
				throw new IOException("FileHelper.copy: destination file exists and will not be overwritten");
			}
		}
		else { // doesn't yet exist
			String parent = toFile.getParent();
			if (parent == null) {
				throw new IOException("FileHelper.copy: destination directory does not exist: <null>");
			}
			File dir = new File(parent);
			if (!dir.exists()) {
				throw new IOException("FileHelper.copy: destination directory doesn't exist: " + parent);
			}
			else if (dir.isFile()) {
				throw new IOException("FileHelper.copy: destination is not a directory: " + parent);
			}
			else if (!dir.canWrite()) {
				throw new IOException("FileHelper.copy: destination directory is unwritable: " + parent);
			}
		}

		InputStream from = null;
		FileOutputStream to = null;
		try {
			from = fromURL.openStream();
			to = new FileOutputStream(toFile);
			byte[] buffer = new byte[4096];
			int bytesRead;

			while ((bytesRead = from.read(buffer)) != -1) {
				to.write(buffer, 0, bytesRead); // write
			}
			// Closed here, so a failure to finish writing the destination is reported
			to.close();
			return toFile;
		}
		finally {
			if (from != null) {
				try {
					from.close();
				}
				catch (IOException e) {
					; // do nothing
				}
			}
			if (to != null) {
				try {
					to.close();
				}
				catch (IOException e) {
					; // do nothing
				}
			}
		}
	}
}
