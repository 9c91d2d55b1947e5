/*
 * A composite that looks like a drop-down list but lets the user check several items. It shows the
 * checked labels next to an arrow image, and clicking either one toggles a borderless popup shell,
 * owned by the parent's shell, that holds a CheckboxTableViewer over the inputsArray model. While
 * the popup is visible, listeners on the parent shell close it on click, resize, move or minimize,
 * and hidePopup removes them again. Each check change made by the user updates the label and fires
 * SWT.Selection with the old and new checked items as event data, after which currentlySelected is
 * replaced by the new checked set.
 */
package com.zalsania.netproxy.shared.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TypedListener;

/**
 * This widget emulates a DropList which provides the ability to select multiple
 * items.
 */
public class CheckedDropListViewer extends Composite{

    /**
     * Checkbox table shown in the popup. Its checked elements are what the label text and
     * getSelectedItems read.
     */
    CheckboxTableViewer list;

    /** The label containing the checked items */
    private Label label;
    /** The label containing the drop list icon */
    private Label imageLabel;

    /** Popup Window */
    private Shell popup = null;

    /** The composite wrapping the checked list */
    private Composite popupTableWrappingComposite;
    /** The MouseListener listening on the checked list wrapper */
    private MouseAdapter mouseUpAdapter;
    /** The Listener for the popup hide event */
    private Listener hidePopupListener;
    /** The image which will be used on the label */
    private Image arrowImage;

    /** The MouseAdapter listening on the parent shell */
    private MouseAdapter parentShellMouseDown;
    /** The ShellAdapter listening for parent shell minimizing */
    private ShellAdapter parentShellMinimize;

    /** Determines if the popup is currently active (focused) */
    private boolean popupActive = false;
    /** The data model */
    protected List<DropListItem> inputsArray;
    /**
     * Checked items as of the last notification. It is passed as the old list in the event data
     * and compared with the table's checked items to skip check events that change nothing.
     */
    protected List<DropListItem> currentlySelected;

    public CheckedDropListViewer(Composite parent, List<DropListItem> inputsArray, int style){
        super(parent, style);
        // The popup shell and arrow image are not children of this composite, because the popup
        // belongs to the parent's shell. The listener therefore frees them explicitly; it must not
        // call dispose(), which would release this composite a second time while it is released.
        addDisposeListener(event -> {
            if (arrowImage != null) arrowImage.dispose();
            if (popup != null && !popup.isDisposed()) hidePopup();
            if (popup != null) popup.dispose();
        });

        // Sets the index of each item in the caller's list to its position. A null list is skipped
        // here and replaced by an empty list just below.
        doArrayIndexing(inputsArray);

        // The caller's list is kept, not copied, so add() calls also grow the caller's list.
        if (inputsArray != null){
            this.inputsArray = inputsArray;
        }else{
            this.inputsArray = new ArrayList<DropListItem>();
        }

        currentlySelected = new ArrayList<DropListItem>();

        // createLayout must run before setTabList because it creates the label. createPopup must
        // run before the listener setup, which needs popup, list and the wrapper composite.
        createLayout();
        // fix the correct tab order
        setTabList(new Control[]{label});
        createPopup(parent);

        checkedListListeners();
        labelListeners();
        popupListeners();
        parentShellListeners();
        checkedListWrapperListeners();

        // One shared instance, so the same object can be added to and removed from the parent
        // shell's Resize and Move events.
        hidePopupListener = event -> hidePopup();
    }

    /**
     * The dispose listener added in the constructor frees the same, also when a parent is disposed.
     */
    @Override
    public void dispose(){
        if (arrowImage != null){
            arrowImage.dispose();
        }

        if (popup != null){
            if (!popup.isDisposed()){
                // hidePopup removes the parent shell listeners only while the popup is visible, so
                // it has to run before the popup is disposed.
                hidePopup();
            }
            popup.dispose();
        }

        super.dispose();
    }

