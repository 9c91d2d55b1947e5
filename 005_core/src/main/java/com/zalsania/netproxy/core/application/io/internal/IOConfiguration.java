package com.zalsania.netproxy.core.application.io.internal;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for all {@link IIOConfiguration}s.
 *
 *
 * @see IIOConfiguration
 */
public class IOConfiguration extends DisposableItem implements IIOConfiguration {
  /**
   * All selected input elements
   */
  protected IInstanceElement[] inputElements = new IInstanceElement[0];
  /**
   * All selected output elements
   */
  protected IInstanceElement[] outputElements = new IInstanceElement[0];

  /**
   * Listener reacts to dispose of an {@link IInstanceElement} and removes it
   * from the input/output elements.
   */
  protected PropertyChangeListener elementDisposeListener = evt -> {
    // A disposed element is removed from both lists, since it may be held in either or both.
    IInstanceElement elem = (IInstanceElement) evt.getSource();
    removeInputElem(elem);
    removeOutputElem(elem);
  };

  /**
   * Remove <code>elem</code> from {@link #outputElements}. This will fire
   * property change events.
   *
   * @param elem
   *          The element to remove.
   */
  private void removeOutputElem(IInstanceElement elem) {
    // Copied into a LinkedList because Arrays.asList is fixed-size. Remove drops only the first
    // equal occurrence.
    List<IInstanceElement> list = new LinkedList<>(Arrays.asList(outputElements));
    if (list.remove(elem)) {
      setOutputElements(list.toArray(new IInstanceElement[0]));
    }
  }

  /**
   * Remove <code>elem</code> from {@link #inputElements}. This will fire
   * property change events.
   *
   * @param elem
   *          The element to remove.
   */
  private void removeInputElem(IInstanceElement elem) {
    List<IInstanceElement> list = new LinkedList<>(Arrays.asList(inputElements));
    if (list.remove(elem)) {
      setInputElements(list.toArray(new IInstanceElement[0]));
    }
  }

  /**
   * Set the {@link #inputElements}.
   *
   * @param inputElements
   *          The new input elements.
   */
  protected void setInputElements(IInstanceElement[] inputElements) {
    // Arrays.equals compares the elements with equals, so an equal array fires nothing and leaves
    // the listeners as they are.
    if (Arrays.equals(this.inputElements, inputElements))
      return;
    IInstanceElement[] oldElements = this.inputElements;
    IInstanceElement[] oldInputElements = this.inputElements;
    this.inputElements = inputElements;
    // The event fires before the dispose listeners move. refreshListeners then detaches from
    // removed elements and attaches to added ones.
    firePropertyChange(PROP_INPUT_ELEMENTS, oldInputElements, inputElements);
    ListenerHelper.refreshListeners(oldElements, this.inputElements, elementDisposeListener,
        "disposed");
  }

  /**
   * @return The inputElements.
   * @see IIOConfiguration#getInputElements()
   */
  @Override
  public IInstanceElement[] getInputElements() {
    return inputElements;
  }

  /**
   * Set the new {@link #outputElements}.
   *
   * @param outputElements
   *          The new output elements.
   */
  protected void setOutputElements(IInstanceElement[] outputElements) {
    if (Arrays.equals(this.outputElements, outputElements))
      return;
    IInstanceElement[] oldElements = this.outputElements;
    IInstanceElement[] oldOutputElements = this.outputElements;
    this.outputElements = outputElements;
    firePropertyChange(PROP_OUTPUT_ELEMENTS, oldOutputElements, outputElements);
    ListenerHelper.refreshListeners(oldElements, this.outputElements, elementDisposeListener,
        "disposed");
  }

  /**
   * @return The outputElements.
   * @see IIOConfiguration#getOutputElements()
   */
  @Override
  public IInstanceElement[] getOutputElements() {
    return outputElements;
  }

  @Override
  public void dispose() {
    // Listeners are removed only from the elements held at dispose time.
    super.dispose();
    for (IInstanceElement element : inputElements)
      element.removePropertyChangeListener("disposed", elementDisposeListener);
    for (IInstanceElement element : outputElements)
      element.removePropertyChangeListener("disposed", elementDisposeListener);
  }
}
