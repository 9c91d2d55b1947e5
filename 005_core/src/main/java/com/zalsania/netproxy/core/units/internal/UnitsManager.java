/*
 * Loads the list of units once from a JSON resource in the core plug-in and caches it in a static
 * array. getUnits triggers parsing on first use, getUnitsFile resolves the platform URL to a local
 * file, and parseUnitFile reads each top-level key as a unit code with its displayName.
 */
package com.zalsania.netproxy.core.units.internal;

import com.zalsania.netproxy.core.units.IUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.core.runtime.FileLocator;

/**
 * Internal manager for units. Reads the units from the npxunits.jsn file.
 * 
 */
public class UnitsManager {

  /**
   * Null until the first getUnits call; afterwards the same array is returned and the file is not
   * read again.
   */
  private static IUnit[] units;
  private static Logger logger = Logger.getLogger(UnitsManager.class.getName());

  /**
   * Gets array of units objects.
   * 
   * @return Array of units objects.
   */
  public static IUnit[] getUnits() {
    if (units == null) units = parseUnitFile();
    return units;
  }

  private static IUnit[] parseUnitFile() {
    List<IUnit> list = new ArrayList<IUnit>();
    // An empty unit goes first, so a successful parse of a file with two keys yields three units.
    list.add(new Unit("", "")); // default (empty)

    File unitsFile = getUnitsFile();
    // Null when the platform URL could not be resolved; callers then get only the empty unit.
    if (unitsFile == null) return new IUnit[] { new Unit("", "") };

    try (Scanner scanner = new Scanner(unitsFile, "UTF-8")) {
      // Create string with file contents and parse it
      String contents = scanner.useDelimiter("\\Z").next();
      JSONObject data = JSONObject.fromObject(contents);

      for (Object key : data.keySet()) {
        // cast
        String code = (String) key;

        // add rest
        JSONObject entry = (JSONObject) data.get(code);
        String displayName = (String) entry.get("displayName");

        list.add(new Unit(code, displayName));
      }

      return list.toArray(new IUnit[0]);
    } catch (FileNotFoundException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }

    // Reached only when the file cannot be opened; JSON or cast errors propagate to the caller
    // instead.
    return new IUnit[] { new Unit("", "") };
  }

  public static File getUnitsFile() {
    File file = null;
    try {
      URL url = new URL("platform:/plugin/com.zalsania.netproxy.core/resources/units/npxunits.jsn");
      URL fileUrl = FileLocator.resolve(url);

      file = new File(fileUrl.getFile());
    } catch (IOException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }

    return file;
  }
}
