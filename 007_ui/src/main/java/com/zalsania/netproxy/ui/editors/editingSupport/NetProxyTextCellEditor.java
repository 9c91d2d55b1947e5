package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Base text cell editor which reports validation errors in a tooltip.
 */
public class NetProxyTextCellEditor extends TextCellEditor
{
	public final static String KEY_ID = "ID";
	public final static String CELL_EDITOR = "NetProxyTextCellEditor";
	
	private Listener textValidationErrorListener;
	private ToolTip toolTip;
	protected boolean enterActivated = false;
	protected boolean charActivated = false;
	protected char initChar = 'a';
	
	/**
	 * Creates a new NetProxyTextCellEditor.
	 */
	public NetProxyTextCellEditor()
	{
		init();
	}
	
	/**
	 * Creates a new NetProxyTextCellEditor.
	 */
	public NetProxyTextCellEditor(Composite parent, int style)
	{
		super(parent, style);
		init();
	}
	
	/**
	 * Creates a new NetProxyTextCellEditor.
	 */
	public NetProxyTextCellEditor(Composite parent)
	{
		super(parent);
		init();
	}
	
	/**
	 * Removes the minimum height of the editor.
	 */
	@Override
	public CellEditor.LayoutData getLayoutData()
	{
	    CellEditor.LayoutData data = super.getLayoutData();
	    // Zero lets the editor fit rows lower than the editor's default height.
	    data.minimumHeight = 0;
	    return data;
	}
	
	/**
	 * Adds a verification listener to the text control of the cell editor.
	 * @param verifyListener
	 */
	public void setVerifyListener(VerifyListener verifyListener)
	{
		text.addVerifyListener(verifyListener);
	}
	
	/**
	 * Does nothing while the text control does not exist. The tag under KEY_ID lets other code
	 * recognise controls belonging to this editor.
	 */
	private void init()
    {
    	if (text == null)
    		return;
    	toolTip = new ToolTip(text.getShell(), SWT.BALLOON);
    	text.addListener(CustomEvents.VALIDATION_FAILED, getTextValidationErrorListener());
    	text.setData(KEY_ID, CELL_EDITOR);
    }
    
    /**
     * Make sure the text is selected, when the editor is activated.
     */
    @Override
    protected void doSetFocus()
    {
    	if (text != null)
    	{
    		text.setFocus();
    		
    		/* Keep character */
    		if (this.charActivated)
    			text.setText(Character.toString(initChar));
    		
    		// Mouse or F2 activation selects everything so new input overwrites it. Enter or typed
    		// activation puts the caret at the end.
    		if (!enterActivated && !charActivated)
    		{
    			text.setSelection(0, text.getText().length());
    		}
    		else
    		{
    			text.setSelection(text.getText().length());
    		}
    	}
    }
    
    @Override
	protected void keyReleaseOccured(KeyEvent keyEvent) 
	{
		// F2 finishes editing of the cell
		if (keyEvent.keyCode == SWT.F2) 
		{
			// Commits the value and closes the editor, the same as Enter.
			handleDefaultSelection(null);
		}

		super.keyReleaseOccured(keyEvent);
	}
    
    @Override
	public void activate(ColumnViewerEditorActivationEvent activationEvent) 
	{
		this.enterActivated = activationEvent.keyCode == SWT.CR || activationEvent.keyCode == SWT.KEYPAD_CR;
		
		// SWT reports letter keys as lowercase key codes, so Shift+A gives keyCode 'a' and
		// character 'A'. initChar keeps the actual character. Other keys do not count as typed
		// activation.
		this.charActivated = (activationEvent.keyCode >= 'a' && activationEvent.keyCode <= 'z') || (activationEvent.keyCode >= '0' && activationEvent.keyCode <= '9');
		
		if (this.charActivated)
			this.initChar = activationEvent.character;
		
		if (activationEvent.getSource() instanceof ViewerCell)
    	{
			ViewerCell cell = (ViewerCell) activationEvent.getSource();
			
			// Matches the text colour of the cell being edited.
			text.setForeground(cell.getForeground());
    	}
		
		super.activate(activationEvent);
	}
    
    @Override
    public void deactivate()
    {
    	super.deactivate();
    	// Hides the error balloon so it does not outlive the editor.
    	if (this.toolTip != null)
    		this.toolTip.setVisible(false);
    }
    
    @Override
    public void dispose()
    {
    	// Works because the listener is cached, so the same instance that was added is removed.
    	if (text != null)
    		text.removeListener(CustomEvents.VALIDATION_FAILED, getTextValidationErrorListener());
    	if (this.toolTip != null && !this.toolTip.isDisposed())
    		this.toolTip.dispose();
    	super.dispose();
    }
    
    /**
     * @return a listener for reporting validation errors.
     */
    private Listener getTextValidationErrorListener()
    {
    	if (this.textValidationErrorListener == null)
    	{
    		this.textValidationErrorListener = new Listener()
    		{
    			@Override
    			public void handleEvent(Event e)
    			{
					// Only non-OK statuses raised on a Text control are shown. Events from
					// StyledText are ignored.
					if (e != null && e.widget instanceof Text && e.data != null && e.data instanceof IStatus && !((IStatus)e.data).isOK() && toolTip != null)
					{
						/* Notify user about validation error */
						Text actionWidget = (Text) e.widget;
						Point loc = actionWidget.getParent().toDisplay(actionWidget.getLocation());
						toolTip.setMessage(((IStatus) e.data).getMessage());
						// Centred under the control: at display (100,200), size 80x20 and border
						// 1, the balloon goes to (139,220).
						toolTip.setLocation(loc.x + actionWidget.getSize().x / 2 - actionWidget.getBorderWidth(), loc.y + actionWidget.getSize().y);
						toolTip.setVisible(true);
						toolTip.setAutoHide(true);
						
					}
    			}
    		};
    	}
    	return this.textValidationErrorListener;
    }
}
