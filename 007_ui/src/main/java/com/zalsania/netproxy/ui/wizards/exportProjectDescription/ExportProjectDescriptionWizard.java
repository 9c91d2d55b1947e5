/*
 * Exports the open project as one HTML file. init loads the HTML providers from the extension
 * registry and sorts them by order number. addPages passes the sorted array to the single page.
 * performFinish merges the main template with each provider's style and body content, then lets
 * each provider fill the merged document with the tree elements the user checked. It writes the
 * result to the chosen folder and can open it in the external browser. The htmlProviders array is
 * read by addPages, mergeTemplates and performFinish, so init must run before them.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider.IHTMLProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents a UI wizard to export the project information into a HTML page.
 * 
 */
public class ExportProjectDescriptionWizard extends Wizard implements IExportWizard {

  /**
   * Created lazily by getDefaultPageImage and released in dispose.
   */
  private Image defaultPageImage = null;
  private ExportProjectDescriptionWizardPage wizardPage;

  // Dialog setting section name
  public static final String SETTINGS_SECTION = "ExportProjectDescriptionWizard";

  /**
   * Section of the plug-in's dialog settings that keeps the destination folder and the
   * open-in-browser flag between runs of the wizard.
   */
  private IDialogSettings wizardSettings;

  /**
   * Set by the manual injection in the constructor. It can be null, which addPages checks before
   * it builds the page.
   */
  @Inject
  private INetProxyProjectManager projectManager;

  // Hint: This wizard is not NewWizard and has therefore no own selection.

  @Inject
  private IExtensionRegistry registry;

  /**
   * Sorted ascending by order number. That order decides where each provider's style and body
   * content lands in the merged page, and the order in which providers fill it. It is left empty
   * if a provider cannot be created.
   */
  private IHTMLProvider[] htmlProviders;

  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * Constructor
   */
  public ExportProjectDescriptionWizard() {
    super();

    // Manual injection
    ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

    // Access to dialog settings
    IDialogSettings masterSettings = NetProxyPlugin.getDefault().getDialogSettings();

    // Reuses the section from an earlier run, or creates it on first use, so values saved by
    // performFinish are found again.
    this.wizardSettings = masterSettings.getSection(SETTINGS_SECTION);
    if (this.wizardSettings == null) {
      this.wizardSettings = masterSettings.addNewSection(SETTINGS_SECTION);
    }

    // WizardPage.getDialogSettings delegates to the wizard, so the page reads its initial folder
    // and checkbox state from this section.
    this.setDialogSettings(this.wizardSettings);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // check extension point to see if any parser / provider is available
    IConfigurationElement[] config = registry.getConfigurationElementsFor("com.zalsania.netproxy.ui.htmlProvider");
    // Any provider that fails to load ends the loop. The exception is logged and htmlProviders
    // is left empty.
    try {
      List<IHTMLProvider> list = new ArrayList<IHTMLProvider>();
      for (IConfigurationElement elem : config) {
        // Instantiates the class named in each contribution's class attribute. If any contribution
        // throws, control jumps to the catch, so providers created before it are dropped too.
        final IHTMLProvider htmlProvider = (IHTMLProvider)elem.createExecutableExtension("class");
        list.add(htmlProvider);
      }
      // sort them by order number
      list.sort(new Comparator<IHTMLProvider>() {
        @Override
        public int compare(IHTMLProvider o1, IHTMLProvider o2) {
          // Sorts ascending. For example, providers with order 10 and 5 give 10 - 5 = 5, so the
          // provider with order 5 comes first.
          return o1.getOrderNumber() - o2.getOrderNumber();
        }
      });

      this.htmlProviders = list.toArray(new IHTMLProvider[0]);
    } catch (CoreException x) {
      logger.log(Level.SEVERE, x.getMessage(), x);
      this.htmlProviders = new IHTMLProvider[0];
    }
  }

  public Image getDefaultPageImage() {
    if (this.defaultPageImage == null) {
      // A 1x1 placeholder image bound to the current display; it is created only once per wizard.
      this.defaultPageImage = new Image(Display.getCurrent(), 1, 1);
    }
    return this.defaultPageImage;
  }

  @Override
  public String getWindowTitle() {
    return ExportProjectDescriptionMessages.EXPORT_PROJECT_WIZARD_WINDOW_TITLE;
  }

