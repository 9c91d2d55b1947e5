/*
 * Modal title-area dialog where the user picks a product from the NetProxy project and, for
 * EtherNet/IP products, one of the IO configurations the simulation manager offers. The
 * constructor injects the project manager, and createDialogArea builds two read-only combos and
 * calls init. Init fills the product combo, whose selection listener calls stopSimulation, hands
 * project and product to the shared NetICSimulationManager and refills the configuration combo.
 * Error messages drive the OK button through the setErrorMessage override, and okPressed writes
 * the chosen configuration back to the manager.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.Configuration;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectConfigurationDialog extends TitleAreaDialog
	{

	private Image titleImage;
	private ComboViewer cmbProduct;
	private ComboViewer cmbConfiguration;
	private List<IProduct> availableProducts = new ArrayList<IProduct>();
	private ISolutionProject project;
	private Composite mainComposite;
	/**
	 * True while an error message is shown; set only in setErrorMessage and read again when the
	 * button bar is created.
	 */
	private boolean errorShown;

	@Inject
	private INetProxyProjectManager projectManager;

	/**
	 * Assigned from NetICSimulationManager.getManager only inside the product selection listener,
	 * so it is set once a product selection event has fired.
	 */
	protected NetICSimulationManager manager;

	public SelectConfigurationDialog(Shell parentShell, ISolutionProject project)
		{
		super(parentShell);
		// Field injection fills projectManager here, before init reads it during dialog creation.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		this.project = project;
		}

	@Override
	public boolean close()
		{
		// The title image is created per dialog in createContents, so it is disposed here before
		// the shell closes.
		if (titleImage != null)
			{
			titleImage.dispose();
			}
		return super.close();
		}

	@Override
	protected Control createContents(Composite parent)
		{
		Control parentControl = super.createContents(parent);

		titleImage = new Image(Display.getCurrent(), 1, 1);
		setTitleImage(titleImage);
		setTitle("Configuration Selection");
		setMessage("Select configuration.");
		return parentControl;
		}

	@Override
	protected Point getInitialSize()
		{
		// Packing first lets the superclass derive its size from the laid-out controls; the result
		// keeps that width and is 70 pixels shorter.
		getShell().pack();
		Point initialSize = super.getInitialSize();
		return new Point(initialSize.x, initialSize.y - 70);
		}

	@Override
	protected void configureShell(Shell newShell)
		{
		super.configureShell(newShell);
		newShell.setText("Configuration Selection");
		}

	@Override
	protected Control createDialogArea(Composite parent)
		{
		Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);

		// The cast relies on the superclass giving the dialog area a GridLayout.
		GridLayout gridLayout = (GridLayout) dialogAreaComposite.getLayout();
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginHeight = 0;

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem hs = wb.getHelpSystem();
		hs.setHelp(dialogAreaComposite, "com.zalsania.netproxy.ui.addDeviceModelWizardHelp");

		mainComposite = new Composite(dialogAreaComposite, SWT.NONE);
		GridLayout gl_mainComposite = new GridLayout(2, false);
		gl_mainComposite.marginTop = 5;
		gl_mainComposite.marginRight = 5;
		gl_mainComposite.marginHeight = 0;
		gl_mainComposite.marginRight = 5;
		gl_mainComposite.marginLeft = 1;
		mainComposite.setLayout(gl_mainComposite);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Product selection
		Label lblProduct = new Label(mainComposite, SWT.NONE);
		lblProduct.setText("Product:");

		cmbProduct = new ComboViewer(mainComposite, SWT.READ_ONLY);
		GridData gd_cmbProduct = new GridData(GridData.FILL_HORIZONTAL);
		gd_cmbProduct.widthHint = 270;
		cmbProduct.getCombo().setLayoutData(gd_cmbProduct);

		// Configuration selection
		Label lblConfiguration = new Label(mainComposite, SWT.NONE);
		lblConfiguration.setText("Configuration:");

		cmbConfiguration = new ComboViewer(mainComposite, SWT.READ_ONLY);
		GridData gd_cmbConfiguration = new GridData(GridData.FILL_HORIZONTAL);
		gd_cmbConfiguration.widthHint = 270;
		cmbConfiguration.getCombo().setLayoutData(gd_cmbConfiguration);

		// Tab order is limited to the two combos, product first.
		mainComposite.setTabList(new Control[] { cmbProduct.getCombo(), cmbConfiguration.getCombo() });

		// Init runs before the button bar exists, so any setErrorMessage call it triggers finds no
		// OK button and only records errorShown.
		init();

		return dialogAreaComposite;
		}

	private void init()
		{
		// The product array is copied into availableProducts so it can be checked for emptiness
		// and indexed below.
		IProduct[] products = projectManager.getProject().getProductManager().getProducts();

		for (IProduct product : products)
			{
			availableProducts.add(product);
			}

		// Both combos can also receive plain String placeholders, which the label providers pass
		// on to the default text rendering.
		cmbProduct.setContentProvider(new ArrayContentProvider());
		cmbProduct.setLabelProvider(new LabelProvider()
			{
				@Override
				public String getText(Object element)
					{
					if (element instanceof IProduct)
						return ((IProduct) element).getName();
					return super.getText(element);
					}
			});

		cmbConfiguration.setContentProvider(new ArrayContentProvider());
		cmbConfiguration.setLabelProvider(new LabelProvider()
			{
				@Override
				public String getText(Object element)
					{
					if (element instanceof Configuration)
						return ((Configuration) element).getName();
					return super.getText(element);
					}
			});

		cmbProduct.addSelectionChangedListener(new ISelectionChangedListener()
			{
				public void selectionChanged(SelectionChangedEvent event)
					{
					// The manager is looked up again on every selection, and stopSimulation is
					// called before the product changes.
					SelectConfigurationDialog.this.manager = NetICSimulationManager.getManager();
					manager.stopSimulation();

					// Placeholder strings, such as the no-products text, also fire this listener;
					// they are not IProduct, so the configuration combo is left untouched.
					if (!(((StructuredSelection) event.getSelection()).getFirstElement() instanceof IProduct))
						return;
					IProduct product = ((IProduct) ((StructuredSelection) event.getSelection()).getFirstElement());
					// Only EtherNet/IP and PROFINET IO products are handled; any other protocol
					// replaces the configuration list with a disabled notice.
					if (product.getDeviceModel().getProtocol() == FieldbusProtocol.ETHERNET_IP || product.getDeviceModel().getProtocol() == FieldbusProtocol.PROFINET_IO)
						{
						try
							{
							manager.setProjectAndProduct(project, product);
							}
						catch (IOException e)
							{
							// If the manager throws IOException for this project and product, the
							// combo shows a single disabled message and the error keeps OK
							// disabled.
							String[] noMoreVariants = new String[] { "There isn't any configuration." };
							cmbConfiguration.setInput(noMoreVariants);
							cmbConfiguration.setSelection(new StructuredSelection(noMoreVariants[0]));
							cmbConfiguration.getCombo().setEnabled(false);

							setErrorMessage(noMoreVariants[0]);
							return;
							}
						// Example: an EtherNet/IP product with three configurations fills the
						// combo with all three and selects the first; a PROFINET IO product shows
						// only a disabled dash, because okPressed takes the first configuration
						// for that protocol.
						if (!manager.getConfigurations().isEmpty())
							{
							if (product.getDeviceModel().getProtocol() == FieldbusProtocol.PROFINET_IO)
								{
								String[] noMoreVariants = new String[] { "-" };
								cmbConfiguration.setInput(noMoreVariants);
								cmbConfiguration.setSelection(new StructuredSelection(noMoreVariants[0]));
								cmbConfiguration.getCombo().setEnabled(false);
								}
							else
								{
								cmbConfiguration.setInput(manager.getConfigurations().toArray());
								cmbConfiguration.setSelection(new StructuredSelection(manager.getConfigurations().get(0)));
								cmbConfiguration.getCombo().setEnabled(true);
								}
							// Clearing the error re-enables OK when the button already exists.
							setErrorMessage(null);
							}
						else
							{
							String[] noMoreVariants = new String[] { "There isn't any configuration." };
							cmbConfiguration.setInput(noMoreVariants);
							cmbConfiguration.setSelection(new StructuredSelection(noMoreVariants[0]));
							cmbConfiguration.getCombo().setEnabled(false);

							setErrorMessage(noMoreVariants[0]);
							}
						}
					else
						{
						String[] notSupportedProtocol = new String[] { "The protocol is not supported." };
						cmbConfiguration.setInput(notSupportedProtocol);
						cmbConfiguration.setSelection(new StructuredSelection(notSupportedProtocol[0]));
						cmbConfiguration.getCombo().setEnabled(false);

						setErrorMessage("The selected product has a protocol which is not supported.");
						return;
						}
					}
			});
		// With no products the listener never reaches a product, so the configuration combo gets
		// no input and is disabled here directly.
		if (availableProducts.isEmpty())
			{
			String[] noProtocols = new String[] { "There isn't any products found." };
			cmbProduct.setInput(noProtocols);
			cmbProduct.setSelection(new StructuredSelection(noProtocols[0]));
			cmbConfiguration.getCombo().setEnabled(false);
			cmbProduct.getCombo().setEnabled(false);

			setErrorMessage(noProtocols[0]);
			}
		else
			{
			cmbProduct.setInput(availableProducts.toArray());
			// Selecting the first product fires the listener, so opening the dialog with products
			// immediately loads that product's configurations.
			cmbProduct.setSelection(new StructuredSelection(availableProducts.get(0)));
			}
		}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
		{
		super.createButtonsForButtonBar(parent);

		// The OK state is set from what init already recorded, because errors reported during
		// createDialogArea had no button to disable.
		if (errorShown || manager.getConfigurations().isEmpty())
			{
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		}

	@Override
	public void setErrorMessage(String errorMessage)
		{
		// OK ends up enabled exactly when the message is null and the button exists, and disabled
		// for any non-null message.
		errorShown = errorMessage != null;
		if (errorMessage == null && getButton(IDialogConstants.OK_ID) != null)
			{
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
		else if (getButton(IDialogConstants.OK_ID) != null)
			{
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		super.setErrorMessage(errorMessage);
		}

	@Override
	protected void okPressed()
		{
		// PROFINET IO skips the disabled dash entry and uses the manager's first configuration;
		// other protocols take the configuration object selected in the combo.
		if (((IProduct) ((StructuredSelection) cmbProduct.getSelection()).getFirstElement()).getDeviceModel().getProtocol() == FieldbusProtocol.PROFINET_IO)
			manager.setIoConfiguration(manager.getConfigurations().get(0));
		else
			manager.setIoConfiguration((Configuration) ((StructuredSelection) cmbConfiguration.getSelection()).getFirstElement());

		super.okPressed();
		}

	}
