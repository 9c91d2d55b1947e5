package com.zalsania.netproxy.core.application.io.internal;

import com.zalsania.netproxy.core.application.io.IAutoIOConfiguration;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IReadOnlyInstanceContainer;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.runtime.Assert;

/**
 * This is the automatic derived implementation of {@link IAutoIOConfiguration}.
 *
 *
 * @see IIOConfiguration
 */
public class AutoIOConfiguration extends IOConfiguration implements IAutoIOConfiguration {
  /**
   * The used instance container.
   */
  private IReadOnlyInstanceContainer container;
  /**
   * The predicate to test {@link IInstanceElement}s if they are input elements
   */
  private Predicate<IInstanceElement> inputPredicate;
  /**
   * The predicate to test {@link IInstanceElement}s if they are output elements
   */
  private Predicate<IInstanceElement> outputPredicate;

  /**
   * Create a new {@link IIOConfiguration} instance.
   *
   * @param inputPredicate
   *          The predicate to define input {@link IInstanceElement}s.
   * @param outputPredicate
   *          The predicate to define output {@link IInstanceElement}s.
   */
  public AutoIOConfiguration(Predicate<IInstanceElement> inputPredicate, Predicate<IInstanceElement> outputPredicate) {
    // Both predicates are required because refreshElements calls them without a null check.
    Assert.isNotNull(inputPredicate);
    Assert.isNotNull(outputPredicate);

    this.inputPredicate = inputPredicate;
    this.outputPredicate = outputPredicate;
  }

  @Override
  public void setContainer(IReadOnlyInstanceContainer container) {
    // Listeners are detached from the previous container first, so it no longer triggers refreshes
    // here.
    if (this.container != null)
      removeContainerListeners();
    this.container = container;
    if (this.container != null)
      addContainerListeners();

    // The refresh always runs, even for null, which empties both element lists.
    refreshElements();
  }

  /**
   * Number of pending <code>instanceElementsListener</code> events from the
   * instances sharing the same {@link IObjectDefinition}.
   * {@link #refreshElements()} is only called once all of these events have
   * been received.
   */
  private int instancesToUpdate = 0;
  /**
   * The counter is set only on the first event of a batch. Every instance of the updated
   * instance's object adds one to it.
   */
  private PropertyChangeListener instanceElementsListener = evt -> {
    IInstance updatedInstance = (IInstance) evt.getSource();
    if (instancesToUpdate == 0) {
      for (IInstance instance : container.getInstances()) {
        if (instance.getObject() == updatedInstance.getObject()) {
          // expect one event per instance of the same object
          instancesToUpdate++;
        }
      }
    }
    // Example: three instances share one object. The first event sets the counter to 3 and
    // decrements it to 2, and the third event brings it to 0 and triggers the single refresh.
    if (--instancesToUpdate == 0)
      refreshElements();
  };

  private PropertyChangeListener objectElementAttributesListener = evt -> refreshElements();
  /**
   * This only moves the attribute listener from the old to the new object elements. It does not
   * refresh by itself.
   */
  private PropertyChangeListener objectElementsListener = evt -> {
    Object[] oldElements = (Object[]) evt.getOldValue();
    Object[] newElements = (Object[]) evt.getNewValue();
    ListenerHelper.refreshListeners(oldElements, newElements, objectElementAttributesListener,
        "attributes");
  };
  /**
   * The "elements" listener follows the new instance set, and the lists are rebuilt because added
   * or removed instances change them directly.
   */
  private PropertyChangeListener containerInstancesListener = evt -> {
    Object[] oldElements = (Object[]) evt.getOldValue();
    Object[] newElements = (Object[]) evt.getNewValue();
    ListenerHelper.refreshListeners(oldElements, newElements, instanceElementsListener, "elements");
    refreshElements();
  };
  private PropertyChangeListener containerObjectsListener = (evt) -> {
    Object[] oldObjects = (Object[]) evt.getOldValue();
    Object[] newObjects = (Object[]) evt.getNewValue();

    // Only the difference is processed, so unchanged objects never get a second listener.
    Object[] addedObject = ArrayComparer.getAdded(oldObjects, newObjects);
    Object[] removedObject = ArrayComparer.getRemoved(oldObjects, newObjects);

    for (Object object : addedObject) {
      addObjectListeners((IObjectDefinition) object);
    }
    for (Object object : removedObject) {
      removeObjectListeners((IObjectDefinition) object);
    }
  };

  /**
   * Add object listeners for <code>object</code>.
   *
   * @param object
   *          The object to add listeners to.
   */
  private void addObjectListeners(IObjectDefinition object) {
    for (IObjectElement element : object.getElements())
      element.addPropertyChangeListener("attributes", objectElementAttributesListener);
    object.addPropertyChangeListener("elements", objectElementsListener);
  }

  /**
   * Remove object listeners for <code>object</code>.
   *
   * @param object
   *          The object to remove all listeners from.
   */
  private void removeObjectListeners(IObjectDefinition object) {
    for (IObjectElement element : object.getElements())
      element.removePropertyChangeListener("attributes", objectElementAttributesListener);
    object.removePropertyChangeListener("elements", objectElementsListener);
  }

  /**
   * Add all listeners for the container to this class.
   */
  private void addContainerListeners() {
    // This must mirror removeContainerListeners exactly, or listeners stay on a container after it
    // is replaced.
    for (IObjectDefinition object : container.getObjects())
      addObjectListeners(object);
    for (IInstance instance : container.getInstances())
      instance.addPropertyChangeListener("elements", instanceElementsListener);
    container.addPropertyChangeListener("instances", containerInstancesListener);
    container.addPropertyChangeListener("objects", containerObjectsListener);
  }

  /**
   * Remove all listeners from this container.
   */
  private void removeContainerListeners() {
    for (IObjectDefinition object : container.getObjects())
      removeObjectListeners(object);
    for (IInstance instance : container.getInstances())
      instance.removePropertyChangeListener("elements", instanceElementsListener);
    container.removePropertyChangeListener("instances", containerInstancesListener);
    container.removePropertyChangeListener("objects", containerObjectsListener);
  }

  /**
   * Refresh the {@link #inputElements} and the {@link #outputElements} by all
   * instances of the {@link #container}.
   */
  private void refreshElements() {
    // Elements keep the container's instance order. An element matching both predicates appears in
    // both lists.
    List<IInstanceElement> listAll = new ArrayList<>();
    if (container != null)
      for (IInstance instance : container.getInstances())
        listAll.addAll(Arrays.asList(instance.getElements()));

    List<IInstanceElement> listInputs = new ArrayList<>();
    for (IInstanceElement elem : listAll)
      if (inputPredicate.test(elem))
        listInputs.add(elem);
    List<IInstanceElement> listOutputs = new ArrayList<>();
    for (IInstanceElement elem : listAll)
      if (outputPredicate.test(elem))
        listOutputs.add(elem);

    // The setters ignore equal arrays, so a refresh without an effective change fires no events.
    setInputElements(listInputs.toArray(new IInstanceElement[listInputs.size()]));
    setOutputElements(listOutputs.toArray(new IInstanceElement[listOutputs.size()]));
  }

  @Override
  public void dispose() {
    // Detaching the container removes its listeners and empties both lists, which also removes the
    // dispose listeners from the elements.
    if (container != null)
      setContainer(null);
    super.dispose();
  }
}