    /**
     * Selecting a row toggles the check of each selected element in code. Direct checkbox changes
     * arrive in the check-state listener. Both paths update the label and fire SWT.Selection.
     */
    private void checkedListListeners(){
        list.addSelectionChangedListener(new ISelectionChangedListener(){

            @Override
            public void selectionChanged(SelectionChangedEvent event){
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();

                Object[] selectionlst = selection.toArray();

                if (selectionlst != null){
                    Object[] checkedlst = list.getCheckedElements();
                    /*
                     * If the user selects just a single item which is already
                     * checked, the checked item must be deselected. This is an
                     * workaround a problem with CheckboxTableViewer/Table:
                     * Out of sync sometimes a checked item gets suddently not
                     * checked if it is selected (StructuredViewer.update(Object, String[])
                     * instead of StructuredViewer.update(Object[], String[]) seems
                     * to sometimes cause that bug).
                     */
                    for (Object selected: selectionlst){

                        /*
                         * If a grayed/checked item is selected, do nothing.
                         * Further selection events are also useless.
                         */
                        if (list.getGrayed(selected))
                            return;

                        // Membership is tested by identity against the checked elements read
                        // before the loop.
                        boolean isChecked = false;
                        for (Object checked: checkedlst){
                            if (checked == selected){
                                isChecked = true;
                                break;
                            }
                        }

                        // A selected row that was checked becomes unchecked, and the reverse. With
                        // several rows selected, each one is toggled and notified in turn.
                        if (isChecked)
                            list.setChecked(selected, false);
                        else
                            list.setChecked(selected, true);

                        // Focus goes back to the label so that its focus-lost and traverse
                        // listeners keep controlling the popup.
                        label.setText(getSelectedItemsAsString());
                        label.forceFocus();

                        List<DropListItem> newlySelected = getSelectedItems();
                        // The event data holds currentlySelected itself, which is cleared and
                        // refilled right after notifyListeners returns, so listeners must read the
                        // old items during the event. Example: with A checked, the user checks B;
                        // old is [A], new is [A, B], and currentlySelected then becomes [A, B].
                        CheckedDropListSelectionChangedEventData eData = new CheckedDropListSelectionChangedEventData(currentlySelected, newlySelected);
                        Event e = new Event();
                        e.data = eData;
                        notifyListeners(SWT.Selection, e);

                        currentlySelected.clear();
                        currentlySelected.addAll(newlySelected);
                    }
                }
            }
        });

        list.addCheckStateListener(new ICheckStateListener(){

            @Override
            public void checkStateChanged(CheckStateChangedEvent event){
                /*
                 * Leave if there is no real change in check state.  This avoids 
                 * infinate loop in list.setChecked() statements above.
                 */
                List<DropListItem> currentlySelectedAsList = new ArrayList<DropListItem>(currentlySelected);
                // Both sides are compared as sets by identity. If the table's checked items equal
                // currentlySelected, for example [A, B] against [B, A], nothing has changed since
                // the last notification and no event is fired.
                if (isEqualSelection(currentlySelectedAsList, new ArrayList<DropListItem>(getSelectedItems())))
                    return;

                /* If the selected item is grayed/checked, do nothing. */
                if (list.getGrayed(event.getElement()))
                        return;

                label.setText(getSelectedItemsAsString());
                label.forceFocus();

                // Same notification as in the selection path. getSelectedItems builds a new list
                // on each call, so the new list and the stored list are separate objects.
                CheckedDropListSelectionChangedEventData eData = new CheckedDropListSelectionChangedEventData(currentlySelected, getSelectedItems());
                Event e = new Event();
                e.data = eData;
                notifyListeners(SWT.Selection, e);

                currentlySelected.clear();
                currentlySelected.addAll(getSelectedItems());
            }
        });
    }

    private void labelListeners(){
        label.addFocusListener(new FocusListener(){

            @Override
            public void focusLost(FocusEvent e){
                label.setBackground(getBackground());
                imageLabel.setBackground(getBackground());
                // popupActive is true while the popup shell is active, so focus moving into the
                // popup keeps it open and any other loss of focus closes it.
                if (!popupActive)
                    hidePopup();
            }

            @Override
            public void focusGained(FocusEvent e){
            }
        });

        MouseAdapter mouseDownAdapter = new MouseAdapter(){

            @Override
            public void mouseDown(MouseEvent e){
                // Only the left button (1) toggles the popup.
                if (e.button != 1)
                    return;

                if (popup.isVisible())
                    hidePopup();
                else
                    showPopup();

                label.forceFocus();
            }
        };

        label.addTraverseListener(new TraverseListener(){

            @Override
            public void keyTraversed(TraverseEvent event){
                // Escape, arrow-next and Return close the popup, and other traversals are left
                // alone.
                switch (event.detail){
                    case SWT.TRAVERSE_ESCAPE:
                    case SWT.TRAVERSE_ARROW_NEXT:
                        hidePopup();
                        break;
                    case SWT.TRAVERSE_RETURN:
                        hidePopup();
                        break;
                }
            }
        });

        // The same adapter is on the text label, the arrow label and the composite, so a left
        // click anywhere on the widget toggles the popup.
        label.addMouseListener(mouseDownAdapter);
        imageLabel.addMouseListener(mouseDownAdapter);
        this.addMouseListener(mouseDownAdapter);
    }

