package com.zalsania.usermanagement.core.persistance.internal;

import com.zalsania.common.util.PasswordUtil;
import com.zalsania.usermanagement.core.model.IUserAccount;
import com.zalsania.usermanagement.core.model.IUserAccountManager;
import com.zalsania.usermanagement.core.model.internal.UserAccount;
import com.zalsania.usermanagement.core.model.internal.UserAccountManager;
import com.zalsania.usermanagement.core.persistance.IPersistanceManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads the active project's user accounts from XML and writes them back whenever the account
 * manager reports a change. It follows the project manager, so a project switch detaches from the
 * old account manager, then reloads and reattaches.
 */
public class PersistanceManager implements IPersistanceManager {

    /**
     * User accounts XML project and file structure:
     * 
     * <pre>
     *  - xml root element ('Accounts')
     *       - user account (username, password, roles, flags)
     *       - user account...
     * </pre>
     */

    /**
     * root element in the user accounts xml file
     */
    private static final String USER_ACC_ROOT_NODE_NAME = "Accounts";

    /**
     * Node of user account in the xml file
     */
    private static final String USER_ACCOUNT_NODE_NAME = "UserAccount";

    /**
     * Attribute of user account in the xml file
     */
    private static final String USER_ACCOUNT_USERNAME = "username";

    /**
     * Attribute of user account in the xml file
     */
    private static final String USER_ACCOUNT_PASSWORD = "password";

    /**
     * Attribute of user account in the xml file
     */
    private static final String USER_ACCOUNT_ROLE = "roles";

    /**
     * Attribute of user account in the xml file
     */
    private static final String USER_ACCOUNT_FLAGS = "flags";
    /**
     * The admin role bit 0x00000001 0 = false 1 = true
     */
    // @formatter:off
    public static final int ADMIN      = 0x00000001;
    /**
     * Role bits can be combined. For example, admin plus user is stored as roles="5" (1 | 4).
     */
    public static final int SUPERVISOR = 0x00000002;
    public static final int UESR       = 0x00000004;
    // @formatter:on

    /**
     * The removable flag bit 0x00000001 0 = removable
     */
    // @formatter:off
    public static final int REMOVABLE                    = 0x00000001;    
    /**
     * Flag bits. A set REMOVABLE bit means the account can be removed. The model keeps the inverse
     * as notRemovable.
     */
    public static final int EDITABLE                     = 0x00000002;
    // @formatter:on

    /**
     * Manager for active project
     */
    private IWebFTPUserManagementProjectManager projectManager;

    /**
     * Active project
     */
    private IWebFTPUserManagementProject project;

    /**
     * Changes in progress for project files
     */
    private final AtomicInteger changesInProgress = new AtomicInteger();

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Listen to project changes
     */
    private PropertyChangeListener projectEvent = evt -> {
        // Detach from the old account manager first. Otherwise its changes would still trigger
        // save(), which always writes the accounts of the current project.
        if (project != null) {
            removeListeners();
            project = null;
        }
        // A null new value means no project is active. In that case nothing is loaded and no save
        // listener is attached.
        if (evt.getNewValue() != null) {
            project = (IWebFTPUserManagementProject) evt.getNewValue();
            // Load from files
            load();
            // Add listeners for save
            addListeners();
        }
    };

    /**
     * Listen to the changes fired from persistent classes and save them
     */
    private PropertyChangeListener saveListener = evt -> {
        // Only these four property names cause a write. Any other event from the account manager
        // is ignored.
        if (evt.getPropertyName().equals("list") || evt.getPropertyName().equals("accountAdded")
                || evt.getPropertyName().equals("accountEdited") || evt.getPropertyName().equals("accountRemoved")) {
            save();
        }
    };

    /**
     * Constructor
     * 
     * @param projectManager
     *            The project manager
     */
    public PersistanceManager(IWebFTPUserManagementProjectManager projectManager) {
        // A project may already be active when this is created, so the current project is read
        // here as well as followed through the listener.
        Assert.isNotNull(projectManager);

        this.projectManager = projectManager;
        // Listen for changes in the project manager
        this.projectManager.addPropertyChangeListener(IWebFTPUserManagementProjectManager.PROP_PROJECT, projectEvent);
        // Fetch current project from project manager
        this.project = this.projectManager.getProject();
        // Trigger load
        if (this.project != null) {
            // Load from files
            load();
            // Add listeners for save
            addListeners();
        }
    }

