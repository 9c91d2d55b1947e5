/*
 * Holds the list of proposed changes and the subset the user has checked, and reports each
 * replacement of either collection as a property change carrying the old and new collection. The
 * add and remove methods never modify a collection that is already published; they copy it, edit
 * the copy and swap it in, so the old value in the event keeps its earlier content and listeners
 * can diff the two.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChangesBean extends AbstractBean {
  private List<ChangeBean> changes = new ArrayList<ChangeBean>();

  public void addChange(ChangeBean change) {
    // The current list is copied rather than changed in place, so the old value passed to
    // firePropertyChange still shows the state before the add.
    List<ChangeBean> newChanges = new ArrayList<ChangeBean>(this.changes);

    newChanges.add(change);

    List<ChangeBean> changes = this.changes;
    this.changes = newChanges;
    firePropertyChange("changes", changes, newChanges);
  }

  public void removeChange(ChangeBean change) {
    List<ChangeBean> newChanges = new ArrayList<ChangeBean>(this.changes);

    newChanges.remove(change);

    List<ChangeBean> changes = this.changes;
    this.changes = newChanges;
    firePropertyChange("changes", changes, newChanges);
  }

  public List<ChangeBean> getChanges() {
    return changes;
  }

  /**
   * The given list becomes the field itself, not a copy, so later edits to it by the caller bypass
   * the event.
   */
  public void setChanges(List<ChangeBean> changes) {
    List<ChangeBean> changes1 = this.changes;
    this.changes = changes;
    firePropertyChange("changes", changes1, changes);
  }

  private Set<ChangeBean> checked = new HashSet<ChangeBean>();

  public Set<ChangeBean> getChecked() {
    return checked;
  }

  /**
   * The given set is stored without copying; ChangesPage replaces the whole set through this
   * setter when it groups firmware changes.
   */
  public void setChecked(Set<ChangeBean> checked) {
    Set<ChangeBean> checked1 = this.checked;
    this.checked = checked;
    firePropertyChange("checked", checked1, checked);
  }

  public void addChecked(ChangeBean change) {
    Set<ChangeBean> newSet = new HashSet<ChangeBean>(this.checked);

    newSet.add(change);

    Set<ChangeBean> checked = this.checked;
    this.checked = newSet;
    firePropertyChange("checked", checked, newSet);
  }

  /**
   * If the change is not in the set, the copy has the same content, yet a "checked" change is
   * still fired with a new set instance.
   */
  public void removeChecked(ChangeBean change) {
    Set<ChangeBean> newSet = new HashSet<ChangeBean>(this.checked);

    newSet.remove(change);

    Set<ChangeBean> checked = this.checked;
    this.checked = newSet;
    firePropertyChange("checked", checked, newSet);
  }
}
