/*
 * Shows web pages in an embedded browser inside a modeless, resizable dialog that does not block
 * its caller on open. Callers open it first, then drive it through setUrl and the listener
 * methods, which need the browser that is created with the dialog area. The closed flag, set by
 * open and close, lets callers check whether the window is showing.
 */
package com.zalsania.netproxy.shared.assistant;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class HelpAssistantDialog extends Dialog {
  private Browser browser;
  /**
   * Starts true because nothing is shown until open is called.
   */
  private boolean closed = true;

  /**
   * Create the dialog.
   * @param parentShell
   */
  public HelpAssistantDialog(final Shell parentShell) {
    super(parentShell);
    setShellStyle(SWT.SHELL_TRIM | SWT.MODELESS | SWT.MIN | SWT.MAX) ;
    // With blocking off, open returns right after the shell appears.
    setBlockOnOpen(false);
  }

  @Override
  protected Point getInitialSize() {
    return new Point(500, 500);
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // The only button is Close, bound to the cancel id so that pressing it closes the dialog.
    createButton(parent, IDialogConstants.CANCEL_ID,
                 IDialogConstants.CLOSE_LABEL, false);
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    final Composite composite = (Composite) super.createDialogArea(parent);

    browser = new Browser(composite, SWT.NONE);
    // Fills and grabs in both directions so the browser resizes with the dialog.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    browser.setLayoutData(data);

    return composite;
  }

  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    // Matches the 500 by 500 initial size, so the window can grow but never shrink below it.
    newShell.setMinimumSize(new Point(500, 500));
    newShell.setText("netX Studio Help Assistant");
  }

  public void setUrl(final String url) {
    // The browser is null until createDialogArea runs, so this works only after open.
    browser.setUrl(url);
  }

  public void addLocationListener(final LocationListener listener) {
    browser.addLocationListener(listener);
  }

  public void removeLocationListener(final LocationListener listener) {
    browser.removeLocationListener(listener);
  }

  @Override
  public boolean close() {
    closed = true;
    return super.close();
  }

  @Override
  public int open() {
    // Set before super.open so isClosed is already false while the shell is built.
    closed = false;
    return super.open();
  }

  public boolean isClosed() {
    return closed;
  }

}
