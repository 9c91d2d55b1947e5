/*
 * Wraps one object definition as a node in the project explorer tree and mirrors its element list
 * as ObjectElementTreeElement children. A model property listener keeps the node in step with the
 * definition. Name or version changes relabel the node, and element changes add or dispose
 * children. A control listener on the viewer's tree relabels the node on every resize, because
 * getLabel shortens the name to fit the tree's current width. dispose detaches both listeners.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ObjectDefinitionTreeElement extends ProjectTreeElement {
	/**
	 * Built once when the class loads and shared by every instance of this node type.
	 */
	private final static Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/object_definition.png").createImage();
	/**
	 * Lower bound for the label length used by getLabel and checkLabelLen; also the fallback when
	 * there is no viewer or the tree item cannot be found.
	 */
	private final int minLabelLen = 32; // include dots and object version 
	/**
	 * Zero means the font has not been measured yet; checkLabelLen fills it on first use and keeps
	 * it for this node.
	 */
	private double charWidth = 0.0; 
	private IObjectDefinition object;
	private PropertyChangeListener objectListener;
	private ControlAdapter resizeListener;

	public ObjectDefinitionTreeElement(ProjectTreeElement parent, IObjectDefinition object) {
		super(parent.getViewer(), parent);
		this.object = object;
		initChildren();
		addDefinitionListener();
		// Resizing the tree changes how many characters fit, so the label is recomputed through
		// update.
		resizeListener = new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				update(ObjectDefinitionTreeElement.this);
				super.controlResized(e);
			}
		};
		
		if(viewer != null) {
			// Listeners may only be added on the UI thread, so when called from another thread the
			// registration is posted to the display asynchronously.
			if (Display.getCurrent() != null)
				viewer.getControl().addControlListener(resizeListener);
			else Display.getDefault().asyncExec(() -> {
				viewer.getControl().addControlListener(resizeListener);
			});
		}
	}
	
	private void initChildren() {
		for (IObjectElement element: object.getElements()) {
			children.add(new ObjectElementTreeElement(this, element));
		}
	}
	
	private void addDefinitionListener() {
		objectListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// These properties only affect the label, so a relabel is enough and the children
				// stay as they are.
				if(evt.getPropertyName().equals("name") || evt.getPropertyName().equals("version")) {
					update(ObjectDefinitionTreeElement.this);
				}
				else if(evt.getPropertyName().equals("elements")) {
					Object[] oldArray = (Object[])evt.getOldValue();
					Object[] newArray = (Object[])evt.getNewValue();

					Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
					List<ObjectElementTreeElement> forRemoval = new ArrayList<ObjectElementTreeElement>();
					for(Object item : removed) {
						IObjectElement elem = ((IObjectElement)item);
						// Children are matched to removed elements by identity, not equals, over a
						// snapshot array of the children.
						for(ObjectElementTreeElement treeElem: children.toArray(new ObjectElementTreeElement[children.size()]))
							if(treeElem.getElement() == elem)
								forRemoval.add(treeElem);
					}

					// Each dropped child is disposed first, which detaches its name listener from
					// the model element, and only then removed from the list.
					for(ObjectElementTreeElement elem: forRemoval)
						elem.dipsose();
					
					children.removeAll(forRemoval);
					
					Object[] added = ArrayComparer.getAdded(oldArray, newArray);
					// New elements are appended after the existing children, so child order
					// follows arrival rather than the definition's element order.
					for(Object item : added)
						children.add(new ObjectElementTreeElement(ObjectDefinitionTreeElement.this, ((IObjectElement)item)));
					refresh(ObjectDefinitionTreeElement.this);
				}
			}
		};
		object.addPropertyChangeListener(objectListener);
	}

	@Override
	public String getLabel() {
		// With no version there is nothing to bracket, so the label is returned untruncated.
		if(object.getVersion().isEmpty())
			return String.format("%s %s",object.getIdAsHex(), object.getName());
		int stringLen = String.format("%s %s [%s]",object.getIdAsHex(), object.getName(), object.getVersion()).length();
		int labelLen = viewer != null ? checkLabelLen((TreeItem)viewer.testFindItem(this), stringLen) : minLabelLen;
		// The name loses exactly stringLen minus labelLen characters, never going below empty, and
		// "..." replaces the space before the version. For example, a 40-character full label with
		// labelLen 32 drops the last 8 characters of the name.
		if(stringLen > labelLen)
		{
			return String.format("%s %s...[%s]", object.getIdAsHex(), 
					object.getName().substring(0, Math.max(0, object.getName().length() - (stringLen - labelLen))),
					object.getVersion());
		} else return String.format("%s %s [%s]", object.getIdAsHex(), object.getName(),object.getVersion());
	}

	/**
	 * Returns how many characters fit from the item's start to the right edge of the tree's client
	 * area, never less than minLabelLen.
	 */
	private int checkLabelLen(TreeItem item, int fullStringLen) {

		if (item == null)
			return minLabelLen;

		int itemWidth = item.getBounds().x + item.getBounds().width;
		int itemStart = item.getBounds().x;
		
		if(charWidth == 0)
			calculateCharWidth(item.getFont());
		
		// A zero right edge means the item has no usable bounds. Its start is estimated by walking
		// up at most 20 ancestors, stopping at a LibraryRootTreeElement or the top. One indent
		// step per level is added, and the item's width is taken as the full label's estimated
		// pixel length.
		if(itemWidth == 0 && item.getParentItem() != null) {
			TreeItem parent = item.getParentItem();
			int subLevelCount = 1;
			while(!(parent.getData() instanceof LibraryRootTreeElement)
					&& subLevelCount < 20) {
				if(parent.getParentItem() == null) 
					break;
				parent = parent.getParentItem();
				++subLevelCount;
			}
			
			// The indent step is the x offset between the found ancestor and its own parent, or 19
			// pixels when that ancestor is top level.
			int sizeBetweenParentAndChild = parent.getParentItem() != null ? parent.getBounds().x - parent.getParentItem().getBounds().x : 19;
			itemStart = parent.getBounds().x + subLevelCount*sizeBetweenParentAndChild;
			itemWidth = ((int)(fullStringLen* charWidth)) +itemStart;
		}
		
		Tree tree = (Tree)viewer.getControl();
		int unusedSpace = tree.getClientArea().width - itemWidth;
		// itemWidth plus unusedSpace is just the client width, so this is (client width − start) /
		// charWidth − 3; e.g. a 400 px width, 40 px start and 7.28 px characters give 49 − 3 = 46.
		int resultLen = (int)((itemWidth +unusedSpace - itemStart)/charWidth) - 3;
		// When the result falls exactly one short of the full label, it is raised so the label is
		// shown whole instead of trimmed by one character.
		if(resultLen+1 == fullStringLen)
			resultLen++;
		return resultLen < minLabelLen ? minLabelLen : resultLen;
	}

	private void calculateCharWidth(Font font) {
		GC gc = new GC(Display.getCurrent());
		gc.setFont(font);
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		// Scaling the average width up by 4 percent makes fewer characters count as fitting, so
		// estimates err toward a shorter label.
		charWidth = fontMetrics.getAverageCharWidth() * 1.04;
	}
	
	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public String getDescription() {
		return getLabel();
	}
	
	public IObjectDefinition getDefinition() { return object; }
	
	@Override
	public void dispose() {
		super.dispose();
		object.removePropertyChangeListener(objectListener);
		// Removal follows the same thread rule as registration in the constructor.
		if(viewer != null) {
			if (Display.getCurrent() != null)
				viewer.getControl().removeControlListener(resizeListener);
			else Display.getDefault().asyncExec(() -> {
				viewer.getControl().removeControlListener(resizeListener);
			});
		}
	}
	
	@Override
	protected IErrorableObject getErrorableObject() {
		// Returns null when the definition does not implement IErrorableObject.
		if(object instanceof IErrorableObject)
			return (IErrorableObject)object;
		return null;
	}
	
	@Override
	public Object getModelObject() {
		return object;
	}
	
	public boolean isStandard() {
		return object.isStandard();
	}
}
