package com.zalsania.netproxy.core.devicemodel;

/**
 * Enumeration for target programming languages.
 */
public enum TargetProgrammingLanguage {
  /** the C programming language */
  C;

  /**
   * Check if the given string represents a target programming language.
   * @param lang String containing the programming language.
   * @return Returns whether the given string is containing a valid programming
   * <br>language.
   */
  public static boolean contains(String lang) {
    for (TargetProgrammingLanguage c : values()) {
      // This is an exact, case-sensitive match on the constant name, so only "C" passes and "c"
      // does not. A null argument returns false.
      if (c.name().equals(lang))
        return true;
    }
    return false;
  }
}
