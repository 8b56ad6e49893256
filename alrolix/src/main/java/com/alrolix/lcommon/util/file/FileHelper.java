package com.alrolix.lcommon.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * class to help with operations on file and directory names.
 *
 */
public class FileHelper
{
	/**
	 * Allow spaces in file and directory names.
	 */
	public static final int ALLOW_SPACES = 1;

	/**
	 * Use underscore instead of spaces in file and directory names.
	 */
	public static final int NO_SPACES    = 2;


	private static final String EXCLAMATION     = "!";
	
	private static final String DOT_CLASS       = ".class";
	
	private static final String ROOT_RESOURCE   = "/";
	
	public static final String SYSTEM_PROPERTY_USER_HOME      = "user.home";

	private static final String SYSTEM_PROPERTY_OS_NAME       = "os.name";

	private static final String WINDOWS = "windows";

	private static final String APPLICATION_DATA = "Application Data";

	private static final String USERSDATA = "My Documents";

	/**
	 * Reads a given file as a string
	 * 
	 * @param file
	 *            to read from
	 * @return the read string
	 * @throws IOException
	 *             encountered reading the file
	 */
	public static String readStringFromFile(File file) throws IOException
	{

		InputStream inputFile = new FileInputStream(file);

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		int n = 0;
		try
		{
			byte buffer[] = new byte[4000];
			// Accumulates the whole file in memory before decoding, so very large files use that
			// much heap.
			while (-1 != (n = inputFile.read(buffer)))
			{
				byteStream.write(buffer, 0, n);
			}

		} finally
		{
			inputFile.close();
		}
		// presuming file was UTF-8 encoded
		return new String(byteStream.toByteArray(), "UTF-8");
	}

	/**
	 * Creates a string that is suitable for a file name.
	 * - Replaces accented characters with analogs
	 *
	 * @param nameString string to use as the actual file name
	 * @return new filename not yet complete, it may be conflicting, it may have invalid characters
	 * @see #ALLOW_SPACES
	 * @see #NO_SPACES
	 */
	public static String createFileName(String nameString, int optionSpace)
	{
		if (nameString == null)
		{
			// A null name yields the literal "blank", so callers always get a usable name.
			return "blank";
		}
		char[] characters = nameString.toCharArray();
		for (int index = 0; index < characters.length; index++)
		{
			switch (characters[index])
			{
			case '\\':
			case '/':
			case ':':
			case '*':
			case '?':
			case '\"':
			case '<':
			case '>':
			case '|':
				// These characters are not allowed in Windows file names and are replaced with
				// underscores.
				characters[index] = '_';
				break;
			case '`':
			case '’':	// These are the typed apostrophes not ' 
				characters[index] = '\'';
				break;
			case ' ':
					// when spaces are not allowed, use _
					if (optionSpace == FileHelper.NO_SPACES)
					{
						characters[index] = '_';
					}
				// With ALLOW_SPACES or any other option value, spaces are kept as they are.
				break;
			case 'À':
			case 'Á':
			case 'Â':
			case 'Ã':
			case 'Ä':
			case 'Å':
				characters[index] = 'A';
				break;
			case 'Ç':
				characters[index] = 'C';
				break;
			case 'È':
			case 'É':
			case 'Ê':
			case 'Ë':
				characters[index] = 'E';
				break;
			case 'Ì':
			case 'Í':
			case 'Î':
			case 'Ï':
				characters[index] = 'I';
				break;
			case 'Ð':
				characters[index] = 'D';
				break;
			case 'Ñ':
				characters[index] = 'N';
				break;
			case 'Ò':
			case 'Ó':
			case 'Ô':
			case 'Õ':
			case 'Ö':
			case 'Ø':
				characters[index] = 'O';
				break;
			case 'Ù':
			case 'Ú':
			case 'Û':
			case 'Ü':
				characters[index] = 'U';
				break;
			case 'Ý':
				characters[index] = 'Y';
				break;
			case 'ß':
				// Sharp s is mapped to 'B' by shape, not by sound.
				characters[index] = 'B';
				break;
			case 'à':
			case 'á':
			case 'â':
			case 'ã':
			case 'ä':
			case 'å':
				characters[index] = 'a';
				break;
			case 'ç':
				characters[index] = 'c';
				break;
			case 'è':
			case 'é':
			case 'ê':
			case 'ë':
				characters[index] = 'e';
				break;
			case 'ì':
			case 'í':
			case 'î':
			case 'ï':
				characters[index] = 'i';
				break;
			case 'ð':
				characters[index] = 'o';
				break;
			case 'ñ':
				characters[index] = 'n';
				break;
			case 'ò':
			case 'ó':
			case 'ô':
			case 'õ':
			case 'ö':
			case 'ø':
				characters[index] = 'o';
				break;
			case 'ù':
			case 'ú':
			case 'û':
			case 'ü':
				characters[index] = 'u';
				break;
			case 'þ':
				//thorn
				characters[index] = 'p';
				break;
			case 'ý':
			case 'ÿ':
				characters[index] = 'y';
				break;
			default:
				break;
			}
		}
		String fileName = new String(characters);
		// The AE ligatures become two letters, so they are handled after the array pass, which can
		// only replace one character with one.
		fileName = fileName.replace("Æ", "AE");
		fileName = fileName.replace("æ", "ae");
		return fileName;
	}

