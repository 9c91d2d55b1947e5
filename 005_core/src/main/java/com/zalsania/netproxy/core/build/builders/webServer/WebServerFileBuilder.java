/*
 * For each product in the project, builds a JSON document from the device model's web server
 * objects and returns it as text file contents at a per-product relative path, which the calling
 * step writes. Objects are sorted by numeric id, and each lists its elements by array position
 * with a writable flag. Products without a web server config produce no contents. Instead, a file
 * already at that path under the output folder is deleted by a scheduled workspace job.
 */
package com.zalsania.netproxy.core.build.builders.webServer;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WebServerFileBuilder implements IProjectBuilder {

    /**
     * JSON keys used in the generated file: the root key holding the object array, the per-object
     * id and element-list keys, and the per-element position and writable keys.
     */
    private static String webObjectList = "webObjectList";
    private static String objElementList = "elementList";
    private static String objectId = "objectId";
    private static String elementIndex = "index";
    private static String elementWritable = "writable";

    /**
     * getPath is resolved against this folder to find stale files to delete, and
     * GenerateWebServerFileStep passes the same folder the base step writes into, so both refer to
     * the same file.
     */
    public WebServerFileBuilder(final IFolder outputFolder) {
        this.outputFolder = outputFolder;
    }

    public static final String FILENAME = "websrv.jsn";
    public static final String FOLDERNAME = "netPROXY";

    @Override
    public List<FileContents> run(final INetProxyProject project) throws BuildException {
        List<FileContents> result = new ArrayList<>();
        // A missing project, product manager or product array, or zero products, yields an empty
        // list, so the step writes and deletes nothing.
        if (project == null || project.getProductManager() == null || project.getProductManager().getProducts() == null ||
                project.getProductManager().getProducts().length == 0) {
            return result;
        }

        for (final IProduct product : project.getProductManager().getProducts()) {

            // without a web server configuration, remove a previously generated file
            if (product.getDeviceModel().getWebServerConfig() == null) {
                final IFile file = outputFolder.getFile(getPath(product));
                if (file != null && file.exists()) {
                    // The deletion is only scheduled, so it runs asynchronously and may still be
                    // pending when run returns its list.
                    WorkspaceJob workspaceJob = new WorkspaceJob("Deleting MetaData file") {
                        @Override
                        public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                            file.delete(true, monitor);
                            return Status.OK_STATUS;
                        }
                    };
                    workspaceJob.schedule();
                }
                continue;
            }

            JSONObject root = new JSONObject();
            JSONArray objectList = new JSONArray();
            List<JSONObject> objIds = new ArrayList<>();

            // A config with zero objects skips this block and still produces a file whose object
            // list is empty.
            if (product.getDeviceModel().getWebServerConfig() != null && product.getDeviceModel().getWebServerConfig().getObjects().length > 0) {
                for (IObjectDefinition objectDef : product.getDeviceModel().getWebServerConfig().getObjects()) {

                    JSONObject obj = new JSONObject();
                    obj.put(objectId, objectDef.getId());
                    JSONArray elementList = new JSONArray();

                    for (int elementPosition = 0; elementPosition < objectDef.getElements().length; elementPosition++) {

                        IObjectElement currentElement = objectDef.getElements()[elementPosition];
                        JSONObject jsonElement = new JSONObject();
                        // The element's position in getElements() is written as its index, so the
                        // first element gets 0.
                        jsonElement.put(elementIndex, elementPosition);
                        // An element is writable unless its attributes equal ApplicationToNetwork
                        // or NetworkToApplication; for example, an ApplicationToNetwork element
                        // gets false and any other attribute value gets true.
                        jsonElement.put(elementWritable, !currentElement.getAttributes().equals(ElementAttributes.ApplicationToNetwork) && !currentElement.getAttributes().equals(ElementAttributes.NetworkToApplication));
                        elementList.add(jsonElement);
                    }

                    obj.put(objElementList, elementList);
                    objIds.add(obj);
                }
            }

            // sort objects by object id
            objIds.sort(new Comparator<JSONObject>(){
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    // Ids are compared as long values, so 9 sorts before 10 rather than after it
                    // as a string comparison would.
                    return Long.compare(o1.getLong(objectId), o2.getLong(objectId));
                }
            });
            objectList.addAll(objIds);
            root.put(webObjectList, objectList);

            // toString(1) indents each nested level by one space.
            final TextFileContents fileContents = new TextFileContents(getPath(product), root.toString(1));
            if (fileContents != null) {
                result.add(fileContents);
            }
        }

        return result;
    }

    /**
     * A product id "a/b" gives "a_b/netPROXY/websrv.jsn". Slashes become underscores so the id
     * forms one folder name, the same name DeleteOldFoldersStep keeps.
     */
    public static String getPath(final IProduct product) {
        String productName = product.getID().replace("/", "_");
        return productName + "/" + FOLDERNAME + "/" + FILENAME;
    }

    private IFolder outputFolder;
}
