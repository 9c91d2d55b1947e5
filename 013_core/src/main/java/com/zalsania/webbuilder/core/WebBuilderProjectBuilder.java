package com.zalsania.webbuilder.core;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.projects.IWebManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * The Web Builder Project builder
 */
public class WebBuilderProjectBuilder extends IncrementalProjectBuilder {

	/**
	 * Builder that turns the content folder into one content.tar per product under
	 * Output/<product>/Web Builder.
	 */
	private static Logger logger = Logger.getLogger( WebBuilderProjectBuilder.class.getName() );

	@Inject IWebBuilderProjectManager webBuilderProjectManager;
	
	public final static String ID = "com.zalsania.webbuilder.core.WebBuilderProjectBuilder";

	public static final String WEB_BUILDER_FOLDER = "Web Builder";
		
	public static final String TAR_FILE_NAME = "content.tar";
	
	private final String PUB_FOLDER = "SX/PUB";
	
	private IWebManager webManager;
	
	public static final String OUTPUT_FOLDER = "Output";
	
	private static final String EXTENSIONS = "htm; html";
	
	/**
	 * Matched on the file name only, so a file with one of these names in any subfolder is
	 * excluded when MQTT is off.
	 */
	private static List<String> mqttFileList = Arrays.asList("mqttroot.htm", "mqttconn.htm", "mqttcomp.htm", 
			"mqttclie.htm", "mqttactions.htm", "mqtt_br.htm", "mqtt.js", "mqttactions.js", "mqttcomp.js",
			"mqttconn.js");
	
	private static List<String> opcuaFileList = Arrays.asList("opc_ua.htm", "opcconf.htm", "opcinfo.htm", 
			"opcroot.htm", "opcuaactions.htm", "opcconf.js", "opcua.js", "opcuaactions.js", "opcuainfo.js");
	
	
	private static final String FIELDBUS_IMAGE_MACROS = "<!--%fieldbus_image%-->";

	private static final String PROFINET_IMAGE_STRING = "<img id=\"fieldbusImage\" style=\"width: 240px;\" src=\"../Images/PROFINET.png\" alt=\"PROFINET IO\" title=\"PROFINET IO\">";
	
	private static final String ETHERNETIP_IMAGE_STRING = "<img id=\"fieldbusImage\" style=\"width: 240px;\" src=\"../Images/EtherNetIP.png\" alt=\"EtherNet/IP\" title=\"EtherNet/IP\">";
	
	private static final String DEVICE_CONFIGURATION_MACROS = "<!--%device_configuration_menu%-->";

	private static final String DEVICE_CONFIGURATION_MENU_START_STRING = "<li id=\"deviceConfiguration\"><a id=\"dconfig\" href=\"#\" data-i18n=\"mainMenu.deviceConf\"></a><p></p><ul>";

	private static final String DEVICE_CONFIGURATION_MENU_MQTT_STRING = "<li id=\"MQTTBrokerID\"><a href=\"home.htm?pageId=MQTTBroker\" data-i18n=\"mainMenu.mqttClient\"></a></li>";
	
	private static final String DEVICE_CONFIGURATION_MENU_OPCUA_STRING = "<li id=\"OPCUAID\"><a href=\"home.htm?pageId=OPCUA\" data-i18n=\"mainMenu.opcuaServer\"></a></li>";
	