	/**
	 * Creates a URL for the given in a proper platform indpendent manner
	 * 
	 * @param file
	 *            to create a URL for
	 * @return the created URL based on the file
	 * @throws MalformedURLException
	 *             in the unlikely event that the url conversion fails.
	 */
	public static URL createURL(File file) throws MalformedURLException
	{
		if (file == null)
		{
			return null;
		}
		// create the proper file string to build the URL from.
		// fix up any spaces
		String fullPathToFile = file.getAbsolutePath();
		// Only whitespace is escaped; other characters that are not legal in a URL, such as '#' or
		// '%', pass through unchanged.
		String urlString = fullPathToFile.replaceAll("\\s", "%20");
		
		// flip the file separator to a URL legal character
		urlString = urlString.replace('\\', '/');
		// ensure we start with the proper identifier for the scheme
		return new URL("file:///" + urlString);
	}


	/**
	 * Find the directory from which the given class is loaded. Some class loaders do not play well with this directory type operation,
	 * ( and are especially uncompromising in a web/app server environment )
	 * use with caution.
	 * 
	 * @param applicationClass The class to seek the home directory for.
	 * @return The directory found or null if it could not be found.
	 */
	public static File findHomeDir(Class applicationClass) {
		File homeDir = null;
		
		String homeDirString = null;
		// Resolving "/" gives the classpath root when the class comes from a directory; inside a
		// jar this can return null.
		URL homeURL = applicationClass.getResource(ROOT_RESOURCE);
		if (homeURL != null) {
			homeDirString = homeURL.getPath();
		}
		else {
			// fall back to the class file's own resource, named by the binary name so that nested
			// classes are found too
			String className = applicationClass.getName().substring(
					applicationClass.getName().lastIndexOf('.') + 1) + DOT_CLASS;
			homeURL = applicationClass.getResource(className);
			try {
				// Rebuilding the URL from the path turns "jar:file:/a.jar!/p/C.class" into
				// "file:/a.jar!/p/C.class", removing the jar scheme.
				homeURL = new URL(homeURL.getPath());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// If the URL could not be rebuilt, homeURL is still the original resource URL and its
			// path is used instead.
			homeDirString = homeURL.getPath();
		}
		
		if (homeDirString != null) {
			// likely string is in the form: file:/path/../jarFile.jar!/

			// Strip trailing portion of string after !
			if (homeDirString.contains(EXCLAMATION)) {
				int sep = homeDirString.indexOf(EXCLAMATION);
				// Keeps only the part before '!', leaving the jar file path.
				homeDirString = homeDirString.substring(0, sep);
			}
			try {
				// The URL path is percent-encoded, so decode it into a file path
				homeDirString = new URI(homeDirString).getPath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			homeDir = new File(homeDirString);
			// remove jar file from path if necessary
			if (homeDir.exists() && homeDir.isFile()) {
				homeDir = homeDir.getParentFile();
			}
		}

		return homeDir;
	}


	/**
	 * The directory of the user's home directory.
	 * @see {@link FileHelper#SYSTEM_PROPERTY_USER_HOME}
	 * @return {@link File} that is the user's home directory.
	 */
	public static File getUsersHomeDirectory()
	{
		String homeDirProperty = System.getProperty(SYSTEM_PROPERTY_USER_HOME);
		// Throws NullPointerException if user.home is not set.
		return new File(homeDirProperty);
	}

	/**
	 * This finds an approximate directory for application data on this platform. It
	 * follows known conventions to get to the non-application specific resident
	 * user data directory. It will fall back to the home directory if it cannot
	 * determine a more specific location.
	 * 
	 * @return the {@link File} representing the application data directory.
	 */
	public static File getApplicationDataDirectory()
	{
		// base case is with no application config root, try home directory
		File appDataDir = getUsersHomeDirectory();

		String osProperty = System.getProperty(SYSTEM_PROPERTY_OS_NAME);
		if (osProperty != null)
		{
			osProperty = osProperty.toLowerCase();
			// Only Windows gets a subfolder; every other OS uses the home directory directly.
			if (osProperty.contains(WINDOWS))
			{
				appDataDir = new File(appDataDir, APPLICATION_DATA);
			}
		}

		return appDataDir;
	}

	/**
	 * This finds an approximate directory for users data on this platform. It follows
	 * known conventions to get to the resident user data directory. It will fall
	 * back to the home directory if it cannot determine a more specific location.
	 * @return the {@link File} representing the users data directory.
	 */
	public static File getUsersDataDirectory()
	{
		// base case is with no application config root, try home directory
		File appDataDir = getUsersHomeDirectory();

		String osProperty = System.getProperty(SYSTEM_PROPERTY_OS_NAME);
		if (osProperty != null)
		{
			osProperty = osProperty.toLowerCase();
			if (osProperty.contains(WINDOWS))
			{
				appDataDir = new File(appDataDir, USERSDATA);
			}
		}

		return appDataDir;
	}

	/**
	 * Generates a unique file name in the given directory from the given base
	 * name. It attempts fileName then fileName1, fileName2, .... until
	 * uniqueness is established.
	 * 
	 * @param dir
	 *            The directory to check for uniqueness, if it is not a directory, the base name is returned
	 * @param baseName
	 *            The desired base filename without a file extension. if this is
	 *            null, null will be returned.
	 * @param extension
	 *            The file extension for the file to be named.
	 * @return a fileName that is unique in the given directory.
	 */
	public static String getUniqueNumberedFileName(File dir, String baseName, String extension)
	{
		// An invalid directory returns baseName without an extension, unlike the normal result.
		if (dir == null || !(dir.exists() && dir.isDirectory()))
		{
			return baseName;
		}
		if (baseName == null)
		{
			return null;
		}
		String testFileName = baseName + "." + extension;
		File testFile = new File(dir, testFileName);
		int counter = 0;
		while (testFile.exists())
		{
			// The counter is appended directly to the name, e.g. report.txt, then report1.txt,
			// report2.txt.
			testFileName = baseName + (++counter) + "." + extension;
			testFile = new File(dir, testFileName);
		}

		return testFileName;
	}

	/**
	 * Split the given File into a name and extension. This well be based on a name, dot(.), extension string
	 * @param file The file to parse the name and extension from
	 * @return an array of strings containing the name and the extension, without the dot.
	 */
	public static String[] splitNameAndExtension(File file) {
		if (file == null) {
			return null;
		}
		String[] nameExtension = null;
		String nameSegment = file.getName();
		// assume extension is ONLY after the last dot
		int extIndex = nameSegment.lastIndexOf(".");
		if (extIndex != -1) {
			String name = nameSegment.substring(0, extIndex);
			String ext = null;
			// Always true because lastIndexOf is below the length; a trailing dot gives an empty
			// extension, not null.
			if (nameSegment.length() > extIndex) {
				ext = nameSegment.substring(extIndex+1, nameSegment.length());
			}
			nameExtension = new String[] {name, ext};
		}
		else {
			// A name with no dot gets "" as its extension, so getFileExtension returns "" rather
			// than null.
			nameExtension = new String[] {nameSegment, ""};
		}
		return nameExtension;
	}

	
	/**
	 * This finds the common directory(ies) for all the given files.
	 * @param paths An array of files to intersect paths of.
	 * @return A {@link File} containing all common path elements or an empty path element.
	 */
	public static File commonPath(File... paths) {
		String[] pathStrs = new String[paths.length];
		for (int index = 0; index < paths.length; index++) {
			pathStrs[index] = paths[index].getAbsolutePath();
		}
		return new File(commonPath(pathStrs));
	}

	/**
	 * This finds the common directory(ies) for all the given path strings. If there is no common portion
	 * to the given paths, it will return an empty string.
	 * @param pathStrs the paths to find an intersecting path of.
	 * @return a String containing a file system path with common path elements or an empty string.
	 */
	public static String commonPath(String... pathStrs) {
		String commonPath = "";

		// split them all up:
		String[][] segments = new String[pathStrs.length][];
		for (int index = 0; index < pathStrs.length; index++) {
			// Splits on the local separator only, so paths that use the other separator form a
			// single segment.
			segments[index] = pathStrs[index].split(Pattern.quote(File.separator));
		}

		// walk each one
	    for (int segIndex = 0; segIndex < segments[0].length; segIndex++) {
	    		String curSegment = segments[0][segIndex];
	    		boolean allMatched = true;
	    		for (int index = 1; index < segments.length && allMatched; index++) {
	    			if (segments[index].length <= segIndex) {
	    				allMatched = false;
	    				break;
	    			}
	    			allMatched &= segments[index][segIndex].equals(curSegment);
	    		}
	    		if (allMatched) {
	    			// The result always ends with a separator, e.g. /a/b/c and /a/b/d give
	    			// "/a/b/".
	    			commonPath += curSegment + File.separator;
	    		}
	    		else {
	    			break;
	    		}
	    }

	    return commonPath;
	}


    /**
	 * Get the file name portion of the given file.
	 * @param file The file to get the name part of.
	 * @return The base file name as a string.
	 */
    public static String getFileName(File file) {
    		String[] split = splitNameAndExtension(file);
    		if (split != null && split.length >= 1) {
    			return split[0];
    		}
    		else {
    			return null;
    		}
    }

	/**
	 * Get the file extension portion of the given file.
	 * @param file The file to get the extension string for.
	 * @return The file extension, the portion after the last dot and excluding the dot.
	 */
    public static String getFileExtension(File file) {
		String[] split = splitNameAndExtension(file);
		if (split != null && split.length >= 2) {
			return split[1];
		}
		else {
			return null;
		}
    }


    /**
	 * Copy the contents of a source file name and path to the destination file.
	 * @param fromFileName the source file coordinate to copy from
	 * @param toFileName the destination file coordinate to copy to
	 * @param overwrite if this is true, the files contents will be overwritten
	 * @throws IOException if there are any problems reading or writing the file
	 */
	public static void copy(String fromFileName,
			String toFileName, boolean overwrite) throws IOException 
	{
		File fromFile = new File(fromFileName);
		File toFile = new File(toFileName);
	
		copy(fromFile, toFile, overwrite);
	}


	/**
	 * Copy the contents of the source file to the destination file.
	 * @param fromFile The source file
	 * @param toFile The destination file
	 * @param overwrite if this is true, the file contents will be overwritten.
	 * @return the file that was written to.
	 * @throws IOException
	 */
	public static File copy(File fromFile, File toFile, boolean overwrite) throws IOException 
	{
		if (fromFile == null)
		{
			throw new IOException("FileHelper.copy: no such source file: <null>");
		}
		if (!fromFile.exists())
		{
			throw new IOException("FileHelper.copy: no such source file: "
					+ fromFile.getAbsolutePath());
		}
		if (!fromFile.isFile())
		{
			throw new IOException("FileHelper.copy: can't copy directory: "
					+ fromFile.getAbsolutePath());
		}
		if (!fromFile.canRead())
		{
			throw new IOException("FileHelper.copy: source file is unreadable: "
					+ fromFile.getAbsolutePath());
		}
		if (toFile == null)
		{
			throw new IOException("FileHelper.copy: destination file is unwritable: <null>");
		}
		// When the destination is a directory, the copy keeps the source file's name inside it.
		if (toFile.isDirectory())
		{
			toFile = new File(toFile, fromFile.getName());
		}
		// An existing destination must be writable and overwrite must be true; otherwise the copy
		// is refused before anything is opened.
		if (toFile.exists())
		{
			if (!toFile.canWrite())
			{
				throw new IOException("FileHelper.copy: destination file is unwritable: "
										+ toFile.getAbsolutePath());
			}
			if (!overwrite)
			{
				throw new IOException(
						"FileHelper.copy: destination file exists and will not be overwritten");
			}
		} else
		{
			String parent = toFile.getParent();
			// A relative single-name destination has no parent and is rejected rather than written
			// to the working directory.
			if (parent == null)
			{
				throw new IOException("FileHelper.copy: destination directory does not exist: <null>");
			}
			File dir = new File(parent);
			if (!dir.exists())
			{
				throw new IOException(
						"FileHelper.copy: destination directory doesn't exist: " + parent);
			}
			if (dir.isFile())
			{
				throw new IOException("FileHelper.copy: destination is not a directory: " + parent);
			}
			if (!dir.canWrite())
			{
				throw new IOException("FileHelper.copy: destination directory is unwritable: " + parent);
			}
		}
	
		FileInputStream from = null;
		FileOutputStream to = null;
		try
		{
			from = new FileInputStream(fromFile);
			// Opening the output stream truncates any existing destination before copying starts.
			to = new FileOutputStream(toFile);
			byte[] buffer = new byte[4096];
			int bytesRead;
	
			while ((bytesRead = from.read(buffer)) != -1)
			{
				to.write(buffer, 0, bytesRead); // write
			}
			// Closed here, so a failure to finish writing the destination is reported
			to.close();
		} finally
		{
			if (from != null)
			{
				try
				{
					from.close();
				} catch (IOException e)
				{
					// A failure to close the source is ignored.
					;
				}
			}
			if (to != null)
			{
				try
				{
					to.close();
				} catch (IOException e)
				{
					;
				}
			}
		}
		
		return toFile;
	}

	
	public static File copy(URL fromURL, File toFile, boolean overwrite) throws IOException
	{
		if (fromURL == null)
		{
			throw new IOException("FileHelper.copy: no such source URL: <null>");
		}
		// openConnection never returns null for a valid URL, so this only catches handlers that
		// return null.
		if (fromURL.openConnection() == null)
		{
			throw new IOException("FileHelper.copy: no such source content: "
					+ fromURL.toExternalForm());
		}
		if (toFile == null)
		{
			throw new IOException("FileHelper.copy: destination file is unwritable: <null>");
		}
		if (toFile.isDirectory())
		{
			// The destination name is taken from the last segment of the URL path.
			File urlFile = new File(fromURL.getFile());
			toFile = new File(toFile, urlFile.getName());
		}
		if (toFile.exists())
		{
			if (!toFile.canWrite())
			{
				throw new IOException("FileHelper.copy: destination file is unwritable: "
						+ toFile.getAbsolutePath());
			}
			if (!overwrite)
			{
				throw new IOException(
						"FileHelper.copy: destination file exists and will not be overwritten");
			}
		} else
		{
			String parent = toFile.getParent();
			if (parent == null)
			{
				throw new IOException("FileHelper.copy: destination directory does not exist: <null>");
			}
			File dir = new File(parent);
			if (!dir.exists())
			{
				throw new IOException(
						"FileHelper.copy: destination directory doesn't exist: " + parent);
			}
			if (dir.isFile())
			{
				throw new IOException("FileHelper.copy: destination is not a directory: " + parent);
			}
			if (!dir.canWrite())
			{
				throw new IOException(
						"FileHelper.copy: destination directory is unwritable: " + parent);
			}
		}
	
		InputStream from = null;
		FileOutputStream to = null;
		try 
		{
			// A failure here occurs before the destination is opened, so an existing destination
			// file is left untouched.
			from = fromURL.openStream();
			to = new FileOutputStream(toFile);
			byte[] buffer = new byte[4096];
			int bytesRead;
	
			while ((bytesRead = from.read(buffer)) != -1)
			{
				to.write(buffer, 0, bytesRead); // write
			}
			// Closed here, so a failure to finish writing the destination is reported
			to.close();
		} 
		finally
		{
			if (from != null)
			{
				try
				{
					from.close();
				}
				catch (IOException e)
				{
					;
				}
			}
			if (to != null)
			{
				try
				{
					to.close();
				}
				catch (IOException e)
				{
					;
				}
			}
		}
		
		return toFile;
	}


};