    /**
     * Only builds the parent shell listeners. showPopup registers them and hidePopup removes them.
     */
    private void parentShellListeners(){
        parentShellMouseDown = new MouseAdapter(){

            @Override
            public void mouseDown(MouseEvent e){
                if (e.button != 1)
                    return;

                hidePopup();
            }
        };

        parentShellMinimize = new ShellAdapter(){

            @Override
            public void shellIconified(ShellEvent e){
                hidePopup();
            }
        };
    }

    private void popupListeners(){
        popup.addShellListener(new ShellAdapter(){

            @Override
            public void shellActivated(ShellEvent e){
                // Read by the label's focus-lost handler to tell focus moving into the popup apart
                // from focus leaving the widget.
                popupActive = true;
            }

            @Override
            public void shellDeactivated(ShellEvent e){
                popupActive = false;
            }
        });
    }

    private void checkedListWrapperListeners(){

        mouseUpAdapter = new MouseAdapter(){

            @Override
            public void mouseUp(MouseEvent e){
                if (e.button != 1)
                    return;

                // A left-button release on the wrapper composite closes the popup.
                hidePopup();
            }
        };

        popupTableWrappingComposite.addMouseListener(mouseUpAdapter);
    }

    private void hidePopup(){
        // Uses the same isVisible guard as showPopup, so each registration is removed once and
        // repeated calls do nothing.
        if (popup.isVisible()){
            popup.setVisible(false);
            label.forceFocus();
            getParent().getShell().removeMouseListener(parentShellMouseDown);
            getParent().getShell().removeListener(SWT.Resize, hidePopupListener);
            getParent().getShell().removeListener(SWT.Move, hidePopupListener);
            getParent().getShell().removeShellListener(parentShellMinimize);
        }
    }

    private void showPopup(){
        if (!popup.isVisible()){
            // pack gives the wrapper its preferred size, and its height then sets the height of
            // the popup.
            popupTableWrappingComposite.pack();

            Rectangle canvasBounds = this.getBounds();
            // Places the popup directly below the widget, with the same width, in the parent's
            // coordinates. Example: bounds x=10, y=20, width=150, height=24 and a packed height of
            // 100 give (10, 44, 150, 100).
            Rectangle listBounds = new Rectangle(canvasBounds.x, canvasBounds.y + canvasBounds.height, canvasBounds.width, popupTableWrappingComposite.getBounds().height);
            popupTableWrappingComposite.setBounds(0, 0, listBounds.width, listBounds.height);

            // Display.map with a null target converts from the parent's coordinates to display
            // coordinates, which the top-level popup shell needs.
            Rectangle popupBounds = this.getDisplay().map(getParent(), null, listBounds);
            popup.setBounds(popupBounds);
            popup.setVisible(true);

            
            // These are registered only while the popup is shown, and each of these events closes
            // it through hidePopup.
            getParent().getShell().addMouseListener(parentShellMouseDown);
            getParent().getShell().addListener(SWT.Resize, hidePopupListener);
            getParent().getShell().addListener(SWT.Move, hidePopupListener);
            getParent().getShell().addShellListener(parentShellMinimize);
        }
    }

