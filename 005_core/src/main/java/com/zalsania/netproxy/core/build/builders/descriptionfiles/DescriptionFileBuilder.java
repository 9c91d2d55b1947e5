/*
 * Builds the device description files for each product of a project: an EDS text for EtherNet/IP
 * products, and a GSDML text plus icon and bitmap for PROFINET IO products. run walks the
 * products, asks the matching generator for the new text, and compares it with what already lies
 * in the output folder, so the returned list holds only files that are missing or whose content or
 * name changed. For GSDML it also deletes outdated files from the target folder and copies a fresh
 * icon or bitmap when the existing one has a different name. A product whose generation fails is
 * logged and skipped, while read errors abort the whole build.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.OutputFilesEquals;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EDSFileGenerator;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.GsdmlFileGenerator;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * The builder for description files.
 *
 */
public class DescriptionFileBuilder implements IProjectBuilder {

  /**
   * Root that all generated relative file names are resolved against; existing files found here
   * are read back to decide whether the new output differs.
   */
  private IFolder outputFolder;
  
  private Logger logger = Logger.getLogger(this.getClass().getName());

  @Inject
  IProperties properties;
  
  public DescriptionFileBuilder(IFolder outputFolder) {
    // Injection runs before anything else so the @Inject fields are filled from the Eclipse
    // context of this bundle.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
    this.outputFolder = outputFolder;
  }

