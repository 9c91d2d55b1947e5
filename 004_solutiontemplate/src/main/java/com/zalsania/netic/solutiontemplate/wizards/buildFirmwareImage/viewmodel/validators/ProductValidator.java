/*
 * Validates the product chosen in the wizard by collecting the files the firmware image needs from
 * the solution's build output and passing them to the external files page. It runs only once a
 * solution is set. Each lookup resolves a file under Products/<product id> in the solution's
 * output folder and yields null when that file is absent; the device description is packed into a
 * temporary zip. The configuration, MMIO map and security files are mandatory: if any is missing,
 * an ERROR is returned and nothing is passed on. Otherwise the whole map, null values included,
 * becomes the external files page's resources.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectProductPageBean;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectBuilder;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EDSFileGenerator;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.GsdmlFileGenerator;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.omg.CORBA.SystemException;

@SuppressWarnings("restriction")
public class ProductValidator implements IValidator {

    /**
     * Supplies the selected solution for folder lookups and the wizard model for passing on the
     * resources.
     */
    private SelectProductPageBean bean;

    @Inject
    private INetProxyProjectManager projectManager;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public ProductValidator(SelectProductPageBean bean) {
        // Injection runs first, so projectManager is set before validate can use it.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
        this.bean = bean;
    }

    @Override
    public IStatus validate(Object value) {
        // Without a solution no output folder can be resolved, so the check stops with CANCEL and
        // the page prompt.
        if ((bean.getSolution() == null) || !(value instanceof IProduct)) {
            return new Status(IStatus.CANCEL, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_MESSAGE);
        }

        IProduct product = (IProduct)value;

        // Keys are the names the files get in the image. Values may be null for optional files
        // that were not found, which HashMap accepts.
        Map<String, File> resources = new HashMap<String, File>();

        File tlvFile = getTlvFileFromProduct(product);
        // Stored under config.dat, although the source file found is config.nxd.
        resources.put("config.dat", tlvFile);
        File mmio = getMmioFileFromProduct(product);
        resources.put("MMIOMAP.bin", mmio);
        File security = getSecurityFileFromProduct(product);
        resources.put("security.cfg", security);
        File file = getWebServerFileFromProduct(product);
        resources.put("webSrv.jsn", file);
        file = getJsnFileFromProduct(product);
        resources.put("npxmeta.jsn", file);
        // The units file is added only when the device model has an OPC UA configuration or an
        // MQTT manager.
        if (product.getDeviceModel().getOPCUAConfig() != null
                || product.getDeviceModel().getMqttManager() != null) {
            file = NetProxyCore.getUnitsFile();
            resources.put("npxunits.jsn", file);
        }
        file = getTarFileFromProduct(product);
        resources.put("content.tar", file);
        file = getLuaFile();
        resources.put("lua", file);

        file = getDeviceDescriptionFile(product);
        resources.put("device.zip", file);

        // config, MMIO map and security configuration are mandatory
        if ((tlvFile == null) || (mmio == null) || (security == null)) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    String.format(BuildFirmwareImageWizardMessages.ERROR_CONFIGURATION_FILES, product.getName()));
        } else {
            // Resources are passed on only on success, so a rejected product leaves the page's
            // previous resources in place.
            bean.getWizardBean().getSelectExternalFilesPageBean().setResources(resources);
        }

        return Status.OK_STATUS;
    }

    private File getLuaFile() {
        File file = null;
        try {
            // The platform: URL names a file inside this plug-in; FileLocator.resolve turns it
            // into a URL whose path is then used as a local file path.
            URL installUrl = new URL("platform:/plugin/com.zalsania.netic.solutiontemplate/Resources/script.lua");
            URL fileURL = FileLocator.resolve(installUrl);
            file = new File(fileURL.getPath());
        } catch (IOException e) {
            // After logging, null is returned and stored under the lua key.
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return file;
    }

    private File getTlvFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder npFolder = productFolder.getFolder("netPROXY");
        IFile file = npFolder.getFile("config.nxd");
        // Workspace file handles exist even for absent files, so existence is checked before the
        // raw location is turned into a java.io.File.
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }

        return null;
    }

    private File getMmioFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder mmioFolder = productFolder.getFolder("MMIO");
        IFile file = mmioFolder.getFile("MMIOMAP.bin");
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }
        return null;
    }

    private File getSecurityFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder securityFolder = productFolder.getFolder("Security");
        IFile file = securityFolder.getFile("security.cfg");
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }
        return null;
    }

    private File getWebServerFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder webServerFolder = productFolder.getFolder("netPROXY");
        IFile file = webServerFolder.getFile("websrv.jsn");
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }
        return null;
    }

    /**
     * Packs the product's device description file (GSDML or EDS) into a temporary zip archive.
     */
    private File getDeviceDescriptionFile(IProduct product) {
        if (product == null) {
            return null;
        }

        // The output folder comes from the project manager's current project, not from the bean's
        // solution as in getProductOutputFolder.
        IFolder outputFolder = NetProxyProjectBuilder.getProjectOutputFolder(projectManager.getProject()
                .getWorkspaceProject());
        IFolder configFolder = outputFolder.getFolder("Products");
        String filePath = null;
        IFile file = null;
        if (product.getDeviceModel().getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
            GsdmlFileGenerator gsdmlFileGenerator = new GsdmlFileGenerator();
            filePath = gsdmlFileGenerator.getProductGsdmlPath(product, projectManager.getProject().getVendorDetails());
            // Expects a slash in the path and at least two hyphens after the last slash. For
            // example, "a/b/p-q-r-s.xml" gives the folder "a/b" and the name "p-q", which is the
            // text before the second-to-last hyphen.
            IFolder deviceDescriptionFolder = configFolder.getFolder(filePath.substring(0, filePath.lastIndexOf("/")));
            String name = filePath.substring(filePath.lastIndexOf("/") + 1,
                    filePath.lastIndexOf("-", filePath.lastIndexOf("-") - 1));
            try {
                // Any member whose name contains the prefix matches, and if several match, the
                // last one iterated wins. The cast expects matching members to be files.
                for (IResource resource : deviceDescriptionFolder.members()) {
                    if (resource.getName().contains(name)) {
                        file = (IFile)resource;
                    }
                }
            } catch (CoreException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }

        } else if (product.getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
            filePath = EDSFileGenerator.getProductEdsPath(product);
            try {
                // An empty path leaves file null, so no zip is produced.
                if (!filePath.isEmpty()) {
                    file = configFolder.getFile(filePath);
                }
            } catch (SystemException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // Other protocols, failed lookups and missing files all fall through to return null.
        if ((file != null) && file.exists()) {

            try {
                // Each call writes into a new temporary directory, so repeated validations never
                // overwrite one another's zip.
                final File folder = Files.createTempDirectory("").toFile();
                // deleteOnExit removes entries in reverse order of registration, so the zip
                // registered later is deleted before this directory, which is then empty.
                folder.deleteOnExit();
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(folder.getAbsolutePath() + "/"
                        + "device.zip"))) {
                    ZipEntry e = new ZipEntry(file.getName());
                    out.putNextEntry(e);
                    try (InputStream in = file.getContents()) {

                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, which ends the loop; the content is
                        // copied in 1024-byte chunks.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    }
                    // The archive holds a single entry named after the workspace file.
                    out.closeEntry();
                }
                File deviceZip = new File(folder.getAbsolutePath() + "/" + "device.zip");
                deviceZip.deleteOnExit();
                return deviceZip;
            } catch (IOException | CoreException e) {
                // After logging, null is returned and any partly written zip is left in the
                // temporary directory.
                logger.log(Level.SEVERE, e.getMessage(), e);
            }

        }
        return null;
    }

    private File getJsnFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder npFolder = productFolder.getFolder("netPROXY");
        IFile file = npFolder.getFile("npxmeta.jsn");
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }

        return null;
    }

    /**
     * Returns the product's Web Builder content archive, or null when it has not been built.
     */
    public File getTarFileFromProduct(IProduct product) {
        if (product == null) {
            return null;
        }

        IFolder productFolder = getProductOutputFolder(product);
        IFolder wbFolder = productFolder.getFolder("Web Builder");
        IFile file = wbFolder.getFile("content.tar");
        if (file.exists()) {
            return file.getRawLocation().toFile();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private IFolder getProductOutputFolder(IProduct product) {
        // validate only passes non-null products, and each lookup checks for null before calling
        // this method.
        if (product == null)
            return null;
        IFolder outputFolder = NetProxyProjectBuilder.getProjectOutputFolder(bean.getSolution()
                .getWorkspaceProject());
        IFolder configFolder = outputFolder.getFolder("Products");
        // Slashes in the product ID are replaced so the ID forms a single folder name; "a/b"
        // becomes "a_b".
        return configFolder.getFolder(product.getID().replace("/", "_"));
    }
}