    public void add(String string){
        this.checkWidget();
        if (string == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        DropListItem item = new DropListItem(string, null);
        // Appending lets the new item take the current size as its index without reindexing the
        // others.
        item.setItemIndex(inputsArray.size());

        inputsArray.add(item);
        list.add(item);
    }

    public void add(String string, int index){
        this.checkWidget();
        if (string == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        DropListItem item = new DropListItem(string, null);
        // List.add throws IndexOutOfBoundsException for an index outside 0..size before the table
        // is touched. All items are then reindexed because the later ones shift by one.
        inputsArray.add(index, item);
        doArrayIndexing(inputsArray);
        list.insert(item, index);
    }

    public void add(DropListItem item){
        this.checkWidget();
        if (item == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        inputsArray.add(item);
        // Reindexes the whole list, so the item's index becomes its position and replaces any
        // index it had before.
        doArrayIndexing(inputsArray);
        list.add(item);
    }

    public void select(int index){
        this.checkWidget();
        // -1 empties currentlySelected, the checks, the row highlight and the label text.
        if (index == -1){
            currentlySelected.clear();
            list.setCheckedElements(new Object[0]);
            list.getTable().deselectAll();
            label.setText("");
            return;
        }

        // Checks the item and records it in currentlySelected without firing SWT.Selection. Other
        // out-of-range indexes are ignored, and an index that is already checked is added to
        // currentlySelected again.
        if (index >= 0 && index < inputsArray.size()){
            list.setChecked(inputsArray.get(index), true);
            currentlySelected.add(inputsArray.get(index));
            list.getTable().showSelection();
            label.setText(getSelectedItemsAsString());
        }
    }

    public void select(int[] indeces){
        if (indeces == null){
            select(-1);
            return;
        }

        // Each index is applied through select(int) in order, so a -1 clears everything before it:
        // [2, -1, 3] leaves only index 3 checked. A null array clears the selection.
        for (int i = 0; i < indeces.length; i++){
            select(indeces[i]);
        }
    }

    public int getItemCount(){
        this.checkWidget();
        return inputsArray.size();
    }

    public void addSelectionListener(SelectionListener listener){
        this.checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        TypedListener typedListener = new TypedListener(listener);
        // TypedListener turns the SWT.Selection events sent by notifyListeners into widgetSelected
        // calls. The event's data field carries the CheckedDropListSelectionChangedEventData.
        this.addListener(SWT.Selection, typedListener);
    }

    public void removeSelectionListener(SelectionListener listener){
        this.checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        // Removes the SWT.Selection registration that wraps this listener.
        this.removeListener(SWT.Selection, listener);
    }

    /**
     * Installed on the table once, at the first setGrayed(..., true) call, and then stays active
     * for every later grayed item.
     */
    Listener disableGrayedSelection = null;

    public void setGrayed(int index, boolean state){
        this.checkWidget();

        // An out-of-range index changes no item, but state true still installs the listener below.
        if (index >= 0 && index < inputsArray.size())
            list.setGrayed(inputsArray.get(index), state);

        /*
         * If an item becomes grayed, create an listener which prevents
         * the selection of grayed items by setting the event type to
         * SWT.None.
         */
        if (state && disableGrayedSelection == null){
            disableGrayedSelection = new Listener(){

                @Override
                public void handleEvent(Event event){
                    // SWT.CHECK in detail marks a checkbox click. For a grayed row the event is
                    // cancelled and the item is set back to checked, so grayed items stay checked.
                    if (event.detail == SWT.CHECK && ((TableItem) (event.item)).getGrayed()){
                        event.detail = SWT.NONE;
                        event.type = SWT.None;
                        event.doit = false;
                        ((TableItem) (event.item)).setChecked(true);
                    }
                }
            };
            list.getTable().addListener(SWT.Selection, disableGrayedSelection);
        }
    }

    /**
     * Creates the main widget layout.
     */
    private void createLayout(){
        // Two columns: the text label takes the spare width and the arrow image stays at the
        // right.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 1;
        setLayout(gridLayout);

        label = new Label(this, SWT.LEFT);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

        imageLabel = new Label(this, SWT.CENTER);
        imageLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        try{
            // Resolved from the shared plug-in bundle. If it cannot be read, the IOException is
            // logged, the arrow label stays empty and arrowImage stays null, which both dispose
            // paths check.
            URL url = new URL("platform:/plugin/com.zalsania.netproxy.shared/icons/arrow_black.gif");
            ImageData imageData;
            try (InputStream inputStream = url.openConnection().getInputStream()){
                imageData = new ImageData(inputStream);
            }
            /*
             * Just make the image transparent so that we don't need to override
             * the appearence drawing of the label, but we need to know the
             * background color under this widget's OS/SWT design used. My
             * solution is to set the label color to white and remove it from
             * the picture.
             *
             * We need to do this so that the arrow always blends with the
             * background because we don't know IN THIS CLASS on which background
             * the is pasted.
             */
            int blackPixel = imageData.palette.getPixel(new RGB(255, 255, 255));
            // The palette index of white becomes the transparent pixel.
            imageData.transparentPixel = blackPixel;

            // This image belongs to the widget and is disposed both in dispose and in the dispose
            // listener.
            arrowImage = new Image(this.getDisplay(), imageData);
            imageLabel.setImage(arrowImage);

        }catch(IOException ex){
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Creates the popup which holds the checkedlist.
     */
    private void createPopup(Composite parent){
        // A child of the parent's shell rather than of this composite, with no trim and kept on
        // top. It stays hidden until showPopup.
        popup = new Shell(parent.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        popup.setVisible(false);

        popupTableWrappingComposite = new Composite(popup, SWT.NONE);

        FillLayout fillLayout = new FillLayout();
        fillLayout.marginHeight = 1;
        fillLayout.marginWidth = 1;
        // The 1-pixel margins leave a thin border of the wrapper around the table.
        popupTableWrappingComposite.setLayout(fillLayout);

        list = CheckboxTableViewer.newCheckList(popupTableWrappingComposite, SWT.NONE);

        // inputsArray is always non-null here because the constructor assigns it before calling
        // createPopup. Later add() calls update the viewer directly as well as the model list.
        if (inputsArray != null){
            list.setLabelProvider(new LabelProvider());
            list.setContentProvider(new ArrayContentProvider());
            list.setInput(inputsArray);
        }
    }

    private String getSelectedItemsAsString(){
        this.checkWidget();
        /*
         * Joins all checked elements of the list, separated by " / ".
         */
        String result = "";

        if (list != null){
            for (int i = 0; i < list.getCheckedElements().length; i++){
                // Each element's toString is its item label. Checked A, B and C give "A / B / C",
                // and no checked items give an empty string.
                result += list.getCheckedElements()[i];
                if (i != list.getCheckedElements().length - 1)
                    result += " / ";
            }

            return result;
        }else{
            return result;
        }
    }

    private List<DropListItem> getSelectedItems(){
        this.checkWidget();

        // Keeps only DropListItem instances, in the table's checked order, as a new list on each
        // call.
        Object[] newChecked = list.getCheckedElements();

        List<DropListItem> newCheckedLst = new ArrayList<DropListItem>();

        for (Object o: newChecked){
            if (o instanceof DropListItem)
                newCheckedLst.add((DropListItem) o);
        }

        return newCheckedLst;
    }

    /**
     * Finds the item's position by identity, decrements the index of that item and of every later
     * one, then removes it. Example: A0, B1, C2 with B removed leaves A0, C1. The item must be
     * contained in lst.
     */
    private void remove(DropListItem item, List<DropListItem> lst){
        if (item == null || lst == null)
            return;

        int idx = -1;

        for (int i = 0; i < lst.size(); i++){
            if (item == lst.get(i))
                idx = i;

            if (idx != -1)
                lst.get(i).index--;
        }

        lst.remove(idx);
    }

    /**
     * Sets each item's index to its list position; a null list is left alone.
     */
    private void doArrayIndexing(List<DropListItem> input){
        if (input != null){
            for (int i = 0; i < input.size(); i++){
                input.get(i).index = i;
            }
        }else{
            return;
        }
    }
    
    /**
     * Two-way identity containment: true when every item of each list is in the other, ignoring
     * order and repeats. Example: [A, A, B] and [B, A] give true, [A] and [A, B] give false, and
     * two empty lists give true.
     */
    private boolean isEqualSelection(List<DropListItem> lst1, List<DropListItem> lst2){
        
        boolean allOfFirstFound = true;
        for (DropListItem item1 : lst1){
            boolean found = false;
            for (DropListItem item2 : lst2){
                if (item1 == item2){
                    found = true;
                    break;
                }
            }
            if (found == false){
                allOfFirstFound = false;
                break;
            }
        }

        boolean allOfSecondFound = true;
        for (DropListItem item2 : lst2){
            boolean found = false;
            for (DropListItem item1 : lst1){
                if (item2 == item1){
                    found = true;
                    break;
                }
            }
            if (found == false){
                allOfSecondFound = false;
                break;
            }
        }
        
        if (allOfFirstFound && allOfSecondFound)
            return true;
        else
            return false;
    }
}