  @Override
  @SneakyThrows
  public List<FileContents> run(INetProxyProject project) throws BuildException {
    // Only files that need writing end up here; a null project, a null product manager or
    // unchanged output all give an empty list.
    List<FileContents> contentsList = new ArrayList<>();
    if (project != null && project.getProductManager() != null) {
      for (IProduct product : project.getProductManager().getProducts()) {
        // The protocol selects the branch: EtherNet/IP products get an EDS and PROFINET IO
        // products a GSDML, and any other protocol produces nothing; null products are skipped in
        // both checks.
        if (product != null && product.getDeviceModel().getProtocol() == FieldbusProtocol.ETHERNET_IP) {
          String stateMsg = "[Product: %s] Building EDS content %s.";
          logger.info(String.format(stateMsg, product.getID(), "start"));
          TextFileContents newFileContents = EDSFileGenerator.generateEDSFile(product, project.getVendorDetails());
          // The generator returns null when the template is missing or fails, so this product gets
          // no EDS and the loop moves on.
          if (newFileContents == null) {
            logger.log(Level.SEVERE, String.format(stateMsg, product.getID(), "failed"), true);
            continue;
          } 
          logger.log(Level.INFO, String.format(stateMsg, product.getID(), "succeeded"), true);

          // The name is relative to the output folder; for a product ID "A/B" the EDS generator
          // yields "A_B/Device Description/A_B.EDS".
          IFile oldFile = this.outputFolder.getFile(newFileContents.getFilename());
          if (oldFile.exists()) {
            try (InputStream streem = oldFile.getContents()) {
              String oldContent = IOUtils.toString(streem, StandardCharsets.UTF_8);
              // An existing EDS is rewritten only when edsEquals reports a difference; equal
              // output adds nothing, so the file on disk is left untouched.
              if (!OutputFilesEquals.edsEquals(oldContent, newFileContents.getContents())) {
                contentsList.add(newFileContents);  
              }
            } catch (IOException | CoreException e) {
              // A failed read ends the entire run as a BuildException, not just this product.
              throw new BuildException(e);
            }
          } else {
            contentsList.add(newFileContents);
          }
        }
        
        if(product != null && product.getDeviceModel().getProtocol() == FieldbusProtocol.PROFINET_IO) {
          String stateMsg = "[Product: %s] Building GSDML content %s.";
          logger.info(String.format(stateMsg, product.getID(), "start"));          
          // A new generator per product; its icon and bitmap path methods below are called with
          // the same product and vendor details.
          GsdmlFileGenerator gsdmlFileGenerator = new GsdmlFileGenerator();
          
          TextFileContents newFileContents = gsdmlFileGenerator.generateGSDMLFile(product, project.getVendorDetails());
          if (newFileContents != null) {
            logger.log(Level.INFO, String.format(stateMsg, product.getID(), "succeeded"), true);

            String file = newFileContents.getFilename();
            IPath filePath = Path.fromOSString(file);

            // Dropping the last segment of the GSDML name gives its containing folder, e.g.
            // "a/b/c.xml" yields "a/b".
            IFolder deviceDescriptionFolder = this.outputFolder.getFolder(filePath.removeLastSegments(1));
            if (deviceDescriptionFolder.exists()) {
              try {
                  boolean gsdmlFound = false;
                  // Each file in the folder is checked: .ico and .bmp files whose name differs
                  // from the product's current icon or bitmap name are deleted and replaced by a
                  // fresh copy, and every other file is treated as an earlier GSDML.
                  for (IResource resource : deviceDescriptionFolder.members()) {
                    if (resource instanceof IFile) {
                      if (resource.getFileExtension().equals("ico")) {
                        if(!resource.getName().equals(outputFolder.getFile(gsdmlFileGenerator.getProductGsdmlIconPath(product, project.getVendorDetails())).getName())) {
                          resource.delete(true, null);
                          gsdmlFileGenerator.copyIcon(outputFolder, product, project.getVendorDetails());
                        }
                      }else if (resource.getFileExtension().equals("bmp")) {
                        if(!resource.getName().equals(outputFolder.getFile(gsdmlFileGenerator.getProductGsdmlBmpPath(product, project.getVendorDetails())).getName())) {
                          resource.delete(true, null);
                          gsdmlFileGenerator.copyBmp(outputFolder, product, project.getVendorDetails());
                        }
                      }else {
                        gsdmlFound = true;
                        String productName = product.getProductTypeInformation().getProductName();
                        // Both names are cut just after the product name so that only their
                        // leading part is compared; with product name "Dev", "abc-Dev-xyz.xml"
                        // gives "abc-Dev". An old name without the product name gives null and a
                        // new one gives "", so the two never match and the file counts as changed.
                        String oldNoDataName = resource.getName().indexOf(productName) != -1 ? resource.getName().substring(0, (resource.getName().indexOf(productName) + productName.length())) : null;
                        String newNoDataName = filePath.lastSegment().indexOf(productName) != -1 ? filePath.lastSegment().substring(0, (filePath.lastSegment().indexOf(productName) + productName.length())) : "";

                        InputStream stream = ((IFile) resource).getContents();
                        String oldContent = IOUtils.toString(stream, StandardCharsets.UTF_8);
                        stream.close();
                        // A differing name prefix or content queues the new GSDML once, even when
                        // several old files differ, and deletes the old file so a renamed GSDML
                        // does not leave its predecessor behind.
                        if (!newNoDataName.equals(oldNoDataName)
                            || !OutputFilesEquals.gsdmlEquals(oldContent, newFileContents.getContents())) {
                            if (!contentsList.contains(newFileContents)) {
                              contentsList.add(newFileContents);
                            }
                            resource.delete(true, null);
                        }
                      }
                    }
                  }
  
                  // No earlier GSDML in the folder means the new one is written as a fresh file.
                  if (!gsdmlFound) {
                    contentsList.add(newFileContents);
                  }
              } catch (CoreException | IOException e) {
                throw new BuildException(e);
              }
            } else {
              // The folder does not exist yet, so icon, bitmap and GSDML are all written without
              // any comparison.
              gsdmlFileGenerator.copyIcon(outputFolder, product, project.getVendorDetails());
              gsdmlFileGenerator.copyBmp(outputFolder, product, project.getVendorDetails());
              contentsList.add(newFileContents);
            }
            
          } else {
            // A failed GSDML generation is only logged; the loop continues with the next product.
            logger.log(Level.SEVERE, String.format(stateMsg, product.getID(), "failed"), true);
          }
             
        }
        
      }
    }
    return contentsList;
  }

}
