/*
 * Builds a netIC project into one binary pin-configuration file in its output folder and keeps
 * Eclipse build specs in step with this builder. build runs fullBuild inside a workspace runnable;
 * fullBuild readies the output folder and calls createMMIOFile, which reads the active pin
 * configuration, packs a header plus one record per assigned pin, and writes the file. clean
 * deletes that folder. The injected project manager supplies the project whose pins and output
 * folder every build and clean use, and the static helpers edit a project's build spec or locate
 * the written file.
 */
package com.zalsania.netic.core;

import com.zalsania.netic.core.mmioAPI.MMIO_CONFIG;
import com.zalsania.netic.core.mmioAPI.MMIO_CONFIG_DEFS;
import com.zalsania.netic.core.mmioAPI.MMIO_CONFIG_FILE_HEADER;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.core.projects.internal.NetIcProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class NetIcProjectBuilder extends IncrementalProjectBuilder
{
    /**
     * addBuilderToProject and removeBuilderFromProject find this builder's command by comparing
     * command names with this value, so changing it leaves projects that carry the old name
     * unmatched.
     */
    public static final String ID = "com.zalsania.netic.core.netICBuilder";

    public static final String BUILD_TASK = "Building netIC project";
    public static final String CLEAN_TASK = "Cleaning netIC project";

    /**
     * createMMIOFile writes this name and getMMIOFile resolves it, so both refer to the same
     * resource in the output folder.
     */
    private static final String OUTPUT_MMIO_FILE_PATH = "/MMIOMAP.bin";
    
    private static Logger logger = Logger.getLogger(NetIcProjectManager.class.getName());
    
    /**
     * Set only by the constructor's injection; build, fullBuild and clean call it without a null
     * check.
     */
    @Inject
    private INetIcProjectManager projectManager;
    
    public NetIcProjectBuilder()
    {
        // Injection uses whatever context is active when Eclipse creates the builder.
        ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
    }
    
    @Override
    protected IProject[] build(int kind, Map<String,String> args, IProgressMonitor monitor) throws CoreException
    {
        // An auto-build whose changes lie only in the output (the solution builder moves it away)
        // builds nothing: building it anew would start the next auto-build, without end.
        IResourceDelta delta = getDelta(getProject());
        // Only a delta whose sole changed child is the output folder is skipped; full and
        // incremental builds, a missing delta or any other change fall through to a build.
        if (kind == AUTO_BUILD && delta != null && delta.getAffectedChildren().length == 1
                && delta.getAffectedChildren()[0].getResource().equals(projectManager.getProject().getOutputFolder()))
        {
            return null;
        }

        // Running inside a workspace runnable batches the marker, folder and file changes of
        // fullBuild into one resource-change notification.
        ResourcesPlugin.getWorkspace().run(
                new IWorkspaceRunnable() {
                    
                    @Override
                    public void run(IProgressMonitor monitor) throws CoreException
                    {
                        fullBuild(monitor);
                    }
                }, 
                monitor);
        
        // Returning null asks for no deltas of other projects on the next build.
        return null;
    }
    
    private void fullBuild(IProgressMonitor monitor) throws CoreException
    {
        // Clearing markers first makes a marker from an earlier failed run vanish once a build
        // succeeds; the false argument removes markers of exactly the problem-marker type, not its
        // subtypes, across the whole project tree.
        try
        {
            // Remove the old marker
            getProject().deleteMarkers("org.eclipse.core.resources.problemmarker", false, IResource.DEPTH_INFINITE);
            
            // get a default progress monitor if none is passed.
            IProgressMonitor taskMonitor = (monitor != null) ? monitor : new NullProgressMonitor();
            taskMonitor.beginTask(BUILD_TASK,1);
    
            INetIcProject nicProject = projectManager.getProject();
    
            // create output folder
            IFolder output = nicProject.getOutputFolder();
            if (!output.exists())
            {
                output.create(false, true, taskMonitor);
            }
    
            output.setDerived(true, taskMonitor);
    
            // create mmio file
            createMMIOFile(nicProject, taskMonitor);
    
            taskMonitor.worked(1);
    
            taskMonitor.done();
        }
        catch(Exception e)
        {
            //Create a Problem Marker
            IMarker buildErrorMarker = getProject().createMarker("org.eclipse.core.resources.problemmarker");
            // Any failure above, including writing the file, lands here, so the failure shows as
            // an error marker on the project.
            buildErrorMarker.setAttribute(IMarker.MESSAGE, "The project build did not finish correctly.");
            buildErrorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            
            //Force re-build for the next build 
            this.forgetLastBuiltState();
            // The try block throws only CoreException or unchecked exceptions, so rethrowing the
            // caught Exception fits the CoreException throws clause; forgetLastBuiltState before
            // it makes the next build start from scratch.
            throw e;
        }
    }
    
    private void createMMIOFile(INetIcProject project, IProgressMonitor progressMonitor) throws CoreException
    {
        // Each pin's array index becomes its pin number in the file, so the order returned by
        // getPins decides which record describes which pin.
        IPin[] pins = project.getPinAssignment().getActiveConfiguration().getPins();
        IFile file = project.getOutputFolder().getFile(OUTPUT_MMIO_FILE_PATH);


        // calculate number of configured pins and the configuration flags
        short configurationFlags = 0;
        // Counting first sizes the buffer exactly, so the second loop must use the same test
        // (signal present, function not 255) or put overflows the buffer or leaves trailing zero
        // bytes.
        short pinCount = 0;
        // Example: three assigned pins, one carrying the EtherCAT signal with id 5, give pinCount
        // 3 and configurationFlags 0x01 | 0x02 = 0x03; an EtherCAT signal with another id sets
        // only 0x01.
        for (short i = 0 ; i < pins.length ; i++)
        {
            // check if pin is set
            if (pins[i].getSignal() != null && (pins[i].getSignal().getFunction() != 255))
            {
                // standard id 4: EtherCAT
                if (pins[i].getSignal().getStandart().getId()== 4 )
                {
                    // set bridge enabled for ethercat (main configuration byte)
                    configurationFlags |= 0x01;
                    // set psi config flag if slave mode (signal id 5)
                    if (pins[i].getSignal().getId() == 5)
                    {
                        configurationFlags |= 0x02;                        
                    }
                }
                pinCount += 1;
            }
        }

        // allocate memory for file buffer
        ByteBuffer byteBuffer = ByteBuffer.allocate(MMIO_CONFIG_FILE_HEADER.STRUCTURE_SIZE + pinCount * MMIO_CONFIG.STRUCTURE_SIZE);
        
        // write header
        MMIO_CONFIG_FILE_HEADER header = new MMIO_CONFIG_FILE_HEADER(pinCount, configurationFlags);
        // With three pins the buffer is 12 + 3 * 4 = 24 bytes: header first, then the records in
        // pin order.
        byte[] headerBytes = header.getBytes();
        byteBuffer.put(headerBytes, 0, headerBytes.length);
        
        // write pins
        MMIO_CONFIG pinForFile = new MMIO_CONFIG();
        // One MMIO_CONFIG instance is reused for every record, which works because each pass sets
        // all four of its fields before getBytes.
        for (short i = 0 ; i < pins.length ; i++)
        {
            // check if pin is set
            if (pins[i].getSignal() != null && (pins[i].getSignal().getFunction() != 255))
            {
                // set binary values for configuration
                pinForFile.setPinNumber(i);
                pinForFile.setFunction(pins[i].getSignal().getFunction());
                boolean isInvertedOut = false;
                
                // Output inversion is set only for function codes 48, 49, 52 and 53 (LED0 and LED1
                // of PHY0 and PHY1); every other function keeps it false, and input inversion is
                // always cleared.
                if (pins[i].getSignal().getFunction() == MMIO_CONFIG_DEFS.MMIO_CONFIG_PHY0_LED0)
                {
                    isInvertedOut = true;
                }
                else
                if (pins[i].getSignal().getFunction() == MMIO_CONFIG_DEFS.MMIO_CONFIG_PHY0_LED1)
                {
                    isInvertedOut = true;
                }
                else
                if (pins[i].getSignal().getFunction() == MMIO_CONFIG_DEFS.MMIO_CONFIG_PHY1_LED0)
                {
                    isInvertedOut = true;
                }
                else
                if (pins[i].getSignal().getFunction() == MMIO_CONFIG_DEFS.MMIO_CONFIG_PHY1_LED1)
                {
                    isInvertedOut = true;
                }
                
                pinForFile.setInvertIn(false);
                pinForFile.setInvertOut(isInvertedOut);
                
                // write binary values to buffer
                byte[] pinBytes = pinForFile.getBytes();
                byteBuffer.put(pinBytes, 0, pinBytes.length);
            }
        }
        
        // write content to final file
        InputStream is = new ByteArrayInputStream(byteBuffer.array());
        // create with force writes the new file even if the workspace is out of sync with disk;
        // setContents with force true and keepHistory false overwrites without a local history
        // copy.
        if (!file.exists())
        {
            file.create(is, true, progressMonitor);
        }
        else
        {
            file.setContents(is, true, false, progressMonitor);
        }
    }
    
    @Override
    protected void clean(IProgressMonitor monitor) throws CoreException
    {
        ResourcesPlugin.getWorkspace().run(
                new IWorkspaceRunnable() {

                    @Override
                    public void run(IProgressMonitor monitor) throws CoreException
                    {

                        // get a default progress monitor if none is passed.
                        IProgressMonitor taskMonitor = (monitor != null) ? monitor : new NullProgressMonitor();
                        taskMonitor.beginTask(CLEAN_TASK,1);
                        
                        INetIcProject nicProject = projectManager.getProject();
                        
                        // delete output folder
                        IFolder output = nicProject.getOutputFolder();
                        if (output.exists())
                        {
                            // With force false the delete fails with a CoreException when the
                            // folder is out of sync with the file system.
                            output.delete(false, taskMonitor);
                        }
                        
                        taskMonitor.worked(1);
                        
                        taskMonitor.done();
                        
                    }
                },
                monitor);
    }
    
    
    
    /**
     * The handle may name a file that does not exist yet when no build has run.
     */
    public static IFile getMMIOFile(INetIcProject project)
    {
        if (project == null)
        {
            return null;
        }
        
        return project.getOutputFolder().getFile(OUTPUT_MMIO_FILE_PATH);
    }
    
    /**
     * Adds a netIC project builder to a eclipse project. The builder is placed at the end of the stack.
     * 
     * @param project The project the builder is added to 
     */
    public static void addBuilderToProject(IProject project)
    {
        // A closed project's description cannot be read, so closed projects are left unchanged.
        if(!project.isOpen())
        {
            return;
        }
            
        IProjectDescription description;
        
        try
        {
            description = project.getDescription();
        }
        catch (CoreException e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return;
        }

        ICommand[] cmds = description.getBuildSpec();

        // check if the builder is already added
        for (int j = 0 ; j < cmds.length ; j++)
        {
            // The builder is added at most once: an existing command of the same name ends the
            // method before the description is touched.
            if (cmds[j].getBuilderName().equals(ID)){
                return;
            }
        }

        // add builder command
        ICommand newCmd = description.newCommand();
        newCmd.setBuilderName(ID);
        // Copying into a list lets the new command go last, so this builder runs after the ones
        // already configured.
        List<ICommand> newCmds = new ArrayList<ICommand>();
        newCmds.addAll(Arrays.asList(cmds));
        newCmds.add(newCmd);
        description.setBuildSpec( newCmds.toArray( new ICommand[newCmds.size()]));

        // set build description
        try
        {
            // A failed write is only logged, so callers get no signal that the builder was not
            // added; the same holds for removal below.
            project.setDescription(description, null);
        }
        catch (CoreException e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Removes a netIC project builder if it exists in project
     * 
     * @param project The project from witch the builder is removed
     */
    public static void removeBuilderFromProject(IProject project)
    {
        
        if(!project.isOpen())
        {
            return;
        }
        
        IProjectDescription description;
        
        try
        {
            
            description = project.getDescription();
            
        }
        catch (CoreException e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return;
        }
        
        // find builder
        int index = -1;
        ICommand[] cmds = description.getBuildSpec();
        
        for (int j = 0 ; j < cmds.length ; j++)
        {
            if (cmds[j].getBuilderName().equals(ID)){
                index = j;
                // Only the first command named ID is removed.
                break;
            }
        }
        
        if (index == -1)
        {
            return;
        }

        // remove command
        List<ICommand> newCmds = new ArrayList<ICommand>();
        newCmds.addAll(Arrays.asList(cmds));
        newCmds.remove(index);
        description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
        
        // set build description
        try
        {
            project.setDescription(description, null);
        }
        catch (CoreException e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
        
    
}
