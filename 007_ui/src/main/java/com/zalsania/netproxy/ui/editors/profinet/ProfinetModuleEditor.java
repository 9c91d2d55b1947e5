/*
 * Shows one Profinet module in the shared IO configuration editor. init takes the module from the
 * editor input, wraps it in a ProfinetModuleEditorBean and listens for the bean's "disposed"
 * event, so the editor closes when its model goes away. createPartControl names the part after the
 * input and adds context help. dispose undoes this in order: it disposes the bean, detaches the
 * listener, disposes the binding context and then calls the superclass.
 */
package com.zalsania.netproxy.ui.editors.profinet;

import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.ui.editors.ioConfigurationEditor.IOConfigurationEditor;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ProfinetModuleEditor extends IOConfigurationEditor {
    public static final String ID = "com.zalsania.netproxy.ui.editors.profinet.module.editor";
    private String editorTitle;
    /**
     * Any "disposed" event from the bean closes this editor through EditorHelper.
     */
    private PropertyChangeListener disposeListener = (evt) ->  EditorHelper.closeEditorInUI(this, false);

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        // The cast requires a ProfinetModuleEditorInput; any other input throws ClassCastException
        // after super.init has already run.
        ProfinetModuleEditorInput profinetInput = (ProfinetModuleEditorInput) input;
        editorTitle =  profinetInput.getName();
        bean = new ProfinetModuleEditorBean(profinetInput.getProfinetModule());
        bean.addPropertyChangeListener("disposed", disposeListener);
    }

    @Override
    public void dispose() {
        // When the editor closes because the bean reported disposal, the bean is already disposed,
        // so this check stops it being disposed a second time.
        if(!bean.isDisposed()) {
            bean.dispose();
        }

        bean.removePropertyChangeListener("disposed", disposeListener);
        // The binding context is disposed inside its validation realm through exec, so the
        // observables are released in that realm's context.
        m_bindingContext.getValidationRealm().exec(() -> {
            m_bindingContext.dispose();
        });
        super.dispose();
    }


    @Override
    protected String getSectionTitle() {
        return ProfinetModuleEditorMessages.SECTION_TITLE;
    }

    @Override
    protected String getInputLabel() {
        return ProfinetModuleEditorMessages.INPUT_DATA;
    }

    @Override
    protected String getOutputLabel() {
        return ProfinetModuleEditorMessages.OUTPUT_DATA;
    }


    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);

        // The name comes from init and has the input's "module [deviceId]" form, for example "Mod1
        // [Dev7]".
        setPartName(editorTitle);
        setTitleToolTip(editorTitle);

        // The same help context ID serves both the F1 help on the parent and the toolbar help
        // action.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.profinetModuleEditorHelp");
        mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.profinetModuleEditorHelp"));
        // Without forcing the update, the help action just added would not show on the toolbar.
        mainForm.getToolBarManager().update(true);
    }
}
