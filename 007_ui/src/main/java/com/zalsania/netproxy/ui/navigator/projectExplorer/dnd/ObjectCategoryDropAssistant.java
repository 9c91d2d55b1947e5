/*
 * Lets the project navigator accept drops of object definitions and categories onto a category,
 * moving them in the library model. validateDrop checks the selection held by
 * LocalSelectionTransfer while dragging. handleDrop applies the same checkElements rules to the
 * dropped data before moving anything. Object definitions whose IDs fail the injected validator
 * for the target range stay in place and are listed in a warning dialog.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.dnd;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.IValidatorFactory;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.libraryExplorer.LibraryExplorer;
import com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters.CategoryTreeElementPropertyTester;
import com.zalsania.netproxy.ui.navigator.projectExplorer.propertyTesters.ObjectDefinitionStandardPropertyTester;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;
import org.eclipse.ui.navigator.CommonViewer;

public class ObjectCategoryDropAssistant extends CommonDropAdapterAssistant
{
	/**
	 * The testers are called directly rather than through expression evaluation; passing true as
	 * the expected value makes test return whether the element is standard.
	 */
	private CategoryTreeElementPropertyTester testerCategory = new CategoryTreeElementPropertyTester();
	private ObjectDefinitionStandardPropertyTester testerObject = new ObjectDefinitionStandardPropertyTester();
	
	@Inject
	private IValidatorFactory validatorFactory;
	
	private IObjectDefinitionValidator validator;
	
	public ObjectCategoryDropAssistant() 
	{
		super();
		// Fills the @Inject fields from the bundle's Eclipse context; this must come before the
		// validator is created, since validatorFactory is null until then.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		
		validator = validatorFactory.createObjectDefinitionValidator();
	}

	@Override
	public IStatus validateDrop(Object target, int operation, TransferData transferType) 
	{
		// Only categories can be drop targets, and the transfer type must be one this assistant
		// supports.
		if ((!(target instanceof CategoryTreeElement)) || (!isSupportedType(transferType)))
			return Status.CANCEL_STATUS;
		
		// A standard category, or any category nested under one, never accepts drops.
		if (testerCategory.test(target, CategoryTreeElementPropertyTester.IS_STANDARD, null, true))
			return Status.CANCEL_STATUS;
		
		// Only a non-empty tree selection held by LocalSelectionTransfer can be dropped; any other
		// selection cancels.
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection(); 
		if (selection != null && !selection.isEmpty() && selection instanceof ITreeSelection)  
		{
			Object[] treeElements = ((ITreeSelection)selection).toArray();
				
			if (checkElements(treeElements, target)) 
			{
				return Status.OK_STATUS;
			}
			return Status.CANCEL_STATUS;
		}
		
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus handleDrop(CommonDropAdapter aDropAdapter, DropTargetEvent aDropTargetEvent, final Object aTarget) 
	{
		// The dropped data must itself be a tree selection and pass checkElements, so a drop is
		// refused on the same terms as in validateDrop.
		if (!(aDropTargetEvent.data instanceof ITreeSelection))
			return Status.CANCEL_STATUS;
		
		if (!(aTarget instanceof CategoryTreeElement))
			return Status.CANCEL_STATUS;
		
		ITreeSelection selection = (ITreeSelection)aDropTargetEvent.data;
		final Object[] treeElements = selection.toArray();
		
		if (!selection.isEmpty() && checkElements(treeElements, aTarget))
		{
			CategoryTreeElement targetCategoryElem  = (CategoryTreeElement)aTarget;
			ICategory           targetCategory      = targetCategoryElem.getCategory();
			StringBuilder       moved= new StringBuilder();
			StringBuilder       notMoved= new StringBuilder();
			
			// Falls back to the CUSTOMER range when the category has none; this value only
			// supplies the bounds shown in the warning.
			final ObjectIdRange range = (targetCategory.getRange() != null) ? targetCategory.getRange() : ObjectIdRange.CUSTOMER;
			
			for (Object elem : treeElements)
			{
				ILibraryItem itemToMove = null;
				
				// Object definitions whose ID fails validation are skipped and recorded; valid
				// ones are recorded as moved, e.g. ID 255 appends "0x000000FF, ".
				if (elem instanceof ObjectDefinitionTreeElement) {
					itemToMove = ((ObjectDefinitionTreeElement)elem).getDefinition();
					
					if (validator.validateId(((IObjectDefinition)itemToMove).getId(), targetCategory.getRange()).hasError())
					{
						// collect ids that are not moved because of conflicts
						notMoved.append(String.format("0x%08X, ", ((IObjectDefinition)itemToMove).getId()));
						continue;
					}
					
					moved.append(String.format("0x%08X, ", ((IObjectDefinition)itemToMove).getId()));
				}
				else if (elem instanceof CategoryTreeElement) {
					itemToMove = ((CategoryTreeElement)elem).getCategory();
				}
				
				if (itemToMove != null) {
					// The move goes through the item's current parent, with the target category as
					// destination.
					itemToMove.getParent().moveChild(itemToMove, targetCategory);
				}
			}
			
			// Show a warning if not all objects could be moved because of conflicts.
			if (notMoved.length() > 0) 
			{
				// Both lists end in ", " and the replace drops only that final comma, so
				// "0x000000FF, 0x00000100, " becomes "0x000000FF, 0x00000100 "; with nothing moved
				// the message shows " - ".
				final String movedString = (moved.length() > 0) ? moved.replace(moved.length()-2, moved.length()-1, "").toString() : " - ";
				final String notMovedString = notMoved.replace(notMoved.length()-2, notMoved.length()-1, "").toString();
				
				// The dialog is queued on the UI thread, so handleDrop returns without waiting for
				// it to be dismissed.
				Display.getDefault().asyncExec(new Runnable() 
				{
					@Override
					public void run() {
						MessageDialog.openWarning(Display.getCurrent().getActiveShell() ,
								UiMessages.MOVE_OBJECT_WARNING_TITLE,
								String.format(UiMessages.MOVE_OBJECT_WARNING_MESSAGE, range.getMinId(), range.getMaxId(), movedString, notMovedString));
					}
				});
			}
			return Status.OK_STATUS;
		}
		
		return Status.CANCEL_STATUS;
	}
	
	/**
	 * Returns true only if every selected element may be moved into target, which both callers
	 * have already checked is a category.
	 */
	private boolean checkElements(Object[] objects, Object target)
	{
		CategoryTreeElement targetCategory = (CategoryTreeElement) target;
		boolean   hasCategory     = false;
		ProjectTreeElement commonParent    = null;
				
		for (Object el : objects)
		{
			if (el instanceof ObjectDefinitionTreeElement) 
			{
				// An object is rejected if it is standard, already a direct child of the target,
				// or shown in a LibraryExplorer view.
				if (testerObject.test(el, ObjectDefinitionStandardPropertyTester.IS_STANDARD, null, true))
					return false;
				
				// Nothing to do, when an element is moved to the same category
				if (((ObjectDefinitionTreeElement)el).getParent() == targetCategory) {
					return false;
				}
				
				ColumnViewer viewer = ((ObjectDefinitionTreeElement)el).getViewer();
				
				if (viewer instanceof CommonViewer) 
				{
					CommonViewer commonViewer = (CommonViewer) viewer;
					if (commonViewer.getCommonNavigator() instanceof LibraryExplorer)
					{
						return false;
					}
				}
			}
			else if (el instanceof CategoryTreeElement)
			{
				if (testerCategory.test(el, CategoryTreeElementPropertyTester.IS_STANDARD, null, true))
					return false;
				
				// Nothing to do, when an element is moved to the same category
				if (((CategoryTreeElement)el).getParent() == targetCategory) {
					return false;
				}
				
				ProjectTreeElement cat = targetCategory;
				// Walks from the target up through its category ancestors so a category cannot be
				// dropped onto itself or any of its descendants; the walk ends at the first parent
				// that is not a category.
				while (cat instanceof CategoryTreeElement) {
					if (cat == el)
						return false;
					cat = cat.getParent();
				}
				
				ColumnViewer viewer = ((CategoryTreeElement)el).getViewer();
				
				if (viewer instanceof CommonViewer) 
				{
					CommonViewer commonViewer = (CommonViewer) viewer;
					if (commonViewer.getCommonNavigator() instanceof LibraryExplorer)
					{
						return false;
					}
				}
				
				// commonParent keeps the parent of the last category seen, and the loop below
				// compares every element with it.
				hasCategory = true;
				commonParent = ((CategoryTreeElement)el).getParent(); 
			}
			else {
				// Only objects and categories accepted.
				return false;
			}
		}
		// For example, dragging category X together with an object whose parent differs from X's
		// parent is refused.
		if (hasCategory)
		{
			// when at least one category is selected to Drag, we push the selected 
			// elements into the targetCategory. This is allowed only when they all have the same parent.
			for (Object el : objects)
			{
				if (((ProjectTreeElement)el).getParent() != commonParent)
					return false;
			}
		}
		
		return true;
	}
}
