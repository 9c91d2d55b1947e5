/*
 * Builds one entry of the online monitor: a composite holding a narrow drop strip on its left and,
 * when a section bean is given, an OnlineObjectSection. The section composite and its direct
 * children are drag sources. They put the section's object instance into the local selection
 * transfer and show a snapshot of the section as the drag image. A drop on the strip reads that
 * selection and tells every registered listener that the dropped instance moved to this item's
 * instance, or to null for an item without a section. close reports the item as disposed and
 * releases the toolkit.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectSectionBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;

public class OnlineViewItem
{
  /**
   * Toolkit using the plugin's form colors; it is disposed in close.
   */
  private final FormToolkit formToolkit =  new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));

  Composite viewItem;
  Composite dropArea;
  private OnlineObjectSectionBean objectSectionBean;
  private OnlineObjectSection onlineObjectSection;
  
  /**
   * Listeners told about instances dropped onto this item and about its disposal; emptied by
   * close.
   */
  private List<IOnlineViewItemEventListener> listeners = new ArrayList<IOnlineViewItemEventListener>();

  /**
   * Private, so items are made only through the two static factories below.
   */
  private OnlineViewItem(Composite parent, OnlineObjectSectionBean onlineObjectSectionBean)
  {

    objectSectionBean = onlineObjectSectionBean;
    CreateViewItemControl(parent, onlineObjectSectionBean);
  }

  private void CreateViewItemControl(Composite parent, OnlineObjectSectionBean onlineObjectSectionBean)
  {
    viewItem = formToolkit.createComposite(parent);
    viewItem.setLayoutData(new RowData());
    GridLayout gl_viewItem = new GridLayout(2, false);
    gl_viewItem.marginWidth = 0;
    gl_viewItem.verticalSpacing = 0;
    gl_viewItem.horizontalSpacing = 0;
    viewItem.setLayout(gl_viewItem);

    dropArea = formToolkit.createComposite(viewItem);
    // 10-pixel strip that stretches to the item's full height and serves as the drop target.
    GridData gd_dropArea = new GridData(SWT.LEFT, SWT.FILL, false, true);
    gd_dropArea.grabExcessVerticalSpace = true;
    gd_dropArea.widthHint = 10;
    dropArea.setLayoutData(gd_dropArea);

    // Without a bean no section is created, so the item is only a drop target and offers nothing
    // to drag.
    if (objectSectionBean != null)
    {
      onlineObjectSection = new OnlineObjectSection(this, viewItem, objectSectionBean);
      setDragEffect(onlineObjectSection.getSectionComposite());
      // Children are registered as well, because a drag starts on the control under the mouse,
      // which is often a child rather than the section composite itself.
      for (Control control : onlineObjectSection.getSectionComposite().getChildren())
      {
        setDragEffect(control);
      }
    }
    setDropEffect(dropArea);
    new Label(viewItem, SWT.NONE);
  }
  
  public void close()
  {
    // Each listener receives the section's object instance; afterwards the toolkit is disposed and
    // the list emptied, so no later event reaches them.
    for(IOnlineViewItemEventListener eventlistener : listeners)
    {
      eventlistener.itemDisposed(objectSectionBean.getObjectInstance());;  
    }
    formToolkit.dispose();
    listeners.clear();
  }
  
  private void setDragEffect(final Control control)
  {
    DragSource source = new DragSource(control, DND.DROP_COPY | DND.DROP_MOVE);
    source.setDragSourceEffect(new DragSourceEffect(control)
    {
      private Image temp;

      @Override
      public void dragFinished(DragSourceEvent event)
      {
        // The snapshot made in dragStart is owned by this effect and released when the drag ends.
        temp.dispose();
        super.dragFinished(event);
      }

      @Override
      public void dragStart(DragSourceEvent event)
      {
        // getControl() would return the source control, which may be only a child of the section,
        // so the image is taken from onlineObjectSection.getSectionComposite()
        temp = getImage(onlineObjectSection.getSectionComposite());
        event.image = temp;
      }

    });

    // The transferred data is the section's object instance, stored in LocalSelectionTransfer by
    // dragSetData rather than carried in the event.
    source.setTransfer(new Transfer[]
        { LocalSelectionTransfer.getTransfer() });
    source.addDragListener(new DragSourceAdapter()
    {
      @Override
      public void dragStart(DragSourceEvent event)
      {
        event.doit = true;
      }

      @Override
      public void dragSetData(DragSourceEvent e)
      {
        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(onlineObjectSection.getObjectInstance()));
      }
    });
  }

  private void setDropEffect(Control control)
  {
    dropArea.setLayout(new StackLayout());

    // The target is always the drop strip.
    DropTarget target = new DropTarget(dropArea, DND.DROP_DEFAULT | DND.DROP_LINK | DND.DROP_MOVE | DND.DROP_COPY);
    target.setTransfer(new Transfer[]
        { LocalSelectionTransfer.getTransfer() });
    target.addDropListener(new DropTargetAdapter()
    {
      // White restores the strip when the drag leaves; light blue marks it while a drag is over
      // it.
      private Color dragLeaveColor = ResourceManager.getColor(255,255,255);
      private Color dragEnterColor = ResourceManager.getColor(218,242,255);

      @Override
      public void dragLeave(final DropTargetEvent event)
      {
        super.dragLeave(event);
        dropArea.setBackground(dragLeaveColor);
      }

      @Override
      public void dragEnter(DropTargetEvent event)
      {
        dropArea.setBackground(dragEnterColor);
        // Relayout of the parent so the colour change shows at once.
        viewItem.getParent().layout();
      }

      @Override
      public void dragOver(DropTargetEvent event)
      {
        event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
      }

      @Override
      public void drop(DropTargetEvent event)
      {
        // The dragged instance comes from the shared LocalSelectionTransfer set in dragSetData,
        // not from event.data; a first element that is not an IInstance is ignored.
        StructuredSelection selInstanceDropped = (StructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();

        if (selInstanceDropped.getFirstElement() instanceof IInstance)
        {
          for(IOnlineViewItemEventListener eventlistener : listeners)
          {
            if(objectSectionBean != null)
              eventlistener.itemMoved((IInstance)selInstanceDropped.getFirstElement(), objectSectionBean.getObjectInstance());
            else
              eventlistener.itemMoved((IInstance)selInstanceDropped.getFirstElement(), null);
          }
          
        }
      }
    });
  }

  /**
   * Copies the composite's current screen pixels into a new image the size of its bounds. The GC
   * is disposed even if copying fails, and the caller must dispose the returned image.
   */
  private Image getImage(Composite composite)
  {
    GC gc = null;
    Image image = null;
    Display display = Display.getCurrent();
    try
    {
      gc = new GC(composite);
      image = new Image(display, composite.getBounds());
      gc.copyArea(image, 0, 0);
    } finally
    {
      if (gc != null)
      {
        gc.dispose();
      }
    }
    return image;
  }
  
  public void addEventListener(IOnlineViewItemEventListener eventlistener)
  {
    listeners.add(eventlistener);
  }
  
  public void removeEventListener(IOnlineViewItemEventListener eventlistener)
  {
    listeners.remove(eventlistener);
  }
  
  public void changeParent(Composite parent)
  {
    // Moves the whole item, drop strip and section included, under another composite.
    viewItem.setParent(parent);
  }
  
  public static OnlineViewItem createOnlineViewItemWithSection(Composite parent, OnlineObjectSectionBean onlineObjectSectionBean)
  {
    return new OnlineViewItem(parent, onlineObjectSectionBean);
  }
  
  public static OnlineViewItem createOnlineViewItemWithoutSection(Composite parent)
  {
    // An item with only a drop strip; its drops report null as the target instance.
    return (new OnlineViewItem(parent, null));
  }

  public OnlineObjectSectionBean getObjectSectionBean()
  {
    return objectSectionBean;
  }

  public OnlineObjectSection getOnlineObjectSection()
  {
    return onlineObjectSection;
  }
}
