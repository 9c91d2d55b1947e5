package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;

import java.io.File;

public class ChangeBean extends AbstractBean
    implements Comparable<ChangeBean> {
  
  public enum ActionType {ADD, REPLACE, DELETE};

  private static final String ADD_TEXT = "Add";

  private static final String REPLACE_TEXT = "Replace";

  private static final String DELETE_TEXT = "Delete";

  private final String path;
  private final File file;
  private final ActionType actionType;
  private final boolean editable;
  
  public ChangeBean(String path, File file, ActionType actionType) {
    this.path = path;
    this.file = file;
    this.actionType = actionType;

    // Only DELETE entries whose whole path matches become read-only, e.g. "\PORT_0\npxrm_a.bin" in
    // any letter case. Forward slashes never match.
    if (this.actionType == ActionType.DELETE
        && path.matches("[\\w\\\\]*\\\\[nN][pP][xX][rR][mM]\\w*\\.[bB][iI][nN]")) {
      // Deleting NPXRM*.BIN files must not be deselected by the user
      editable = false;
    } else {
      editable = true;
    }
  }

  public String getPath() {
    return path;
  }

  public File getFile() {
    return file;
  }

  public ActionType getActionType() {
    return actionType;
  }

  public boolean getEditable() {
    return editable;
  }

  public String getLabel() {
    switch (actionType) {
    case ADD:
      return String.format("[%s] \t%s", ADD_TEXT, path);
    case REPLACE:
      return String.format("[%s] \t%s", REPLACE_TEXT, path);
    case DELETE:
      return String.format("[%s] \t%s", DELETE_TEXT, path);
    }
    return null;
  }

  
  @Override
  public int compareTo(ChangeBean o) {
    if (this.getActionType() != o.getActionType()) {
      return o.getActionType().ordinal() - this.getActionType().ordinal();
      // First sort by action type, highest order ordinal must be "smaller"
      // so that the highest order ordinal is displayed first
    }
    
    // If path differs only in length (e.g. MCM and MCM2), we need 
    // to ensure the longer path precedes the shorter one
    if (this.getPath().length() != o.getPath().length()) {
      // The prefix test ignores case. With "\MCM2" and "\mcm", the longer path gets -1, although
      // compareToIgnoreCase alone would put it second.
      if (this.getPath().toUpperCase().startsWith(o.getPath().toUpperCase()))
        return -1;
      if (o.getPath().toUpperCase().startsWith(this.getPath().toUpperCase()))
        return 1;
    }
    
    // Paths of equal length, and paths where neither is a prefix of the other, fall back to
    // case-insensitive order.
    return this.getPath().compareToIgnoreCase(o.getPath());
    
    
  }

}