  @Override
  public void createPageControls(Composite pageContainer) {
    super.createPageControls(pageContainer);
    // Deferred to the event loop so the size it reads is the one the shell has after its pages are
    // laid out. The user then cannot shrink the shell below that size.
    getShell().getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        getShell().setMinimumSize(getShell().getSize());
      }
    });
  }

  @Override
  public boolean performFinish() {

    String filePath = this.wizardPage.getDestinationFolder();
    boolean openInBrowser = this.wizardPage.getOpenInBrowserChecked();

    // Saved before the export starts, so the next run pre-fills these values even if writing
    // fails.
    this.getDialogSettings().put(ExportProjectDescriptionWizardPage.SETTING_FOLDER, filePath);
    this.getDialogSettings().put(ExportProjectDescriptionWizardPage.SETTING_OPEN_BROWSER, openInBrowser);

    String projectName = this.projectManager.getProject().getWorkspaceProject().getName();
    // For example, folder /home/u and project demo give /home/u/demo.html. Any file already at
    // that path is replaced by the transform.
    File file = new File(filePath, projectName + ".html");

    try {

      Document finalDocument = mergeTemplates();

      // let every provider fill in its html
      for (IHTMLProvider htmlProvider : htmlProviders) {
        // Every provider receives the same merged document and the same checked tree data, in
        // sorted provider order.
        htmlProvider.fillHTML(finalDocument, this.wizardPage.getCheckedElements());
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.METHOD, "html");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // The output is serialized as HTML and indented by two spaces. The indent amount uses the
      // Xalan property key, which the JDK's built-in transformer accepts.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(2));

      StreamResult result = new StreamResult(file);
      // Only the root element and its subtree are serialized.
      DOMSource source = new DOMSource(finalDocument.getDocumentElement());
      transformer.transform(source, result);

      // The file is already written at this point; the browser opens only when the page's checkbox
      // is selected.
      if (!openInBrowser) {
        return true; // --- Return early ----
      }

      URL url = file.toURI().toURL();
      IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
      browser.openURL(url);

    } catch (TransformerException | PartInitException | MalformedURLException x) {
      logger.log(Level.SEVERE, x.getMessage(), x);
      return false;
    }

    return true;
  }

  @Override
  public void addPages() {

    // Without a project manager or an open project no page is added, so the wizard has nothing to
    // finish.
    if (this.projectManager == null || this.projectManager.getProject() == null) {
      return;
    }

    this.wizardPage = new ExportProjectDescriptionWizardPage(this.projectManager.getProject(), htmlProviders);
    addPage(this.wizardPage);
  }

  /**
   * merge all the templates into one single HTML page
   * 
   * @return the new page
   */
  private Document mergeTemplates() {
    // Initializing document builder (used to parse html templates)
    DocumentBuilderFactory docFactory = null;
    DocumentBuilder docBuilder = null;
    try {
      docFactory = DocumentBuilderFactory.newInstance();
      // Turns off resolving external general entities while the HTML templates are parsed.
      docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilder = docFactory.newDocumentBuilder();
      // Get the html template for NetProxy project
      URL templateUrl =
          new URL("platform:/plugin/com.zalsania.netproxy.ui/htmlTemplates/mainExportTemplate.html");

      // Parse the main html template
      final Document mergedTemplate;
      // try-with-resources closes the template stream once it has been parsed.
      try (InputStream templateFileInputStream = templateUrl.openStream()) {
        mergedTemplate = docBuilder.parse(templateFileInputStream);
      }

      // Iterate over each IHTMLProvider and add the body and style
      // sections to the merged html document
      // Get the main template's <head> style section node
      Element styleTo = getStyleElement(mergedTemplate, true);
      // Body content from each provider is appended here in provider order, after what the main
      // template already holds.
      Element bodyTo = (Element)mergedTemplate.getElementsByTagName("body").item(0);
      for (IHTMLProvider provider : htmlProviders) {
        Document template = provider.getTemplate();
        // Looks up the style element without creating one, so a provider template without a head
        // or style element adds no styles.
        Element styleFrom = getStyleElement(template);
        if (styleFrom != null) {
          NodeList list = styleFrom.getChildNodes();
          for (int j = 0; j < list.getLength(); j++) {
            // importNode makes a deep copy owned by the merged document. A node from the
            // provider's own Document cannot be appended to another document directly.
            styleTo.appendChild(mergedTemplate.importNode(list.item(j), true));
          }
        }

        Element bodyFrom = (Element)template.getElementsByTagName("body").item(0);
        if (bodyFrom != null) {
          NodeList list = bodyFrom.getChildNodes();
          for (int j = 0; j < list.getLength(); j++) {
            bodyTo.appendChild(mergedTemplate.importNode(list.item(j), true));
          }
        }
      }
      return mergedTemplate;
    } catch (ParserConfigurationException | SAXException | IOException x) {
      logger.log(Level.SEVERE, x.getMessage(), x);
      return null;
    }
  }

  /**
   * Returns the first style element that is a direct child of the first head element. With create
   * true, a missing head or style is added, so the caller always gets a target. With create false,
   * it returns null when either is absent.
   */
  private Element getStyleElement(Document doc, boolean create) {
    Element head = (Element)doc.getElementsByTagName("head").item(0);
    if (head == null) {
      if (create == false) {
        return null;
      }
      // there is no <head></head>, so we are going to add one
      Element tmp = doc.createElement("head");
      head = (Element)doc.insertBefore(tmp, doc.getFirstChild());
    }
    Element style = null;
    NodeList list = head.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      // Only direct children of head are checked, and the first style element found is used.
      if (list.item(i).getNodeName().equals("style")) {
        style = (Element)list.item(i);
        break;
      }
    }
    if (create && style == null) {
      style = doc.createElement("style");
      head.appendChild(style);
    }
    return style;
  }

  /**
   * Lookup-only form, used for provider templates, which are never modified.
   */
  private Element getStyleElement(Document doc) {
    return this.getStyleElement(doc, false);
  }

  @Override
  public void dispose() {
    // The image exists only if getDefaultPageImage was called, so it may still be null here.
    if (defaultPageImage != null) {
      defaultPageImage.dispose();
    }
    super.dispose();
  }
}
