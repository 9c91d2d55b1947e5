/*
 * Builds the metadata file of each product of the project and returns only the files that are new
 * or changed, leaving the writing to the caller of run. For each product it builds a JSON object,
 * renders it and pairs it with the product's relative path. If a file already exists at that path
 * in the output folder, OutputFilesEquals.metaDataEquals compares the two texts, and an equal one
 * is dropped from the result. A failure while reading an old file ends the whole run with a
 * BuildException.
 */
package com.zalsania.netproxy.core.build.builders.metaData;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.OutputFilesEquals;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Writes one npxmeta.jsn per product: the creation date, the product, its device model and its
 * product type information. A file whose content differs from the existing one only in the
 * creation date is not written again.
 */
public class MetaDataFileBuilder implements IProjectBuilder {

    public static final String FILENAME = "npxmeta.jsn";
    public static final String FOLDERNAME = "netPROXY";

    /**
     * The folder that the relative paths from getPath are resolved against when looking for the
     * previous file.
     */
    private IFolder outputFolder;

    public MetaDataFileBuilder(final IFolder outputFolder) {
        this.outputFolder = outputFolder;
    }

    @Override
    public List<FileContents> run(final INetProxyProject project) throws BuildException {
        List<FileContents> result = new ArrayList<>();
        // A null project, product manager or product list gives an empty result instead of an
        // error.
        if (project == null || project.getProductManager() == null || project.getProductManager().getProducts() == null) {
            return result;
        }
        for (final IProduct product : project.getProductManager().getProducts()) {
            // toString(1) renders the JSON with an indent factor of one.
            final TextFileContents fileContents = new TextFileContents(getPath(product), createMetaData(product).toString(1));
            // The path the new contents carry is also used to look up the old file, so the
            // comparison meets the file this product got from the last build.
            final IFile oldFile = outputFolder.getFile(fileContents.getFilename());
            if (oldFile.exists()) {
                // The old file is read as UTF-8, and try-with-resources closes the stream also
                // when continue leaves the loop body.
                try (InputStream stream = oldFile.getContents()) {
                    if (OutputFilesEquals.metaDataEquals(IOUtils.toString(stream, StandardCharsets.UTF_8), fileContents.getContents())) {
                        // continue skips result.add, so an unchanged file is not returned and
                        // keeps its old creation date.
                        continue;
                    }
                } catch (IOException | CoreException e) {
                    // Both read failures are wrapped so that BuildException is the only checked
                    // failure of run; products after this one are not processed.
                    throw new BuildException(e);
                }
            }
            result.add(fileContents);
        }
        return result;
    }

    /**
     * A new object on each call; the creation date uses the default time zone with second
     * precision and no zone offset, so two builds within one second give the same text.
     */
    private static JSONObject createMetaData(final IProduct product) {
        JSONObject root = new JSONObject();
        root.put("creationDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        root.put("productId", product.getID());
        root.put("productName", product.getName());
        root.put("deviceModel", product.getDeviceModelName());
        // Without a device model, fieldbusProtocol and modelVariant are not put, while deviceModel
        // is still put from the product's model name.
        if (product.getDeviceModel() != null) {
            root.put("fieldbusProtocol", product.getDeviceModel().getProtocol().toString());
            root.put("modelVariant", product.getDeviceModel().getVariantName());
        }
        final IProductTypeInformation info = product.getProductTypeInformation();
        // The type information becomes one nested object under a single key, and only when the
        // product has it.
        if (info != null) {
            JSONObject typeInformation = new JSONObject();
            typeInformation.put("productName", info.getProductName());
            typeInformation.put("productId", info.getProductId());
            typeInformation.put("productType", info.getProductType());
            typeInformation.put("orderId", info.getOrderId());
            typeInformation.put("profileId", info.getProfileId());
            typeInformation.put("profileType", info.getProfileType());
            typeInformation.put("productRevision", info.getProductRevision());
            typeInformation.put("hardwareName", info.getHardwareName());
            typeInformation.put("hardwareVersion", info.getHardwareVersion());
            typeInformation.put("softwareName", info.getSoftwareName());
            typeInformation.put("softwareVersion", info.getSoftwareVersion());
            typeInformation.put("bootloaderName", info.getBootloaderName());
            typeInformation.put("bootloaderVersion", info.getBootloaderVersion());
            root.put("productTypeInformation", typeInformation);
        }
        return root;
    }

    /**
     * Path relative to the products folder, e.g. "a_b/netPROXY/npxmeta.jsn" for product ID "a/b".
     */
    public static String getPath(final IProduct product) {
        // Every "/" becomes "_" so the ID stays one folder name; IDs that differ only by "/"
        // against "_" map to the same path.
        return product.getID().replace("/", "_") + "/" + FOLDERNAME + "/" + FILENAME;
    }
}
