package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.transfers.ObjectDefinitionTransfer;
import com.zalsania.netproxy.ui.wizards.ObjectIDGenerator;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

/**
 * Handles what happens when the paste object button is clicked.
 */
public class PasteObjectHandler
{
    /**
     * Gives access to the current project and its library.
     */
    @Inject
    INetProxyProjectManager projectMngr;

    /**
     * Handles what happens when the paste object button is clicked.
     * 
     * @param selection
     *            - injected <IStructuredSelection>
     * 
     * @throws InterruptedException
     *             if this operation is canceled
     * @throws InvocationTargetException
     *             if an exception is thrown during execution
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION)
    IStructuredSelection selection)
        throws InvocationTargetException, InterruptedException
    {
        ICategory category = null;
        // Pasting into a category uses it directly; pasting onto an object definition uses that
        // definition's parent category.
        if (selection.getFirstElement() instanceof CategoryTreeElement)
        {
            category = ((CategoryTreeElement) selection.getFirstElement()).getCategory();
        }
        else if (selection.getFirstElement() instanceof ObjectDefinitionTreeElement)
        {
            ObjectDefinitionTreeElement treeElement =
                ((ObjectDefinitionTreeElement) selection.getFirstElement());
            category = treeElement.getDefinition().getParent();
        }

        // assertion
        if (category == null)
        {
            return;
        }

        // get transfered data
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        Long[] transferedObjIds =
            (Long[]) clipboard.getContents(ObjectDefinitionTransfer.getInstance());
        clipboard.dispose();

        // No object IDs of this transfer type on the clipboard means there is nothing to paste.
        if (transferedObjIds == null)
        {
            return;
        }

        // sort ids to allow checking which item in the list needs to be skipped
        Arrays.sort(transferedObjIds);

        for (int i = 0; i < transferedObjIds.length; i++)
        {
            // find free ID in range
            Long newID = ObjectIDGenerator.getFreeObjectIdLong(projectMngr.getProject(), category.getRange());
            // No free ID is left in the category range, so pasting stops here and the warning
            // reports what was done.
            if (newID == null)
            {
                // Example: IDs 0x10, 0x20, 0x30 failing at i = 1 give "0x00000010" as pasted and
                // "0x00000020, 0x00000030" as not pasted.
                StringBuilder temp = new StringBuilder();
                for (int j = 0; j < i; j++)
                {
                    // print already copied ids
                    temp.append(String.format("0x%08X, ", transferedObjIds[j])); //$NON-NLS-1$
                }
                String alreadyPasted = temp.toString();
                if (alreadyPasted.isEmpty())
                {
                    alreadyPasted = "-"; //$NON-NLS-1$
                }
                else
                {
                    // remove last separator ", "
                    alreadyPasted = alreadyPasted.substring(0, alreadyPasted.length() - 2);
                }

                temp = new StringBuilder();
                for (int j = i; j < transferedObjIds.length; j++)
                {
                    // print ids that could not be copied
                    temp.append(String.format("0x%08X, ", transferedObjIds[j])); //$NON-NLS-1$
                }
                String notPasted = temp.toString();
                if (notPasted.isEmpty())
                {
                    notPasted = "-"; //$NON-NLS-1$
                }
                else
                {
                    // remove last separator ", "
                    notPasted = notPasted.substring(0, notPasted.length() - 2);
                }

                ObjectIdRange idRange = category.getRange();
                if (idRange == null)
                {
                    // A category without its own range is reported with the CUSTOMER range bounds.
                    idRange = ObjectIdRange.CUSTOMER;
                }
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                    UiMessages.PASTE_OBJECT_WARNING_TITLE,
                    String.format(UiMessages.PASTE_OBJECT_WARNING_MESSAGE, idRange.getMinId(), idRange.getMaxId(),
                        alreadyPasted, notPasted));
                // Objects already copied stay in the library; only the remaining ones are skipped.
                return;
            }

            IObjectDefinition objectSource = getObject(transferedObjIds[i]);
            // An object removed from the library since it was copied is skipped.
            if (objectSource != null)
            {
                copyObject(objectSource, newID, category);
            }
        }

    }

    /**
     * Ensures that the button will only be enabled if there is a valid object on the clipboard.
     * 
     * @return
     *         true if there is an object which fulfills the correct structure on the clipboard, otherwise false
     */
    @CanExecute
    public boolean canExecute()
    {
        // Enablement depends only on the clipboard content, not on the selection; execute handles
        // an unsuitable selection by returning.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        Long[] transferedObjIds =
            (Long[]) clipboard.getContents(ObjectDefinitionTransfer.getInstance());
        clipboard.dispose();

        if (transferedObjIds != null)
        {
            // data available
            return true;
        }

        return false;
    }

    /**
     * Copies the attributes of the given object source into a new object definition in the project library.
     * 
     * @param objectSource
     *            The object which serves as source
     * @param newID
     *            The id the new object should have
     * @param category
     *            The category the new object should be assigned to
     */
    private void copyObject(IObjectDefinition objectSource, long newID, ICategory category)
    {
        // The copy gets the new ID and a "Copy of " name prefix, keeping it apart from the source
        // in the same library.
        INetProxyLibrary library = projectMngr.getProject().getLibrary();
        IObjectDefinition target =
            library.createObject(newID, "Copy of " + objectSource.getName(), category); //$NON-NLS-1$
        target.setDescription(objectSource.getDescription());
        target.setVersion(objectSource.getVersion());
        // The typename also gets a prefix, e.g. "MyType" becomes "COPY_OF_MyType".
        target.setTypename("COPY_OF_" + objectSource.getTypename()); //$NON-NLS-1$
        target.setLabels(objectSource.getLabels());
        for (IObjectElement elementSource : objectSource.getElements())
        {
            // Elements are created in the source's order with the same name, variable name, type,
            // count and attributes.
            IObjectElement elementTarget =
                target.createElement(elementSource.getName(), elementSource.getVariableName(),
                    elementSource.getDescription(), elementSource.getType(), elementSource.getCount(),
                    elementSource.getAttributes());

            // set the default value
            elementTarget.setDefaultValue(elementSource.getDefaultValue());
        }
    }

    /**
     * Tries to find the given object id in the current project library.
     * 
     * @param id
     *            The object id to find
     * @return
     *         Returns the object with the given id, or null if the id does not exist within the library
     */
    private IObjectDefinition getObject(long id)
    {
        INetProxyLibrary library = projectMngr.getProject().getLibrary();
        IObjectDefinition ret = null;
        // Linear search over all library objects; the first object with a matching ID wins.
        for (IObjectDefinition object : library.getObjects())
        {
            if (object.getId() == id)
            {
                ret = object;
                break;
            }
        }

        // null when no object in the library has this ID.
        return ret;
    }
}