    /**
     * Dispose the persistence system
     */
    @Override
    public void dispose() {
        if (this.project != null) {
            removeListeners();
        }
        this.projectManager.removePropertyChangeListener(IWebFTPUserManagementProjectManager.PROP_PROJECT, projectEvent);
    }

    /**
     * Remove listeners which cause save operations
     */
    private void removeListeners() {
        this.project.getUserAccountManager().removePropertyChangeListener(saveListener);
    }

    /**
     * Add listeners which cause save operations
     */
    private void addListeners() {
        this.project.getUserAccountManager().addPropertyChangeListener(saveListener);
    }

    /**
     * Reload project files from file system
     */
    @Override
    public void load() {
        // clear project load errors
        this.projectManager.setLoadErrors(new String[0]);
    
        // load user accounts
        loadUserAccounts(project.getUserAccountManager());
    }

    /**
     * Save project files on file system
     */
    private void save() {
        // Save user accounts
        saveUserAccounts(project.getUserAccountManager());
    }

    /**
     * Loads the user accounts from XML file
     * 
     * @param accManager
     */
    private void loadUserAccounts(IUserAccountManager accManager) {
        // Runs before the save listener is attached, so events fired while the accounts are
        // cleared and filled reach no save listener and do not rewrite the file being read.
        Assert.isNotNull(accManager);

        // Clear previous
        accManager.clear();

        // Get user accounts file
        IFile theFile = accManager.getProject().getUserAccountsFile();
        if (!theFile.exists()) {
            List<UserAccount> result = new ArrayList<UserAccount>();
            // When no file exists, a single default account is created: username and password
            // "admin", admin role, not removable, not editable. It is written out by a background
            // job, so the file exists after the job runs.
            UserAccount acc = new UserAccount("admin", "admin", true, false, false, true, false);
            result.add(acc);
            ((UserAccountManager) accManager).setAccounts(result);

            Job job = new Job("Save...:") {

                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    // Writes the accounts of the project that was being loaded, even after a switch.
                    saveUserAccounts(accManager);
                    return Status.OK_STATUS;
                }

            };

            job.schedule();
            return;
        }

