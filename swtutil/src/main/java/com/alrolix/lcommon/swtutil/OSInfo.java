/*
 * Reads operating system and window system details from Java system properties, using "Unknown"
 * for any that are unset, and maps the name strings to coarse enums by case-sensitive substring
 * tests. Version numbers come from splitting the os.version property on dots. The major and minor
 * getters turn an unparsable or missing part into zero.
 */
package com.alrolix.lcommon.swtutil;

public class OSInfo {
    public enum OS  { WINDOWS_VISTA, WINDOWS_XP, LINUX, UNKNOWN }; 
    public enum WINSYS { WIN32, GTK, UNKNOWN }; 
    
    public static OS getOS() {
        String osString = getOSName(); 
        OS os   = OS.UNKNOWN; 

        // Any Windows name without "XP" or "Vista" stays UNKNOWN, for example "Windows 7".
        if (osString.contains("Windows")) {
            if (osString.contains("XP")) {
                os = OS.WINDOWS_XP; 
            }
            else if (osString.contains("Vista")) {
                os = OS.WINDOWS_VISTA; 
            }
        } 
        else if (osString.contains("Linux")) { 
            os = OS.LINUX;
        }         

        return os; 
    }
    
    /**
     * When osgi.ws is unset, the default "Unknown" contains neither token, so the result is
     * UNKNOWN.
     */
    public static WINSYS getWindowSystem() {
        String wsString = getWindowSystemName(); 
        WINSYS ws    = WINSYS.UNKNOWN; 

        if (wsString.contains("win32")) {
            ws = WINSYS.WIN32; 
        } 
        else if (wsString.contains("gtk")) {
            ws = WINSYS.GTK; 
        }

        return ws; 
    }
    
    /**
     * For example, os.version "6.1" gives 6.
     */
    public static int getOSMajorVersion() {
        int majorVer = 0; 
        
        try {
            majorVer = getOSNthVersion(0); 
        }
        catch (NumberFormatException e) {
            // Unparsable version, keep zero.
        }
        
        return majorVer; 
    }
    
    public static int getOSMinorVersion() {
        int minorVer = 0; 
        
        try {
            minorVer = getOSNthVersion(1); 
        }    
        catch (NumberFormatException e) {
            // Unparsable version, keep zero.
        }

        return minorVer; 
    }
    
    /**
     * For example, "6.1" splits into "6" and "1", so n=1 gives 1. With "5" and n=1, nthString
     * stays null and parsing it throws NumberFormatException. "2.6.32-generic" with n=2 throws on
     * "32-generic". n must not be negative.
     */
    public static int getOSNthVersion(int n) throws NumberFormatException {
        String verString = getOSVersion();
        String nthString = null; 

        if (verString.contains(".")) {
            String[] split = verString.split("\\.");
            if (split != null && split.length >= n + 1) {
                nthString = split[n]; 
            }
        } 
        else {
            if (n == 0) {
                nthString = verString;
            }
        } 
        
        return Integer.parseInt(nthString); 
    }
    
    public static String getOSName() {
    	return System.getProperty(KEY_OS_NAME_KEY, DEFAULT_VALUE);
    } 
    
    public static String getOSVersion() {
    	return System.getProperty(KEY_OS_VERSION, DEFAULT_VALUE); 
    }
    
    public static String getArchitecture() {
    	return System.getProperty(KEY_OS_ARCH, DEFAULT_VALUE); 
    }

    public static String getWindowSystemName() {
    	return System.getProperty(KEY_OSGI_WS, DEFAULT_VALUE);
    }
    
    private OSInfo() {
    }
    
    /**
     * "Unknown" has no dot and is not a number, so when os.version is unset both version getters
     * return 0.
     */
    private static final String DEFAULT_VALUE = "Unknown";
    
    private static final String KEY_OS_ARCH       = "os.arch";
    private static final String KEY_OS_VERSION    = "os.version";
    private static final String KEY_OS_NAME_KEY   = "os.name";
    private static final String KEY_OSGI_WS       = "osgi.ws";
}