	private static final String DEVICE_CONFIGURATION_MENU_END_STRING = "</ul></li>";
	
	
	/**
	 * The platform creates builders itself, so dependencies are injected here by hand.
	 */
	public WebBuilderProjectBuilder() {
		ContextInjectionFactory.inject(this, 
				DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}
			
	@Override
	protected IProject[] build(final int kind, final Map<String, String> args, final IProgressMonitor monitor) throws CoreException {
		
		// An auto-build whose changes lie only in the output (the solution builder moves it away)
		// builds nothing: building it anew would start the next auto-build, without end.
		IResourceDelta delta = getDelta(getProject());
		if(kind == AUTO_BUILD && delta != null && delta.getAffectedChildren().length == 1
				&& delta.getAffectedChildren()[0].getResource().equals(getProject().getFolder(OUTPUT_FOLDER))) {
			return null;
		}
		
		// These lookups run before the content-folder check, so they happen even when nothing is
		// built.
		webManager =  webBuilderProjectManager.getProject().getWebManager();
		
		final IFolder contentFolder = webBuilderProjectManager.getProject().getContentFolder();
		
		final List<String> mqttProducts = webManager.getMQTTProductIDs();
		
		final List<String> opcuaProducs = webManager.getOPCUAProducIDs();
		
		//if no content folder nothing should happen for build project
		if(!contentFolder.exists()){
			// Returning null asks for no deltas from other projects.
			return null;
		}
		
		// Running inside one workspace operation batches the folder creation and refresh into a
		// single change notification.
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			
			@Override
			public void run(final IProgressMonitor monitor) throws CoreException {
				
				//create the output folder if not exists			
				IFolder outputFolder = getProject().getFolder(OUTPUT_FOLDER);
				if (!outputFolder.exists()) {
					outputFolder.create(true, true, null);
				}
				
				int count = 0;
				
				for(Map.Entry<String, List<AbstractMap.SimpleEntry<String, String>>> entry : webManager.getMacrosMap().entrySet()){
					
					
					boolean addMqttContent = webManager.addMqttDefaultWeb() && mqttProducts.contains(entry.getKey()); 
					
					boolean addOpcuaContent = webManager.addOpcUaDefaultWeb() && opcuaProducs.contains(entry.getKey()); 
					
					// A copy, so the added image and menu macros never change the list held in the
					// macros map.
					List<AbstractMap.SimpleEntry<String, String>> macrosList = new ArrayList<>(entry.getValue());
					
					if(webManager.getFieldbusProtocol(entry.getKey()) == FieldbusProtocol.PROFINET_IO) {
						
						macrosList.add(new AbstractMap.SimpleEntry<String, String>(FIELDBUS_IMAGE_MACROS, PROFINET_IMAGE_STRING));
						
					} else if(webManager.getFieldbusProtocol(entry.getKey()) == FieldbusProtocol.ETHERNET_IP) {
						
						macrosList.add(new AbstractMap.SimpleEntry<String, String>(FIELDBUS_IMAGE_MACROS, ETHERNETIP_IMAGE_STRING));
						
					}
					// The menu macro is only added when a feature is on; with both off, the
					// placeholder stays in the pages.
					if(addMqttContent || addOpcuaContent) {
						
						StringBuilder sb = new StringBuilder();
						
						sb.append(DEVICE_CONFIGURATION_MENU_START_STRING);
						if(addMqttContent) {
							sb.append(DEVICE_CONFIGURATION_MENU_MQTT_STRING);
						}
						if(addOpcuaContent) {
							sb.append(DEVICE_CONFIGURATION_MENU_OPCUA_STRING);
						}
						sb.append(DEVICE_CONFIGURATION_MENU_END_STRING);
						
						
						 macrosList.add(new AbstractMap.SimpleEntry<String, String>(DEVICE_CONFIGURATION_MACROS, sb.toString()));
					}
					
					
					// Slashes in the product ID would create nested folders, so "a/b" becomes the
					// single folder "a_b".
					processProduct(macrosList, outputFolder.getFolder(entry.getKey().replace("/", "_")), contentFolder, addMqttContent, addOpcuaContent, monitor);
					monitor.worked(count++);
				}				
												
				// The tar is written through java.io, outside the workspace API, so the workspace
				// only sees it after this refresh.
				outputFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
				monitor.done();
			}
		},monitor);	
						
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
									
	        ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			
				@Override
				public void run(final IProgressMonitor monitor) throws CoreException {
									
					IFolder outputFolder = getProject().getFolder(OUTPUT_FOLDER);
					if (outputFolder.exists()) {
						// Removes the output of every product, not just stale files.
						outputFolder.delete(true, null);
					}												
					monitor.worked(1);
				}
			},monitor);	        
  		        
		super.clean(monitor);
	}
	
	/**
	 * Process resources source with the defined macrossList
	 * @param macrossList list of macrosses with the key equals macrossName and value equals macrossValue
	 * @param destFolder product output folder
	 * @param contentFolder
	 * @param addMqtt 
	 * @param addOpcua 
	 * @param monitor 
	 */
	private void processProduct(final List<AbstractMap.SimpleEntry<String, String>> macrossList, 
			final IFolder destFolder, final IFolder contentFolder, boolean addMqtt, boolean addOpcua, IProgressMonitor monitor){
								
		try {
			//create product folder if not exists
			if(!destFolder.exists()){
				destFolder.create(true, true, null);
			}			
			
			//get web builder folder
			IFolder webBuilderFolder = destFolder.getFolder(WEB_BUILDER_FOLDER);
			if(!webBuilderFolder.exists()){
				webBuilderFolder.create(true, true, null);
			}			
			
			//create temp folder for files
			File tempFolder = Files.createTempDirectory("").toFile();	
			
			final List<IResource> resources = new ArrayList<>(Arrays.asList(webBuilderProjectManager.getProject().getResourcesManager().getAddedResources())); 
			
			FileFilter filter = new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					
					if(mqttFileList.contains(pathname.getName())) {
						if(!addMqtt) {
							return false;
						}
					}
					if(opcuaFileList.contains(pathname.getName())) {
						if(!addOpcua) {
							return false;
						}
					}
					
					// A file or subfolder is copied only if its absolute path equals the location
					// of an added resource; a subfolder that is not itself listed is skipped with
					// all its contents.
					return resources.stream().anyMatch(r -> r.getLocation().toOSString().equals(pathname.getAbsolutePath()));
				}			
			}; 
			
			try {
					//copy resource files to temp folder
					FileUtils.copyDirectory(contentFolder.getRawLocation().makeAbsolute().toFile(), tempFolder, filter);

					//process macross
					processMacros(macrossList, tempFolder);
									
					//create tar file
					// Failures are logged, not thrown, so one failing product does not stop the
					// other products from building.
					createTar(webBuilderFolder.getFile(TAR_FILE_NAME).getRawLocation().makeAbsolute().toString(), tempFolder);				
			}
			catch(ArchiveException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);				
			} finally {
				// The temp copy is removed whether or not the tar was written.
				FileUtils.deleteDirectory(tempFolder);				
			}
						
		} catch (IOException | CoreException e1) {
				logger.log(Level.SEVERE, e1.getMessage(), e1);
		} 			
	}
	
	/**
	 * Create tar file out of temp folder
	 * @param tarPath
	 * @param tempFolder
	 * @throws ArchiveException
	 * @throws IOException
	 */	
	private void createTar(String tarPath, File tempFolder) throws ArchiveException, IOException{
			
		try (OutputStream tarOutput = new FileOutputStream(new File(tarPath));
				ArchiveOutputStream out = new ArchiveStreamFactory().createArchiveOutputStream("tar", tarOutput)) {

        //add files from folder to tar archive
        addFolderToTar(tempFolder, tempFolder, out);

        // finish() writes the tar end-of-archive blocks before the streams are closed.
        out.finish();
		}
	}
	
	/**
	 * Recursive methods to add files content to tar archive
	 * @param rootFolder
	 * @param folder
	 * @param out
	 * @throws IOException
	 */
	private void addFolderToTar(File rootFolder, File folder, ArchiveOutputStream out) throws IOException {
		
		// Only files become entries; empty folders do not appear in the archive.
		File[] files = folder.listFiles();
		
		for (int i = 0; i < files.length; i++) {
			
			if (files[i].isDirectory()) {
				
				addFolderToTar(rootFolder, files[i], out);
				
			}else {
				// Setting the temp copy's timestamp to zero gives every entry the same mtime, so
				// unchanged content produces the same tar on each build.
				files[i].setLastModified(0);
				// Entry names are relative to the root and use forward slashes, e.g. "js/app.js"
				// for <temp>/js/app.js.
				TarArchiveEntry entry = new TarArchiveEntry(files[i], rootFolder.toURI().relativize(files[i].toURI()).getPath());
				entry.setSize(files[i].length());
				out.putArchiveEntry(entry);
				try (FileInputStream fileInputStream = new FileInputStream(files[i])) {
					IOUtils.copy(fileInputStream, out);
				}
				out.closeArchiveEntry();
			}
		}		
	}
	
	/**
	 * Process macrossList
	 * @param macrossList macross names and values
	 * @param tempFolder folder with the files to process
	 * @throws IOException 
	 */
	private void processMacros(List<AbstractMap.SimpleEntry<String, String>> macrossList, File tempFolder) throws IOException {
		//get only extension files
		String[] extensions = EXTENSIONS.replaceAll("\\s", "").split(";");
		
		List<File> files = (List<File>) FileUtils.listFiles(tempFolder, extensions, true);
		
		for(File file : files){
			
			String content = FileUtils.readFileToString(file);
			
			FileUtils.writeStringToFile(file, updateContent(macrossList, content));			
		}
	}
	
	/**
	 * Replace content of the file with macrossList
	 * @param macrossList macross names and values
	 * @param content file content
	 * @return macross updated file content
	 */
	private String updateContent(List<AbstractMap.SimpleEntry<String, String>> macrossList, String content) {	
		
		// Macros are applied in list order, so the image and menu macros added last also replace
		// placeholders that earlier values inserted.
		for (AbstractMap.SimpleEntry<String, String> macros : macrossList){	
		  // The key and the value are plain text.
		  content = content.replace(macros.getKey(), macros.getValue());
		}
		return content;			
	}
	
	/**
	 * Adds Web Project Builder to the selected project
	 * @param project
	 */
	public static void addBuilderToProject(IProject project){
				
		// The description of a closed project cannot be read, so closed projects are left
		// unchanged.
		if(!project.isOpen()) {
			return;    	
		}
									
		//get project description
		IProjectDescription description;
    	try {
    		description = project.getDescription();
    	} catch (CoreException e) {    		
    		logger.log(Level.SEVERE, e.getMessage(), e);  
    		return;
    	}
    	
    	//check if WebProjectBuilder is one of builders 
    	
    	ICommand[] cmds = description.getBuildSpec();
    	
    	// Calling this more than once adds the builder only once.
    	for(int j=0;j<cmds.length;j++)
		{
			if(cmds[j].getBuilderName().equals(WebBuilderProjectBuilder.ID))
			{
				return;
			}
		}
    	
    	//Create builder and add it to the list   	
    	ICommand newCmd = description.newCommand();
		newCmd.setBuilderName(WebBuilderProjectBuilder.ID);
    	
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		// Appended last, so this builder runs after the project's existing builders.
		newCmds.add(newCmd);
		
		// Commit the spec change into the project
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			// Writes the new build spec into the project's .project file.
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e); 
    	}
	}
	
	/**
	 * Removes Web Project Builder from the selected project
	 * @param project
	 */
	public static void removeBuilderFromProject(IProject project){
				
		if(!project.isOpen()) {
			return;    	
		}
									
		//get project description
		IProjectDescription description;
    	try {
    		description = project.getDescription();
    	} catch (CoreException e) {    		
    		logger.log(Level.SEVERE, e.getMessage(), e); 
    		return;
    	}
    	
    	//check if WebProjectBuilder is one of builders 
    	int index = -1;
    	ICommand[] cmds = description.getBuildSpec();
    	
    	for(int j=0;j<cmds.length;j++)
		{
			if(cmds[j].getBuilderName().equals(WebBuilderProjectBuilder.ID))
			{
				index = j;
				// Only the first matching command is removed.
				break;
			}
		}
    	
    	if(index == -1) {
    		return;
    	}    	
    	
    	List<ICommand> newCmds = new ArrayList<ICommand>();
    	newCmds.addAll(Arrays.asList(cmds));
    	newCmds.remove(index);
    	
		// Commit the spec change into the project
    	description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e); 
    	}
		
    	
	}
}