        InputStream is = null;
        try {
            // Get content of user accounts file as input stream
            is = theFile.getContents();

            // Factory
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Builder
            DocumentBuilder dBuilder;
            // Parse file
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc;
            doc = dBuilder.parse(is);
            // getElementsByTagName below finds UserAccount elements at any depth, not just direct
            // children of the root.
            doc.getDocumentElement().normalize();

            List<UserAccount> result = new ArrayList<UserAccount>();

            // parser contents
            NodeList list = doc.getDocumentElement().getElementsByTagName(USER_ACCOUNT_NODE_NAME);

            for (int accIndex = 0; accIndex < list.getLength(); accIndex++) {
                Element elemAccount;
                // get next user account attributes
                elemAccount = (Element) list.item(accIndex);

                String username = elemAccount.getAttribute(USER_ACCOUNT_USERNAME);
                // PasswordUtil.decrypt is the counterpart of the encrypt call in saveUserAccounts,
                // so the stored attribute is never the plain password.
                String password = PasswordUtil.decrypt(elemAccount.getAttribute(USER_ACCOUNT_PASSWORD));

                // get roles attribute
                int roles = Integer.parseInt(elemAccount.getAttribute(USER_ACCOUNT_ROLE));
                // A missing or non-numeric roles or flags attribute makes Integer.parseInt throw
                // NumberFormatException. It is caught below and reported as a load error.
                boolean admin = (roles & ADMIN) == ADMIN;
                boolean supervisor = (roles & SUPERVISOR) == SUPERVISOR;
                boolean user = (roles & UESR) == UESR;

                // get user flag attributes
                int flags = Integer.parseInt(elemAccount.getAttribute(USER_ACCOUNT_FLAGS));
                // Inverted. flags="2" gives notRemovable = true and editable = true; flags="1"
                // gives notRemovable = false and editable = false.
                boolean notRemovable = (flags & REMOVABLE) != REMOVABLE;
                boolean editable = (flags & EDITABLE) == EDITABLE;

                UserAccount acc = new UserAccount(username, password, admin, supervisor, user, notRemovable, editable);
                result.add(acc);
            }

            ((UserAccountManager) accManager).setAccounts(result);

        } catch (CoreException | ParserConfigurationException | SAXException | IOException
                | NumberFormatException e) {
            // TODO show error?
            logger.log(Level.SEVERE, e.getMessage(), e);
            // The load error replaces the empty list set in load(). Accounts already cleared stay
            // empty.
            projectManager.setLoadErrors(new String[] { "Cannot load file: " + theFile.getLocation().toString() });
        } finally {
            // Close stream
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // TODO show error?
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * Save user accounts into the files
     * 
     * @param accManager
     */
    private void saveUserAccounts(IUserAccountManager accManager) {
        Assert.isNotNull(accManager);

        // Get account file
        IFile theFile = accManager.getProject().getUserAccountsFile();

        // Factory
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Builder
        DocumentBuilder dBuilder = null;
        // Take note that we are modifying
        changesInProgress.incrementAndGet();
        try {
            // Build document
            dBuilder = dbFactory.newDocumentBuilder();

            // The whole account list is rebuilt on each save. Accounts are never patched into the
            // existing file.
            final Document doc = dBuilder.newDocument();

            // entry point
            Element root = doc.createElement(USER_ACC_ROOT_NODE_NAME);
            doc.appendChild(root);

            // fill xml
            for (final IUserAccount acc : accManager.getAccounts()) {
                Element accElement = doc.createElement(USER_ACCOUNT_NODE_NAME);
                root.appendChild(accElement);

                // add account attributes
                // user name
                accElement.setAttribute(USER_ACCOUNT_USERNAME, acc.getUsername());

                // password
                accElement.setAttribute(USER_ACCOUNT_PASSWORD, PasswordUtil.encrypt(acc.getPassword()));

                // roles attribute
                int roles = 0;
                // Starts from 0, so the clear branches have no effect. Only the set branches
                // decide the value.
                roles = acc.getAdmin() ? roles | ADMIN : roles & (~ADMIN);
                roles = acc.getSupervisor() ? roles | SUPERVISOR : roles & (~SUPERVISOR);
                roles = acc.getUser() ? roles | UESR : roles & (~UESR);
                accElement.setAttribute(USER_ACCOUNT_ROLE, Integer.toString(roles));

                // flag attribute
                int flags = 0;
                // Written as the inverse of notRemovable to match how loadUserAccounts reads the
                // REMOVABLE bit.
                flags = !acc.getNotRemovable() ? flags | REMOVABLE : flags & (~REMOVABLE);
                flags = acc.getEditable() ? flags | EDITABLE : flags & (~EDITABLE);
                accElement.setAttribute(USER_ACCOUNT_FLAGS, Integer.toString(flags));
            }

            // normalize
            doc.normalize();

            // write the content into an output stream
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Source xmlSource = new DOMSource(doc);
            Result outputTarget = new StreamResult(outputStream);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Apache/JDK-specific output property that sets indentation to two spaces. Other
            // transformers may ignore it.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlSource, outputTarget);

            // Convert the byte array to an input stream for use in IFile writing
            InputStream is = new ByteArrayInputStream(outputStream.toByteArray());

            // Create or write the file
            if (!theFile.exists()) {
                // force = true writes even if the workspace is out of sync with the file system.
                theFile.create(is, true, null);
            } else {
                // keepHistory = false leaves no local history entry for each save.
                theFile.setContents(is, true, false, null);
            }

        } catch (CoreException | TransformerException | TransformerFactoryConfigurationError
                | ParserConfigurationException e) {
            // TODO show error?
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        // Done
        changesInProgress.decrementAndGet();
    }

    /**
     * @return true if a save of project files is in progress
     */
    @Override
    public boolean isModifying() {
        // True while any save is between increment and decrement.
        if (changesInProgress.get() != 0) {
            return true;
        }
        return false;
    }

}
