/*
 * Typed access to named settings: integers and strings can be read with or without a fallback
 * value, booleans only with one, and each type is written by key.
 */
package com.alrolix.lcommon.util.preferences;

/**
 * A simple store for typed settings.
 *
 */
public interface ISettingsStore {
  int getIntProperty(String prop);

  int getIntProperty(String prop, int defaultValue);

  void setIntProperty(String prop, int value);

  String getStringProperty(String prop);

  String getStringProperty(String prop, String defaultValue);

  void setStringProperty(String prop, String value);

  void setBooleanProperty(String prop, boolean value);

  boolean getBooleanProperty(String prop, boolean defaultValue);
}
