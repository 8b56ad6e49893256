/*
 * Keeps application settings in one Properties object that is read from preferences.xml in the
 * application data directory on first use and written back by save. Every typed getter and setter
 * goes through getProperties, so the first call of any of them triggers the load. Loading starts
 * from loadDefaultProperties and then overlays what the file holds, so file values win over
 * defaults. A missing file leaves only the defaults, and a failed read is logged and printed
 * rather than thrown.
 */
package com.alrolix.lcommon.util.preferences;

import com.alrolix.lcommon.util.ApplicationPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Application settings stored as XML properties in the application data directory.
 */
public class ApplicationPreferences implements ISettingsStore {
  
  private Properties        myProperties;

  /**
   * Subclasses can override this to seed defaults; it runs before the file is read, so stored
   * values replace anything set here.
   */
  protected void loadDefaultProperties(Properties properties) {

  }

  public int getIntProperty(String prop) {
    return getIntProperty(prop, 0);
  }

  public int getIntProperty(String prop, int defaultValue) {
    // The default is turned into text so a missing key parses back to defaultValue; stored text
    // that is not an integer makes parseInt throw NumberFormatException.
    String valueString = getProperties().getProperty(prop, Integer.toString(defaultValue));
    return Integer.parseInt(valueString);
  }

  public void setIntProperty(String prop, int value) {
    getProperties().setProperty(prop, Integer.toString(value));
  }

  public String getStringProperty(String prop) {
    return getStringProperty(prop, "");
  }

  public String getStringProperty(String prop, String defaultValue) {
    return getProperties().getProperty(prop, defaultValue);
  }

  public void setStringProperty(String prop, String value) {
    getProperties().setProperty(prop, value);
  }

  public void setBooleanProperty(String prop, boolean value) {
    getProperties().setProperty(prop, Boolean.toString(value));
  }
  
  public boolean getBooleanProperty(String prop, boolean defaultValue){
    // parseBoolean gives true only for "true" in any case, so stored text such as "yes" reads as
    // false, not as defaultValue.
    String valueString = getProperties().getProperty(prop, Boolean.toString(defaultValue));
    return Boolean.parseBoolean(valueString);
  }

  public boolean hasProperty(String prop) {
    return getProperties().containsKey(prop);
  }

  public Properties getProperties() {
    // Loaded once; later calls return the same cached object, so setter changes stay in memory
    // until save.
    if (myProperties == null) {
      myProperties = loadProperties();
    }
    return myProperties;
  }

  public void save() throws IOException {

    // nothing to save if nothing has been opened yet
    if (myProperties == null) {
      // Without a prior load there is nothing to write, and the file is left untouched.
      return;
    }

    // store the current settings
    File preferencesFile = getPreferencesFile(true);
    FileOutputStream preferencesStream = null;

    try {
      preferencesStream = new FileOutputStream(preferencesFile);
      // Rewrites the whole file with every current entry, including defaults from
      // loadDefaultProperties.
      myProperties.storeToXML(preferencesStream, null);
    } finally {
      // Closing runs even when storeToXML fails; that IOException still reaches the caller.
      if (preferencesStream != null) {
        preferencesStream.close();
      }
    }
  }

  private Properties loadProperties() {

    Properties properties = new Properties();
    loadDefaultProperties(properties);

    FileInputStream preferencesStream = null;
    try {
      // Passing false means reading does not create the data directory; save passes true.
      File preferencesFile = getPreferencesFile(false);
      if (preferencesFile.exists()) {
        preferencesStream = new FileInputStream(preferencesFile);
        properties.loadFromXML(preferencesStream);
      }
    } catch (Exception e) {
      // This could fail if the settings file is corrupt, or the wrong version. We log the error
      // and just move on, using default settings.
      ApplicationPolicy.getLog().log(e);
      e.printStackTrace();
    } finally {
      if (preferencesStream != null) {
        try {
          preferencesStream.close();
        } catch (IOException e) {
          ApplicationPolicy.getLog().log(e);
          e.printStackTrace();
        }
      }
    }

    return properties;
  }

  private static final String PREFERENCES_FILE_NAME = "preferences.xml";

  private File getPreferencesFile(boolean createDirIfNeccessary) {
    // if we can, figure out the directory to write to
    File preferencesDir = ApplicationPolicy.getApplicationDataDirectory(createDirIfNeccessary);
    return new File(preferencesDir, PREFERENCES_FILE_NAME);
  }
}
