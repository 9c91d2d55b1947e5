/*
 * Builds the workbench welcome page from links that other plug-ins contribute. The constructor
 * reads every contribution of the welcome-page-addition extension point and appends its
 * new-project, open-project and example links to three lists. createPartControl then lays those
 * lists out inside a scrolling form: a header strip, a left column of headings and links, and a
 * fixed help column on the right. Activating a contributed link calls its execute method, the
 * header links close the intro, and the help link opens workbench help. The lists must be filled
 * before createPartControl runs, and setFocus needs the form that createPartControl creates.
 */
package com.zalsania.solutionmanager.welcomepage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.part.IntroPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class NetXStudioIntro extends IntroPart {

	/**
	 * One toolkit shared by all instances, created when the class loads with the display of the
	 * loading thread; Display.getCurrent() returns null off the UI thread, so the class must first
	 * load on the UI thread.
	 */
	private static final FormToolkit formToolkit = new FormToolkit(Display.getCurrent());
	/**
	 * Header background color owned by this instance; dispose() releases it.
	 */
	private Color headerColor = new Color(Display.getCurrent(), 143,150,155);
	
	private Form form;
	private Hyperlink lnkWorkbenchText;
	@Inject IWelcomePageManager welcomePageManager; 
	
	/**
	 * Filled by the constructor in registry order and then in each contribution's own list order;
	 * createPartControl draws the links in that same order.
	 */
	List<IIntroLink> examples = new ArrayList<IIntroLink>();
	List<IIntroLink> startProjectLinks = new ArrayList<IIntroLink>();
	List<IIntroLink> openProjectLinks = new ArrayList<IIntroLink>();
	
	/**
	 * Instantiates each extension's "class" attribute as an IWelcomePageAddition and appends
	 * whatever lists it returns. A CoreException ends the loop, so contributions after the failing
	 * one add nothing, while links gathered earlier stay.
	 */
	public NetXStudioIntro(){
		
		final IExtensionRegistry reg = Platform.getExtensionRegistry();
        final IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.zalsania.solutionmanager.welcomepageaddition");
        try{
	        for(IConfigurationElement elem : elements) {
	            // A class that does not implement IWelcomePageAddition throws ClassCastException,
	            // which the catch below does not handle.
	            final IWelcomePageAddition welcomePageAddition = (IWelcomePageAddition)elem.createExecutableExtension("class");
	            // A null list means the contribution adds nothing to that section; each getter is
	            // called twice, once for the check and once for the copy.
	            if(welcomePageAddition.getNewProjectLinks() != null){
	            	startProjectLinks.addAll(welcomePageAddition.getNewProjectLinks());
	            }
	            if(welcomePageAddition.getOpenProjectLinks() != null){
	            	openProjectLinks.addAll(welcomePageAddition.getOpenProjectLinks());
	            }
	            if(welcomePageAddition.getExampleLinks() != null){
	            	examples.addAll(welcomePageAddition.getExampleLinks());
	            }
	        }
        }
        catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	private FormToolkit getFormToolkit() {
		return formToolkit;
	}

	@Override
	public void standbyStateChanged(boolean standby) {
		
	}
	
	@Override
	public void createPartControl(Composite parent) {
		
		form = getFormToolkit().createForm(parent);
		// FillLayout makes the scrolled composite cover the whole form body.
		form.getBody().setLayout(new FillLayout());
		
		ScrolledComposite container = new ScrolledComposite(form.getBody(), SWT.H_SCROLL | SWT.V_SCROLL | SWT.TRANSPARENT);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		container.setExpandHorizontal(true);
		container.setExpandVertical(true);
		container.setLayout(new FormLayout());
		getFormToolkit().paintBordersFor(container);
		// Below 960x860 pixels the content keeps this size and scroll bars appear; the expand
		// flags stretch it to fill any larger viewport.
		container.setMinSize(new Point(960,860));
		
		Composite mainComposite = new Composite(container, SWT.TRANSPARENT);
		mainComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		mainComposite.setLayout(new FormLayout());
		FormData fd_mainComposite = new FormData();
		fd_mainComposite.bottom = new FormAttachment(100, 0);
		fd_mainComposite.right = new FormAttachment(100);
		fd_mainComposite.top = new FormAttachment(0, 0);
		fd_mainComposite.left = new FormAttachment(0);
		mainComposite.setLayoutData(fd_mainComposite);
		getFormToolkit().paintBordersFor(mainComposite);
		
		// Makes mainComposite the scrolled child. Every control below is placed in mainComposite
		// with FormLayout attachments.
		container.setContent(mainComposite);
		
		Composite headerComposite = new Composite(mainComposite, SWT.NONE);
		headerComposite.setLayout(new FormLayout());
		
		FormData fd_headerComposite = new FormData();
		// Header strip is 62 pixels tall and spans the full width. The welcome title is attached
		// below it, so the rest of the page hangs from its bottom edge.
		fd_headerComposite.bottom = new FormAttachment(0, 62);
		fd_headerComposite.right = new FormAttachment(100);
		fd_headerComposite.top = new FormAttachment(0);
		fd_headerComposite.left = new FormAttachment(0);
		headerComposite.setLayoutData(fd_headerComposite);
		headerComposite.setBackground(headerColor);
		formToolkit.paintBordersFor(headerComposite);
		
		Label lblLogo = new Label(headerComposite, SWT.TRANSPARENT);
		FormData fd_lblLogo = new FormData();
		fd_lblLogo.bottom = new FormAttachment(0, 62);
		fd_lblLogo.top = new FormAttachment(0, 0);
		fd_lblLogo.left = new FormAttachment(0, 0);
		
		lblLogo.setLayoutData(fd_lblLogo);
		lblLogo.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/netXstudioLogo2016.png"));
		lblLogo.setBackground(headerColor);
		
		// Image link in the header's top-right corner. Hovering over it recolors the text link,
		// not the image, so the image and the text act as one button.
		final ImageHyperlink imglnkWorkbenchImage = new ImageHyperlink(headerComposite, SWT.NONE);
		imglnkWorkbenchImage.setBackground(headerColor);
		FormData fd_imglnkWorkbenchImage = new FormData();
		fd_imglnkWorkbenchImage.top = new FormAttachment(0, 5);
		fd_imglnkWorkbenchImage.right = new FormAttachment(100, -25);
		imglnkWorkbenchImage.setLayoutData(fd_imglnkWorkbenchImage);
		imglnkWorkbenchImage.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/switch_workbench.png"));
		imglnkWorkbenchImage.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// lnkWorkbenchText is assigned later in this method, but the listener only runs
				// after createPartControl returns, so the field is set by then.
				lnkWorkbenchText.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW));
				super.mouseEnter(e);
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lnkWorkbenchText.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				super.mouseExit(e);
			}
		});
		imglnkWorkbenchImage.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				closeIntroPage();
			}
		});
		
		// Text link sits 5 pixels above the header's bottom and 10 pixels from its right edge. It
		// sets the same colors as the image link on hover and also closes the intro.
		lnkWorkbenchText = new Hyperlink(headerComposite, SWT.NONE);
		lnkWorkbenchText.setText(NetXStudioIntroPageMessages.WORKBENCH);
		lnkWorkbenchText.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lnkWorkbenchText.setBackground(headerColor);
		FormData fd_lnkWorkbenchText = new FormData();
		fd_lnkWorkbenchText.bottom = new FormAttachment(100, -5);
		fd_lnkWorkbenchText.right = new FormAttachment(100, -10);
		lnkWorkbenchText.setLayoutData(fd_lnkWorkbenchText);
		lnkWorkbenchText.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lnkWorkbenchText.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW));
				super.mouseEnter(e);
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lnkWorkbenchText.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				super.mouseExit(e);
			}
		});
		lnkWorkbenchText.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				closeIntroPage();
			}
		});
		
		Label lblZalsaniaLogo = new Label(mainComposite, SWT.NONE);
		lblZalsaniaLogo.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		FormData fd_lblZalsaniaLogo = new FormData();
		// Logo pinned 70 pixels in from the bottom-right corner of mainComposite.
		fd_lblZalsaniaLogo.bottom = new FormAttachment(100, -70);
		fd_lblZalsaniaLogo.right = new FormAttachment(100, -70);
		lblZalsaniaLogo.setLayoutData(fd_lblZalsaniaLogo);
		lblZalsaniaLogo.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/logo_zalsania.png"));
		
		Label lblWelcomeTo = new Label(mainComposite, SWT.NONE);
		lblWelcomeTo.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		lblWelcomeTo.setFont(SWTResourceManager.getFont("Segoe UI", 20, SWT.NORMAL));
		FormData fd_lblWelcomeTo = new FormData();
		// Title sits 30 pixels below the header. Both column headings attach 53 pixels below it,
		// so the left column (x=119) and the help column (x=580) start at the same height.
		fd_lblWelcomeTo.top = new FormAttachment(headerComposite, 30);
		fd_lblWelcomeTo.left = new FormAttachment(0, 58);
		lblWelcomeTo.setLayoutData(fd_lblWelcomeTo);
		lblWelcomeTo.setText(NetXStudioIntroPageMessages.WELCOME_TO_STRING);

		
		CLabel lblNetxSolutions = new CLabel(mainComposite, SWT.NONE);
		lblNetxSolutions.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		lblNetxSolutions.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/new_solution_big.png"));
		lblNetxSolutions.setFont(SWTResourceManager.getFont("Segoe UI", 17, SWT.NORMAL));
		lblNetxSolutions.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblNetxSolutions = new FormData();
		fd_lblNetxSolutions.left = new FormAttachment(0, 119);
		fd_lblNetxSolutions.top = new FormAttachment(lblWelcomeTo, 53);
		lblNetxSolutions.setLayoutData(fd_lblNetxSolutions);
		lblNetxSolutions.setText(NetXStudioIntroPageMessages.NETX_SOLUTIONS);
		
		// Each new link attaches 16 pixels below prevControl and then becomes the next
		// prevControl, which builds a vertical stack. With two start links and one open link, the
		// first start link goes under the solutions heading, the second under it, and the open
		// link under the second, with no heading of its own.
		Control prevControl = lblNetxSolutions;
		

		for (final IIntroLink link : startProjectLinks) {
			ImageHyperlink mghprlnk = formToolkit.createImageHyperlink(mainComposite, SWT.NONE);
			mghprlnk.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			mghprlnk.setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
			// An image is optional; without one, the link shows only its text.
			if (link.getImage()!=null) {
				mghprlnk.setImage(link.getImage());
			}
			mghprlnk.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// The link object captured by this listener is the one from this iteration, so
					// each widget runs its own link.
					link.execute();
				}
			});
			FormData fd_mghprlnk = new FormData();
			fd_mghprlnk.top = new FormAttachment(prevControl, 16);
			// Links are indented to x=181, to the right of the heading's x=119.
			fd_mghprlnk.left = new FormAttachment(0, 181);
			mghprlnk.setLayoutData(fd_mghprlnk);
			formToolkit.paintBordersFor(mghprlnk);
			mghprlnk.setText(link.getText());
			prevControl = mghprlnk;
		}
		
		for (final IIntroLink link : openProjectLinks) {
			ImageHyperlink mghprlnk = formToolkit.createImageHyperlink(mainComposite, SWT.NONE);
			mghprlnk.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			mghprlnk.setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
			if (link.getImage()!=null) {
				mghprlnk.setImage(link.getImage());
			}
			mghprlnk.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					link.execute();
				}
			});
			FormData fd_mghprlnk = new FormData();
			fd_mghprlnk.top = new FormAttachment(prevControl, 16);
			fd_mghprlnk.left = new FormAttachment(0, 181);
			mghprlnk.setLayoutData(fd_mghprlnk);
			formToolkit.paintBordersFor(mghprlnk);
			mghprlnk.setText(link.getText());
			prevControl = mghprlnk;
		}
		
		CLabel lblExamples = new CLabel(mainComposite, SWT.NONE);
		lblExamples.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		lblExamples.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/example_solution_big.png"));
		lblExamples.setText(NetXStudioIntroPageMessages.NETX_EXAMPLES);
		lblExamples.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblExamples.setFont(SWTResourceManager.getFont("Segoe UI", 17, SWT.NORMAL));
		FormData fd_lblExamples = new FormData();
		// Gap of 56 pixels below the last project link, or below the solutions heading when both
		// lists are empty.
		fd_lblExamples.top = new FormAttachment(prevControl, 56);
		fd_lblExamples.left = new FormAttachment(0, 119);
		lblExamples.setLayoutData(fd_lblExamples);
		
		prevControl = lblExamples;
		
		// Same stacking as above, restarted under the examples heading, with a 179-pixel indent.
		for (final IIntroLink example : examples) {
			ImageHyperlink  mghprlnkExample = formToolkit.createImageHyperlink(mainComposite, SWT.NONE);
			mghprlnkExample.setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
			mghprlnkExample.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));;
			formToolkit.paintBordersFor(mghprlnkExample);
			mghprlnkExample.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					example.execute();
				}
			});
			FormData fd_mghprlnkExample = new FormData();
			fd_mghprlnkExample.top = new FormAttachment(prevControl, 16);
			fd_mghprlnkExample.left = new FormAttachment(0, 179);
			mghprlnkExample.setLayoutData(fd_mghprlnkExample);
			if (example.getImage()!=null) {
				mghprlnkExample.setImage(example.getImage());
			}
			mghprlnkExample.setText(example.getText());
			prevControl = mghprlnkExample;
		}
		
		CLabel lblHelp = new CLabel(mainComposite, SWT.NONE);
		lblHelp.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/help_big.png"));
		lblHelp.setText(NetXStudioIntroPageMessages.NETX_HELP_LABEL);
		lblHelp.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblHelp.setFont(SWTResourceManager.getFont("Segoe UI", 17, SWT.NORMAL));
		lblHelp.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		FormData fd_lblHelp = new FormData();
		// The help column is placed from the title alone, so the number of contributed links never
		// moves it.
		fd_lblHelp.top = new FormAttachment(lblWelcomeTo, 53);
		fd_lblHelp.left = new FormAttachment(0, 580);
		lblHelp.setLayoutData(fd_lblHelp);
		
		ImageHyperlink mghprlnkHelp = formToolkit.createImageHyperlink(mainComposite, SWT.NONE);
		mghprlnkHelp.setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
		mghprlnkHelp.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		formToolkit.paintBordersFor(mghprlnkHelp);
		mghprlnkHelp.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Opens the workbench help contents.
				PlatformUI.getWorkbench().getHelpSystem().displayHelp();
			}
		});
		FormData fd_mghprlnkHelp = new FormData();
		fd_mghprlnkHelp.top = new FormAttachment(lblHelp, 16);
		fd_mghprlnkHelp.left = new FormAttachment(0, 620);
		mghprlnkHelp.setLayoutData(fd_mghprlnkHelp);
		mghprlnkHelp.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/help_contents.png"));
		mghprlnkHelp.setText(NetXStudioIntroPageMessages.NETX_HELP_CONTENTS);
	}

	@Override
	public String getTitle() {
		// Tab title is a fixed literal, not taken from the message bundle.
		return "Welcome";
	}

	@Override
	public Image getTitleImage() {
		return ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/netxstudio_solution.gif");
	}

	@Override
	public void setFocus() {
		// form exists only after createPartControl, so calling this earlier throws
		// NullPointerException.
		form.setFocus();
	}

	@Override
	public void dispose() {
		// Only the color this instance created is disposed. The static toolkit and the images from
		// ResourceManager are not released here.
		headerColor.dispose();
		super.dispose();
	}
	
	/**
	 * Closes whatever intro part the workbench intro manager currently holds. Both header links
	 * call this.
	 */
	private void closeIntroPage(){
		IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
		IIntroPart intro = introManager.getIntro();
		introManager.closeIntro(intro);
	}
}
