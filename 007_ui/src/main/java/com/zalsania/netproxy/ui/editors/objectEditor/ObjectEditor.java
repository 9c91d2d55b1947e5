/*
 * Edits one object definition in a workbench editor. It has a Properties section with identifier,
 * name, description, version, type name and labels, and an Elements table with one row per
 * element. Every edit goes through an ObjectEditorBean that wraps the definition. JFace data
 * binding links the text fields, button enablement, table selection and per-column cell editors to
 * bean properties, and bean property listeners push validation errors, number format changes and
 * renames back into the widgets. init must run before createPartControl, because it creates the
 * bean that every later step reads. Column widths are auto-fitted until the user resizes a column
 * by hand; after that the widths are kept and saved per part name.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.EditorStore;
import com.zalsania.netproxy.ui.editors.NetProxyActionAutoResize;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementAttributesCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IVerifyListenerProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.MaxValueVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.ValidatorVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ObjectIdToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;
import com.zalsania.netproxy.ui.utils.HotkeyTooltipHelper;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.ElementAttributesToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.InverseLogicConverter;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.CellEditorProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Also listens to part events on its own page, so it can save column widths when it closes and
 * restore them when it opens.
 */
public class ObjectEditor extends NetProxyEditor
		implements IPartListener2 {

	/**
	 * Created by initDataBindings and disposed in dispose. It also owns the bindings that the
	 * column editing supports create while a cell is being edited.
	 */
	private DataBindingContext m_bindingContext;

	public static final String ID = "com.zalsania.netproxy.editor.object";

	/**
	 * Gives each table column its index. Each value must match the order in which
	 * createPartControl creates the columns: name 0, variable name 1, data type 2, count 3,
	 * default value 4, attributes 5, description 6. packTable uses ordinal(), which equals value
	 * for every constant as declared.
	 */
	public enum ObjectElementsColumnsOrder {
		EL_NAME(0), 
		EL_VARAIBLE_NAME(1),
		EL_DATA_TYPE(2), 
		EL_COUNT(3), 
		EL_DEFAULT_VALUE(4), 
		EL_ATTRIBUTES(5), 
		EL_DESCRIPTION(6);

		private int value;
		/**
		 * Filled once in the static block below, after all constants exist. Two constants with the
		 * same value would leave only the later one here.
		 */
		private static final Map<Integer, ObjectElementsColumnsOrder> mapColumnNamePostion = new HashMap<>();

		static {
			for (ObjectElementsColumnsOrder columnOrder : ObjectElementsColumnsOrder.values()) {
				mapColumnNamePostion.put(columnOrder.getValue(), columnOrder);
			}
		}

		private ObjectElementsColumnsOrder(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns null for any index outside 0 to 6.
		 */
		public static ObjectElementsColumnsOrder from(int value) {
			return mapColumnNamePostion.get(value);
		}
	}

	/**
	 * Loaded relative to ObjectEditor through SWTResourceManager, and used as the image of all
	 * three field decorations.
	 */
	private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif";
	/**
	 * Stays null for standard objects, so their column headers show no edit icon.
	 */
	private Image editImage;

	private ObjectEditorBean bean;
	private Font font;
	private Font buttonFont;

	private Text txtIdentifier;
	private Text txtName;
	private Text txtDescription;
	private Text txtVersion;
	private Text txtTypename;
	private Text txtLabels;

	private Table tblObjectElements;

	private NetProxyTableViewer objElementsTableViewer;
	private TableViewerColumn trvColumnName;
	private TableViewerColumn trvColumnDescription;
	private TableViewerColumn trvColumnVariableName;
	private TableViewerColumn trvColumnDataType;
	private TableViewerColumn trvColumnCount;
	private TableViewerColumn trvColumnDefValue;
	private TableViewerColumn trvColumnAttributes;

	private CanvasButton btnRemove;
	private CanvasButton btnAdd;
	private CanvasButton btnUp;
	private CanvasButton btnDown;
	private CanvasButton btnEditLabels;
	private HilCombo numericFormatCombo = null;
	/**
	 * Set when the user resizes a column by hand, or when saved widths are restored in partOpened.
	 * While it is true, packTable does nothing. Only activateAutoResize clears it.
	 */
	private boolean columnResized = false;
	/**
	 * True while packTable or the panel resize listener changes column sizes itself. This stops
	 * columnResizeListener from counting those changes as user resizes.
	 */
	private boolean packing = false;
	/**
	 * Set by the elements panel resize listener just before it calls packTable. The next column
	 * resize event is then not counted as a user resize, and any column resize event clears the
	 * flag again.
	 */
	private boolean tableResize = false;

	private Form mainForm;
	private ScrolledForm formObjectEditor;
	private Label lblTypeName;

	private ControlDecoration decorationObjectName;
	private ControlDecoration decorationObjectVersion;
	private ArrayList<CustomSection> sections = new ArrayList<CustomSection>();
	/**
	 * Saves section expansion state and column widths, keyed by the editor's part name.
	 */
	private EditorStore editorStateStore = new EditorStore();
	/**
	 * Average character width of the title font, scaled by 1.04. It stays 0 until getEditorName
	 * first calls calculateCharWidth, and 0 is what triggers that computation.
	 */
	private double charWidth = 0;
	private Composite tableComposite;
	private ToolBarManager toolBarManager;
	/**
	 * Holds a rescaled copy of the header icon only when rescaling made a new image, so dispose
	 * frees only an image this editor created.
	 */
	private Image headImageRescale = null;
	private final String headerImagesPath = "icons/header elements/";
	/**
	 * The header paint listener draws nothing unless this image, headerRightImage and
	 * headerCenterColor are all non-null.
	 */
	Image headerLeftImage = null;
	Image headerRightImage = null;
	Color headerCenterColor = null;
	/**
	 * Kept in a field so dispose can remove exactly the instance that init registered on the
	 * definition.
	 */
	private PropertyChangeListener disposeListener;

	/**
	 * Filled by the context injection in the constructor, as is properties. editLabels and the
	 * attribute support checks rely on them.
	 */
	@Inject
	private INetProxyProjectManager projectManager;
	@Inject
	private IProperties properties;

	/**
	 * Injection runs in the constructor, so both injected fields are set before the workbench
	 * calls init and createPartControl.
	 */
	public ObjectEditor() {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * Nothing to write here: bindings push edits straight into the bean, and isDirty always
	 * returns false, so there is never unsaved state to save.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {

		// Fonts are fetched before any widget exists, because createPartControl applies them to
		// every label, text and button.
		this.font = ZalsaniaFontManager.getNormalFont();
		this.buttonFont = ZalsaniaFontManager.getButtonFont();

		setSite(site);
		setInput(input);
		// The input must be an ObjectEditorInput; any other input type fails this cast with a
		// ClassCastException.
		ObjectEditorInput objectEditorInput = (ObjectEditorInput) input;
		this.setPartName(objectEditorInput.getName());
		this.setTitleToolTip(objectEditorInput.getFullName());
		this.bean = new ObjectEditorBean(objectEditorInput.getDefinition());

		// The new tab name and tooltip are read from the input, not from the event value. The form
		// title goes through getEditorName so it is shortened to the current head width.
		bean.addPropertyChangeListener("name", evt -> {
			this.setPartName(objectEditorInput.getName());
			this.setTitleToolTip(objectEditorInput.getFullName());
			// The name can change before createPartControl has built the form, or after the form
			// is disposed, so both cases are skipped.
			if (mainForm != null && !mainForm.isDisposed())
				mainForm.setText(getEditorName());
		});

		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);

		// Standard objects are read-only in every editing support below, so their headers get no
		// edit icon.
		if (bean.isStandard()) {
			this.editImage = null;
		} else {
			this.editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
		}

		// Registered on the definition itself rather than on the bean, which is why dispose
		// removes it through bean.getDefinition().
		objectEditorInput.getDefinition().addPropertyChangeListener("disposed", disposeListener);

		// Hooks undo and redo actions for the shared undo context into this editor's action bars.
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(site, UndoRedoUtils.getUndoContext(), true);
		historyActionGroup.fillActionBars(site.getActionBars());
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		Color textColor;

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		textColor = ZalsaniaColorManager.getInstance().getLabelColor();

		parent.setBackground(backgroundColor);
		// The parent and body grid layouts come from the shared EditorManager, so this editor is
		// laid out like the others that use it.
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		// Add the Help!
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.objectEditorHelp");

		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				"icons/navigator/object_root_24x24.gif");
		// The icon is rescaled for the screen DPI; the check below decides whether the result
		// needs its own dispose.
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// if is not supported icon rescale the rescale method will return the same
		// original image, so we want to dispose it only if is not the same instance
		if (headImageRescale == headImage)
			headImageRescale = null;
		// The form head holds the title, icon and help toolbar; its body holds the scrolled form
		// with both sections.
		mainForm = formToolkit.createForm(parent);
		mainForm.setImage(headImageRescale != null ? headImageRescale : headImage);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);
		mainForm.getHead().setBackground(backgroundColor);

		headerLeftImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				headerImagesPath + "projectLeft.png");
		headerRightImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				headerImagesPath + "projectRight.png");
		// Draws the header background from the left image, a center fill and the right image
		mainForm.getHead().getChildren()[0].addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				if (headerLeftImage == null || headerRightImage == null || headerCenterColor == null)
					return;
				Rectangle placeBounds = mainForm.getHead().getChildren()[0].getBounds();
				Rectangle leftImageBounds = headerLeftImage.getBounds();
				Rectangle rightImageBounds = headerRightImage.getBounds();
				// The strip is aligned to the bottom of the title region at the left image's
				// height. Example: region 500 by 40 at x 0, left image 20 by 30, right image 30 by
				// 30. The strip gets y 10 and height 30, the left image goes at 0, the fill starts
				// at x 20 with width 500 - 50 = 450, and the right image goes at 0 + 20 + 450 =
				// 470.
				placeBounds.y = placeBounds.height - leftImageBounds.height;
				placeBounds.height = leftImageBounds.height;
				leftImageBounds.x = placeBounds.x;
				leftImageBounds.y = placeBounds.y;
				placeBounds.x = leftImageBounds.width;
				placeBounds.width -= leftImageBounds.width + rightImageBounds.width;
				rightImageBounds.x = leftImageBounds.x + leftImageBounds.width + placeBounds.width;
				rightImageBounds.y = placeBounds.y;
				e.gc.setBackground(headerCenterColor);
				e.gc.drawImage(headerLeftImage, leftImageBounds.x, leftImageBounds.y);
				e.gc.fillRectangle(placeBounds);
				e.gc.drawImage(headerRightImage, rightImageBounds.x, rightImageBounds.y);
			}
		});

		// A width change alters how much of the name fits, so the title is recomputed. The
		// relayout is posted with asyncExec so it runs after this event, and it checks for
		// disposal because the form may be gone by then.
		mainForm.getHead().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				mainForm.setText(getEditorName());
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						if (!mainForm.isDisposed())
							mainForm.layout();
					}
				});

				super.controlResized(e);
			}
		});

		mainForm.getBody().setLayout(new FillLayout(SWT.HORIZONTAL));

		formObjectEditor = formToolkit.createScrolledForm(mainForm.getBody());
		formObjectEditor.setBackground(backgroundColor);
		formObjectEditor.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		mainForm.getToolBarManager()
				.add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.objectEditorHelp"));
		mainForm.getToolBarManager().update(true);
		// An empty tab list keeps keyboard traversal out of the form head and its toolbar.
		mainForm.getHead().setTabList(new Control[0]);

		// Properties section. It is added to sections so its expansion state is saved and restored
		// with the Elements section.
		CustomSection sctnNewSection = new CustomSection(formObjectEditor.getBody(),
				ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		formToolkit.adapt(sctnNewSection);
		sctnNewSection.setLayout(new GridLayout());
		sctnNewSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnNewSection);
		sctnNewSection.setText("Properties");
		sctnNewSection.setExpanded(true);
		sections.add(sctnNewSection);

		Composite objPropertiesPanel = formToolkit.createComposite(sctnNewSection);
		objPropertiesPanel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		objPropertiesPanel.setLayout(new FormLayout());

		// This container overrides setFocus to return false without moving focus, so focus
		// requests on it are not taken by the container itself.
		Composite composite = new Composite(objPropertiesPanel, SWT.NONE) {
			@Override
			public boolean setFocus() {
				return false;
			}
		};

		// Three grid columns: label, field, and a third cell that only the labels row uses, for
		// its Edit button. The other fields span both remaining cells.
		composite.setFont(font);
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.left = new FormAttachment(0);
		composite.setLayoutData(fd_composite);
		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);
		GridLayout gl_composite = new GridLayout(3, false);
		gl_composite.horizontalSpacing = 10;
		gl_composite.marginBottom = 5;
		gl_composite.marginTop = 5;
		gl_composite.marginWidth = 3;
		composite.setLayout(gl_composite);

		Label lblIdentifier = formToolkit.createLabel(composite, "", SWT.NONE);
		lblIdentifier.setFont(font);
		lblIdentifier.setForeground(textColor);
		GridData gd_lblIdentifier = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblIdentifier.horizontalIndent = 5;
		lblIdentifier.setLayoutData(gd_lblIdentifier);
		lblIdentifier.setText(ObjectEditorMessages.OBJECT_IDETIFIER);

		// The placeholder text is replaced as soon as initDataBindings binds this field, because a
		// binding first copies the bean value into the widget.
		txtIdentifier = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtIdentifier.setFont(font);
		txtIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The identifier is display only; its binding never writes back to the bean.
		txtIdentifier.setEditable(false);
		txtIdentifier.setText("12345");

		Label lblNewLabel = formToolkit.createLabel(composite, "", SWT.NONE);
		lblNewLabel.setFont(font);
		lblNewLabel.setForeground(textColor);
		GridData gd_lblNewLabel = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblNewLabel.horizontalIndent = 5;
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setText(ObjectEditorMessages.LBL_OBJ_NAME);

		txtName = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtName.setFont(font);
		// Name, description, version and type name keep a fixed 400-pixel width hint and do not
		// grab extra space, unlike the identifier field above.
		GridData gd_txtName = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_txtName.widthHint = 400;
		txtName.setLayoutData(gd_txtName);
		txtName.setText("object1");

		Label lblDescription = formToolkit.createLabel(composite, "", SWT.NONE);
		lblDescription.setFont(font);
		lblDescription.setForeground(textColor);
		GridData gd_lblDescription = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblDescription.horizontalIndent = 5;
		lblDescription.setLayoutData(gd_lblDescription);
		lblDescription.setText(ObjectEditorMessages.LBL_OBJ_DESCRIPTION);

		txtDescription = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtDescription.setFont(font);
		GridData gd_txtDescription = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_txtDescription.widthHint = 400;
		txtDescription.setLayoutData(gd_txtDescription);
		txtDescription.setText("test object");

		Label lblVersion = formToolkit.createLabel(composite, "", SWT.NONE);
		lblVersion.setFont(font);
		lblVersion.setForeground(textColor);
		GridData gd_lblVersion = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblVersion.horizontalIndent = 5;
		lblVersion.setLayoutData(gd_lblVersion);
		lblVersion.setText(ObjectEditorMessages.LBL_OBJ_VERSION);

		txtVersion = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtVersion.setFont(font);
		GridData gd_txtVersion = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_txtVersion.widthHint = 400;
		txtVersion.setLayoutData(gd_txtVersion);
		txtVersion.setText("1.0.0.0");

		lblTypeName = formToolkit.createLabel(composite, "", SWT.NONE);
		lblTypeName.setFont(font);
		lblTypeName.setForeground(textColor);
		GridData gd_lblTypeName = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblTypeName.horizontalIndent = 5;
		lblTypeName.setLayoutData(gd_lblTypeName);
		lblTypeName.setText(ObjectEditorMessages.LBL_OBJ_TYPENAME);

		txtTypename = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtTypename.setFont(font);
		GridData gd_txtTypename = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_txtTypename.widthHint = 400;
		txtTypename.setLayoutData(gd_txtTypename);
		txtTypename.setText("objectTypeName");

		Label lblLabels = formToolkit.createLabel(composite, "", SWT.NONE);
		lblLabels.setFont(font);
		lblLabels.setForeground(textColor);
		GridData gd_lblLabels = new GridData(16384, 16777216, false, false, 1, 1);
		gd_lblLabels.horizontalIndent = 5;
		lblLabels.setLayoutData(gd_lblLabels);
		lblLabels.setText(ObjectEditorMessages.LBL_OBJ_LABELS);

		txtLabels = formToolkit.createText(composite, "", SWT.LEFT | SWT.BORDER);
		txtLabels.setFont(font);
		GridData gd_txtLabels = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtLabels.widthHint = 400;
		txtLabels.setLayoutData(gd_txtLabels);
		// Labels cannot be typed here; they change only through the dialog opened by the button
		// below, and the bean pushes the joined text back in.
		txtLabels.setEditable(false);
		txtLabels.setText("labels");

		btnEditLabels = new CanvasButton(composite, SWT.NONE);
		btnEditLabels.setFont(buttonFont);
		GridData gd_btnAddLabel = new GridData(16384, 16777216, false, false, 1, 1);
		btnEditLabels.setLayoutData(gd_btnAddLabel);
		btnEditLabels.setText(ObjectEditorMessages.BTN_EDIT_LABELS);

		btnEditLabels.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				editLabels();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		sctnNewSection.setClient(objPropertiesPanel);
		// Tab traversal enters only the section's client panel, skipping the section's own title
		// bar.
		sctnNewSection.setTabList(new Control[] { sctnNewSection.getClient() });

		CustomSection sctnNewSection_1 = new CustomSection(formObjectEditor.getBody(),
				ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		formToolkit.adapt(sctnNewSection_1);
		sctnNewSection_1.setLayout(new GridLayout());
		// Elements section. It grabs vertical space so the table can grow with the editor.
		sctnNewSection_1.clientVerticalSpacing = 5;
		GridData gd_sctnNewSection_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_sctnNewSection_1.widthHint = 620;
		sctnNewSection_1.setLayoutData(gd_sctnNewSection_1);
		formToolkit.paintBordersFor(sctnNewSection_1);
		sctnNewSection_1.setText("Elements");
		sctnNewSection_1.setExpanded(true);

		sections.add(sctnNewSection_1);
		Composite elementsTxtClient = formToolkit.createComposite(sctnNewSection_1);
		// Row layout for the Elements title bar controls: the display mode label, the number
		// format combo and the auto-resize toolbar.
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.spacing = 4;
		layout.fill = true;
		layout.marginBottom = 0;
		layout.marginTop = 8;
		layout.center = true;

		elementsTxtClient.setLayout(layout);

		CLabel label = new CLabel(elementsTxtClient, SWT.NONE);
		label.setText("Value display mode: ");
		label.setFont(font);
		label.setBackground(sctnNewSection_1.getTitleBarGradientBackground());
		elementsTxtClient.setBackground(ZalsaniaColorManager.getInstance().getLightGrayColor());
		numericFormatCombo = new HilCombo(elementsTxtClient, SWT.READ_ONLY | SWT.DROP_DOWN);
		numericFormatCombo.setFont(font);
		numericFormatCombo.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		numericFormatCombo.setBackground(ZalsaniaColorManager.getInstance().getNormalColor());
		numericFormatCombo.setFocusColor(ZalsaniaColorManager.getInstance().getFocusedColor());
		numericFormatCombo.setDisabledColor(ZalsaniaColorManager.getInstance().getDisabledColor());

		// Fills and binds the combo before the table exists; the table's default value column
		// later reads the same bean number format.
		bindNumberFormatCombo();

		toolBarManager = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolBarManager.createControl(elementsTxtClient);
		toolbar.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		toolbar.setBackground(elementsTxtClient.getBackground());
		// autoresize action
		IContributionItem autoResizeAction = NetProxyActionAutoResize.createAutoResizeAction(this);
		toolBarManager.add(autoResizeAction);
		toolBarManager.update(true);

		sctnNewSection_1.setTextClient(elementsTxtClient);

		Composite elementsPanel = formToolkit.createComposite(sctnNewSection_1);
		elementsPanel.setForeground(SWTResourceManager.getColor(0, 0, 255));
		elementsPanel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// Two columns: the element table on the left and the button panel on the right.
		TableWrapLayout elementsPanelLayout = new TableWrapLayout();
		elementsPanelLayout.numColumns = 2;
		elementsPanelLayout.topMargin = 10;
		// Vertical space the table must leave inside the panel: the top margin of 10, the layout's
		// bottom margin, plus 2 pixels. The panel resize listener subtracts this from the panel
		// height.
		int marginSize = elementsPanelLayout.bottomMargin + elementsPanelLayout.topMargin + 2;

		elementsPanel.setLayout(elementsPanelLayout);

		GridData containerLD = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A 1-pixel width hint keeps the panel's preferred width from pushing the section wider;
		// the fill and grab flags still give it the space that is available.
		containerLD.widthHint = 1;
		elementsPanel.setLayoutData(containerLD);

		this.tableComposite = formToolkit.createComposite(elementsPanel);
		TableWrapData tableWrapData = new TableWrapData(256, 256, 1, 1);
		tableWrapData.maxWidth = 1;
		// These 1-pixel hints are replaced on every panel resize, when the listener below sets the
		// real height from the panel's size.
		tableWrapData.heightHint = 1;
		tableComposite.setLayoutData(tableWrapData);

		TableColumnLayout tablelayout = new TableColumnLayout();
		this.tableComposite.setLayout(tablelayout);

		// The table is kept in two fields, table and tblObjectElements, which refer to the same
		// widget.
		table = formToolkit.createTable(tableComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		this.objElementsTableViewer = new NetProxyTableViewer(table);
		this.tblObjectElements = this.objElementsTableViewer.getTable();
		tblObjectElements.setFont(font);

		final IContextService service = PlatformUI.getWorkbench().getService(IContextService.class);
		// Only editable objects activate the table context, so key bindings tied to that context
		// stay inactive for standard objects.
		if (!bean.isStandard()) {
			tblObjectElements.addFocusListener(new FocusListener() {
				// At most one activation is held: it is created on the first focus gain and
				// released and cleared on focus loss.
				IContextActivation currentContext = null;

				@Override
				public void focusLost(FocusEvent e) {
					if (currentContext != null) {
						service.deactivateContext(currentContext);
						currentContext = null;
					}

				}

				@Override
				public void focusGained(FocusEvent e) {
					if (currentContext == null)
						currentContext = service
								.activateContext("com.zalsania.netproxy.ui.context.object.editor.elements.table");

				}
			});
		}
		tblObjectElements.setLinesVisible(true);
		tblObjectElements.setHeaderVisible(true);

		// Columns must be created in the order of ObjectElementsColumnsOrder, because packTable
		// and the saved widths address them by index.
		this.trvColumnName = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnName = trvColumnName.getColumn();
		tblclmnName.setText(ObjectEditorMessages.CLMN_EL_NAME);
		tblclmnName.setImage(editImage);
		tablelayout.setColumnData(tblclmnName, new ColumnWeightData(50, 20, true));

		this.trvColumnVariableName = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnTag = trvColumnVariableName.getColumn();
		tblclmnTag.setText(ObjectEditorMessages.CLMN_EL_VARIABLE_NAME);
		tblclmnTag.setImage(editImage);
		tablelayout.setColumnData(tblclmnTag, new ColumnWeightData(50, 20, true));

		this.trvColumnDataType = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnDataType = trvColumnDataType.getColumn();
		tblclmnDataType.setText(ObjectEditorMessages.CLMN_EL_DATATYPE);
		tblclmnDataType.setImage(editImage);
		tablelayout.setColumnData(tblclmnDataType, new ColumnWeightData(50, 20, true));

		this.trvColumnCount = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnCount = trvColumnCount.getColumn();
		tblclmnCount.setText(ObjectEditorMessages.CLMN_EL_COUNT);
		tablelayout.setColumnData(tblclmnCount, new ColumnWeightData(50, 20, true));

		this.trvColumnDefValue = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnDefaultvalue = trvColumnDefValue.getColumn();
		tblclmnDefaultvalue.setText(ObjectEditorMessages.CLMN_EL_DEFAULT_VALUE);
		tblclmnDefaultvalue.setImage(editImage);
		tablelayout.setColumnData(tblclmnDefaultvalue, new ColumnWeightData(50, 20, true));

		this.trvColumnAttributes = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnAttributes = trvColumnAttributes.getColumn();
		tblclmnAttributes.setText(ObjectEditorMessages.CLMN_EL_ATTRIBUTES);
		// The attributes header shows the edit icon only when the AttributesSupport property is
		// true (true when unset). The same property decides in initDataBindings whether the column
		// gets an editor.
		tblclmnAttributes.setImage(
				properties.getProperty("AttributesSupport", Boolean.valueOf(true)).booleanValue() ? editImage : null);
		tablelayout.setColumnData(tblclmnAttributes, new ColumnWeightData(50, 20, true));

		this.trvColumnDescription = new TableViewerColumn(objElementsTableViewer, SWT.NONE);
		TableColumn tblclmnDescription = trvColumnDescription.getColumn();
		tblclmnDescription.setText(ObjectEditorMessages.CLMN_EL_DESCRIPTION);
		// Description cannot be resized by the user or by the column layout, and packTable never
		// packs it. It keeps whatever width the TableColumnLayout gives it.
		tblclmnDescription.setResizable(false);
		tblclmnDescription.setImage(editImage);
		tablelayout.setColumnData(tblclmnDescription, new ColumnWeightData(50, 20, false));

		Composite buttonPanel = new Composite(elementsPanel, SWT.NONE);

		buttonPanel.setLayoutData(new TableWrapData(128, 128, 1, 1));
		buttonPanel.setLayout(new GridLayout(1, false));

		this.btnAdd = new CanvasButton(buttonPanel, SWT.NONE);
		btnAdd.setFont(buttonFont);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText(ObjectEditorMessages.BTN_ADD);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				addElement();

			}
		});
		// The tooltip shows the key binding of the matching table command next to the tooltip
		// text.
		HotkeyTooltipHelper.addHotkeyToTooltip(btnAdd, ObjectEditorMessages.BTN_ADD_TOOLTIP,
				"com.zalsania.netproxy.ui.command.object.editor.elements.table.add");

		this.btnRemove = new CanvasButton(buttonPanel, SWT.NONE);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(ObjectEditorMessages.BTN_REMOVE);
		// Remove, Up and Down start disabled; after that, initDataBindings drives their enablement
		// from bean properties.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				removeSelectedElements();

			}
		});
		HotkeyTooltipHelper.addHotkeyToTooltip(btnRemove, ObjectEditorMessages.BTN_REMOVE_TOOLTIP,
				"com.zalsania.netproxy.ui.command.object.editor.elements.table.remove");

		this.btnUp = new CanvasButton(buttonPanel, SWT.NONE);
		btnUp.setFont(buttonFont);
		btnUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnUp.setEnabled(false);
		btnUp.setText(ObjectEditorMessages.BTN_UP);
		btnUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				moveSelectedElementsUp();

			}
		});
		HotkeyTooltipHelper.addHotkeyToTooltip(btnUp, ObjectEditorMessages.BTN_UP_TOOLTIP,
				"com.zalsania.netproxy.ui.command.object.editor.elements.table.moveup");

		this.btnDown = new CanvasButton(buttonPanel, SWT.NONE);
		btnDown.setFont(buttonFont);
		btnDown.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		btnDown.setEnabled(false);
		btnDown.setText(ObjectEditorMessages.BTN_DOWN);
		btnDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				moveSelectedElementsDown();

			}
		});
		HotkeyTooltipHelper.addHotkeyToTooltip(btnDown, ObjectEditorMessages.BTN_DOWN_TOOLTIP,
				"com.zalsania.netproxy.ui.command.object.editor.elements.table.movedown");

		sctnNewSection_1.setClient(elementsPanel);
		sctnNewSection_1.setTabList(new Control[] { sctnNewSection_1.getClient() });

		// Listeners are attached before the saved state is loaded, and both use the same sections
		// list so the order of sections in the store stays fixed.
		addExpansionListeners();
		loadExpandedState();
		// The table has no client width yet, so packTable would return at once; the first pack is
		// posted to run after the current layout.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				packTable();
				if (!mainForm.isDisposed())
					mainForm.layout();

			}
		});

		// Each decoration starts from the bean's current error. initErrorBinding then keeps all
		// three up to date as the errors change.
		decorationObjectName = new ControlDecoration(txtName, SWT.LEFT | SWT.TOP, composite);
		decorationObjectName.setImage(SWTResourceManager.getImage(ObjectEditor.class, this.errorImagePath));
		txtName.setData("CONTROL_DECORATION", decorationObjectName);
		updateDecoration(bean.getNameError(), decorationObjectName);

		decorationObjectTypeName = new ControlDecoration(txtTypename, SWT.LEFT | SWT.TOP, composite);
		decorationObjectTypeName.setImage(SWTResourceManager.getImage(ObjectEditor.class, this.errorImagePath));
		txtTypename.setData("CONTROL_DECORATION", decorationObjectTypeName);
		updateDecoration(bean.getTypeNameError(), decorationObjectTypeName);

		decorationObjectVersion = new ControlDecoration(txtVersion, SWT.LEFT | SWT.TOP, composite);
		decorationObjectVersion.setImage(SWTResourceManager.getImage(ObjectEditor.class, this.errorImagePath));
		updateDecoration(bean.getVersionError(), decorationObjectVersion);

		// All seven columns share one listener, which tells hand resizes apart from resizes made
		// by code.
		tblclmnName.addControlListener(this.columnResizeListener);
		tblclmnDataType.addControlListener(this.columnResizeListener);
		tblclmnDefaultvalue.addControlListener(this.columnResizeListener);
		tblclmnAttributes.addControlListener(this.columnResizeListener);
		tblclmnDescription.addControlListener(this.columnResizeListener);
		tblclmnCount.addControlListener(this.columnResizeListener);
		tblclmnTag.addControlListener(this.columnResizeListener);
		// Sizes the table to the panel's height and refits the columns. Example: a panel 300
		// pixels high with a bottom margin of 5 gives a height hint and maximum of 300 - 17 = 283.
		elementsPanel.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {

				TableWrapData layoutData = (TableWrapData) tableComposite.getLayoutData();
				layoutData.heightHint = elementsPanel.getSize().y - marginSize;
				layoutData.maxHeight = elementsPanel.getSize().y - marginSize;
				// The column layout may resize columns during this relayout, so packing is held
				// true to keep those events from counting as user resizes.
				packing = true;
				tblObjectElements.getParent().layout();
				packing = false;
				// Marks the next column resize event as caused by the panel resize, then refits
				// the columns.
				tableResize = true;
				packTable();

			}
		});

		mainForm.setText(this.getEditorName());

		// The menu is registered with the viewer as its selection provider, so menu contributions
		// see the selected element rows.
		MenuManager menuManager = new MenuManager();
		Menu menu = menuManager.createContextMenu(tblObjectElements);
		tblObjectElements.setMenu(menu);
		getSite().registerContextMenu(menuManager, objElementsTableViewer);

		IWorkbenchPage page = getSite().getPage();
		// Registered on the editor's own page and removed again in dispose.
		page.addPartListener(this);

		// Bindings need every widget and column to exist. initErrorBinding needs the decorations.
		// initTable sets the content provider and input last, once editing support is in place.
		this.m_bindingContext = initDataBindings();
		initErrorBinding();
		initTable();

		// Lets the cell label providers show tooltips on table cells.
		ColumnViewerToolTipSupport.enableFor(objElementsTableViewer, 2);
		initDragAndDrop();
		// The two toggles leave the Elements section in the expansion state it had before these
		// lines.
		sctnNewSection_1.setExpanded(!sctnNewSection_1.isExpanded());
		sctnNewSection_1.setExpanded(!sctnNewSection_1.isExpanded());
	}

	@Override
	public void dispose() {
		// Only a separately created rescaled icon is disposed here; plugin images from
		// ResourceManager are not.
		if (headImageRescale != null)
			headImageRescale.dispose();
		if (toolBarManager != null)
			toolBarManager.dispose();
		// Removes the part listener added on the same page in createPartControl.
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(this);
		// Removes the same listener instance that init registered on the definition, so it cannot
		// close this editor after disposal.
		bean.getDefinition().removePropertyChangeListener("disposed", disposeListener);
		if (m_bindingContext != null)
			m_bindingContext.dispose();
		// The binding context is disposed first, so no binding is still observing the bean while
		// the bean is torn down.
		bean.dispose();
		super.dispose();
	}

	@Override
	public void setFocus() {
		mainForm.setFocus();
	}

	private void initErrorBinding() {
		// The property names must match the error properties the bean fires; each change re-runs
		// updateDecoration on its decoration.
		bindDecorator("nameError", result -> {
			updateDecoration(result, decorationObjectName);
		});

		bindDecorator("versionError", result -> {
			updateDecoration(result, decorationObjectVersion);
		});

		bindDecorator("typeNameError", result -> {
			updateDecoration(result, decorationObjectTypeName);
		});
	}

	private void bindDecorator(String errorProperty, Consumer<ValidationResult> consumer) {
		// The event's new value must be a ValidationResult or null; null hides the decoration in
		// updateDecoration.
		bean.addPropertyChangeListener(errorProperty, evt -> {
			ValidationResult result = (ValidationResult) evt.getNewValue();
			consumer.accept(result);
		});
	}

	private void updateDecoration(ValidationResult result, ControlDecoration decoration) {
		// A null or OK result hides the decoration. Otherwise the error code is turned into a
		// message for the decoration's hover text and the decoration is shown.
		if (result == null || result.isOk()) {
			decoration.hide();
		} else {
			decoration.setDescriptionText(ValidationMessages.getErrorString(result.getError()));
			decoration.show();
		}
	}

	private Table table;
	private ControlDecoration decorationObjectTypeName;

	/**
	 * Passes the AttributesSupport setting, true when unset, so the bean can decide what
	 * attributes a new element starts with.
	 */
	public void addElement() {
		this.bean.addElement(properties.getProperty("AttributesSupport", Boolean.valueOf(true)));
	}

	/**
	 * The move and remove calls act on the bean's currentSelection, which is bound to the table's
	 * multi-selection in initDataBindings.
	 */
	public void removeSelectedElements() {
		bean.removeSelectedElements();
	}

	public void moveSelectedElementsUp() {
		bean.moveUpSelectedElements();
	}

	public void moveSelectedElementsDown() {
		bean.moveDownSelectedElements();
	}

	/**
	 * Offers the labels known to the current project's library, with the object's current labels
	 * preselected. Only OK applies the result; Cancel leaves the labels unchanged.
	 */
	private void editLabels() {
		LabelsEditingDialog dlg = new LabelsEditingDialog(txtLabels.getShell(),
				ObjectEditorMessages.EDIT_LABELS_DIALOG_TITLE, ObjectEditorMessages.EDIT_LABELS_DIALOG_MESSAGE,
				projectManager.getProject().getLibrary().getObjectsLabels(), bean.getLabels());
		if (dlg.open() == Window.OK) {
			bean.setLabels(dlg.getLabels());
		}
	}

	private void bindNumberFormatCombo() {
		// Items are added in enum order, so combo index i always stands for
		// EditorNumberFormat.values()[i]. Example: if the bean holds the third constant, index 2
		// is selected.
		for (EditorNumberFormat format : EditorNumberFormat.values()) {
			this.numericFormatCombo.add(format.toString());
		}
		this.numericFormatCombo
				.select(Arrays.asList(EditorNumberFormat.values()).indexOf(this.bean.getNumberFormat()));

		this.numericFormatCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Default values are shown in the new format and their text width changes, so the
				// columns are refitted after the bean is updated.
				bean.setNumberFormat(EditorNumberFormat.values()[numericFormatCombo.getSelectionIndex()]);
				packTable();
			}
		});

		// Keeps the combo matched to the bean when the format changes from any source, not only
		// from this combo.
		this.bean.addPropertyChangeListener("numberFormat", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				numericFormatCombo.select(Arrays.asList(EditorNumberFormat.values())
						.indexOf(bean.getNumberFormat()));
			}
		});
	}
	
	
	/**
	 * Auto-fits the columns to the table's client width unless the user has resized one. Example:
	 * width 700 and 7 columns cap each packed column at 100. If name, variable name, type, count
	 * and attributes pack to 80, 120, 60, 50 and 90, the 120 is cut to 100 and temp becomes 380.
	 * Default value is then capped at (700 - 380) / 2 = 160.
	 */
	private void packTable() {

		if (this.columnResized) {
			return;
		}

		if (tblObjectElements.isDisposed()) {
			return;
		}
		Rectangle clientArea = tblObjectElements.getClientArea();
		// The width is 0 before the table is first laid out; fitting against 0 would shrink every
		// column to nothing.
		if (clientArea.width == 0)
			return;

		this.packing = true;

		int temp = 0;
		// Redraw is suspended so the several width changes below show as one update.
		tblObjectElements.setRedraw(false);
		for (int i = 0; i < tblObjectElements.getColumnCount(); i++) {
			// Every column except description is packed to its content.
			if (i != ObjectElementsColumnsOrder.EL_DESCRIPTION.ordinal()) { // TODO: hard coded
				tblObjectElements.getColumn(i).pack();
			}
			// Default value and description are left out of the per-column cap and of temp;
			// default value is limited separately below.
			if (i != ObjectElementsColumnsOrder.EL_DEFAULT_VALUE.ordinal()
					&& i != ObjectElementsColumnsOrder.EL_DESCRIPTION.ordinal()) { // TODO: hard coded
				if (tblObjectElements.getColumn(i).getWidth() > (clientArea.width / tblObjectElements.getColumnCount()))
					tblObjectElements.getColumn(i).setWidth(clientArea.width / tblObjectElements.getColumnCount());
				temp += tblObjectElements.getColumn(i).getWidth();
			}
		}

		// TODO: hard coded
		TableColumn defaultValueColumn = tblObjectElements.getColumn(ObjectElementsColumnsOrder.EL_DEFAULT_VALUE.ordinal());
		// Default value may take at most half of the width the capped columns leave over.
		if (defaultValueColumn.getWidth() > (clientArea.width - temp) / 2)
			defaultValueColumn.setWidth((clientArea.width - temp) / 2);

		tblObjectElements.setRedraw(true);
		this.packing = false;
	}

	private ControlAdapter columnResizeListener = new ControlAdapter() {
		@Override
		public void controlResized(ControlEvent e) {
			// Only a resize that neither packTable nor the panel listener caused, on a column
			// other than description, counts as a user resize and turns auto-fit off.
			if (!packing
					&& !tableResize
					&& !((TableColumn) e.getSource()).getText().equals(ObjectEditorMessages.CLMN_EL_DESCRIPTION)) {
				columnResized = true;
			}
			// Cleared on every column resize, so the flag set by the panel listener covers at most
			// one event.
			tableResize = false;
		}
	};

	private void addExpansionListeners() {
		for (CustomSection section : sections) {
			section.addExpansionListener(new IExpansionListener() {

				@Override
				public void expansionStateChanging(ExpansionEvent e) {
				}

				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					// Expanding or collapsing changes the space the table gets, so the columns are
					// refitted, the new state is saved and the table's parent is laid out again.
					packTable();
					storeExpandedState();
					tblObjectElements.getParent().layout();
				}
			});
		}
	}

	private void storeExpandedState() {
		// Saved under the part name; two editors with the same part name share this entry.
		editorStateStore.saveSections(sections.toArray(new CustomSection[] {}), this.getPartName());
	}

	private void loadExpandedState() {
		editorStateStore.loadSections(sections, this.getPartName());
	}

	/**
	 * Accepts local selection drags over the whole editor area but sets every drag to DROP_NONE on
	 * entry, so nothing can be dropped here.
	 */
	private void initDragAndDrop() {
		Transfer[] types = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		DropTargetAdapter dropAdapter = new DropTargetAdapter() {

			@Override
			public void dragEnter(DropTargetEvent event) {
				event.detail = DND.DROP_NONE;
			}

		};

		DropTarget dropTarget = new DropTarget(mainForm.getParent(), DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener(dropAdapter);
	}

	/**
	 * Shortens the input name with "..." when it would overflow the head. Example: char width 7.0,
	 * a 60-character name, head 400 wide. The text is 420 wide and the space is 400 - 160 = 240,
	 * so endIndex = (int)(60 - (180 / 7.0 + 4)) = 30 and 30 characters are kept. At least 17
	 * characters are always kept.
	 */
	private String getEditorName() {
		Control[] mainChildren = mainForm.getHead().getChildren();
		Control[] titleRegionChildren = ((Composite) mainChildren[0]).getChildren();
		// Measures with the title label's font when the title region's first child is a Label,
		// otherwise with the head's font.
		Font font = titleRegionChildren[0] instanceof Label ? titleRegionChildren[0].getFont() : mainForm.getHead().getFont();
		if (this.charWidth == 0.0)
			calculateCharWidth(font);
		String name = this.getEditorInput().getName();
		int headTitleMargins = 160;
		int titleRegionWidth = mainForm.getHead().getSize().x - headTitleMargins;
		int textWidth = (int) (this.charWidth * this.getEditorInput().getName().length());
		if (titleRegionWidth != 0 && textWidth > titleRegionWidth && name.length() > 17) {
			int endIndex = (int) (name.length() - (((textWidth - titleRegionWidth) / this.charWidth) + 4));
			endIndex = endIndex < 17 ? 17 : endIndex;
			return String.format("%s...", name.substring(0, endIndex));
		}
		return name;
	}

	/**
	 * A temporary GC on the site's shell reads the font metrics and is disposed at once. The 1.04
	 * factor makes the estimate slightly wider than the average character.
	 */
	private void calculateCharWidth(Font font) {
		GC gc = new GC(this.getSite().getShell());
		gc.setFont(font);
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		this.charWidth = fontMetrics.getAverageCharWidth() * 1.04;
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	/**
	 * Matched by part name, not by reference. Widths are saved when this editor or a part with the
	 * same name closes.
	 */
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		if (getPartName().equals(partRef.getPartName())) {
			List<String> columnsWidth = new ArrayList<String>();
			// Stops one short of the column count, so the last column (description) is never
			// saved; it is not resizable.
			for (int i = 0; i < tblObjectElements.getColumnCount() - 1; i++) {
				columnsWidth.add(String.valueOf(tblObjectElements.getColumn(i).getWidth()));
			}
			// When the widths are still auto-fitted, an empty list is saved, so the next open
			// auto-fits again instead of restoring old widths.
			if (!this.columnResized)
				columnsWidth.clear();
			this.editorStateStore.saveColumnsWidth(getPartName(), columnsWidth);
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		if (getPartName().equals(partRef.getPartName())) {
			// A non-empty result means the user had sized the columns, so auto-fit is turned off
			// before the widths are applied.
			String[] columnsWidth = this.editorStateStore.loadColumnsWidth(getPartName());
			if (columnsWidth.length > 0) {
				this.columnResized = true;
				for (int i = 0; i < columnsWidth.length; i++) {
					try {
						// A width that is not a number, or an index with no column, is logged and
						// skipped; the other columns are still restored.
						tblObjectElements.getColumn(i).setWidth(Integer.valueOf(columnsWidth[i]));
					} catch (Exception e) {
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
					}
				}
			}
		}
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	/**
	 * Turns auto-fit back on after a hand resize and refits at once. The saved widths are replaced
	 * on the next close.
	 */
	public void activateAutoResize() {
		this.columnResized = false;
		packTable();
	}

	private void initTable() {
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The label providers observe the properties of every element the content provider knows,
		// so a cell repaints when its element's property changes.
		IObservableSet knownElements = listContentProvider.getKnownElements();

		trvColumnName.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "name", "nameError", "valid"));
		trvColumnVariableName.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "variableName",
				"variableNameError", "valid"));
		trvColumnDataType.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "type", null,
				"valid", null, new DataTypeToStringConverter()));
		NetProxyCellLabelProvider countLabelProvider = new NetProxyCellLabelProvider(knownElements, "count",
				null, "valid");
		// The count cell shows the edit icon only for character elements, the same rule the count
		// editing support uses.
		countLabelProvider.setEditImagePredicate(o -> o instanceof ObjectElementBean
				&& ((ObjectElementBean) o).getType().equals(DataType.TYPE_CHAR));
		trvColumnCount.setLabelProvider(countLabelProvider);

		NetProxyCellLabelProvider defValueProvider = new NetProxyCellLabelProvider(knownElements, "defaultValue", null,
				"valid", null, new ElementValueToStringConverter(bean.getNumberFormat()));
		// Replaces the default value converter with one for the new format and refreshes, so every
		// row is shown in that format.
		this.bean.addPropertyChangeListener("numberFormat", evt -> {
			defValueProvider.setConverter(new ElementValueToStringConverter(bean.getNumberFormat()));
			this.objElementsTableViewer.refresh();
		});
		trvColumnDefValue.setLabelProvider(defValueProvider);

		trvColumnAttributes
				.setLabelProvider(new ElementAttributesCellLabelProvider(knownElements, "attributes",
						"type", "count", "valid", new ElementAttributesToStringConverter()));
		trvColumnDescription.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "description", null, "valid"));

		objElementsTableViewer.setContentProvider(listContentProvider);
		// The input is the bean's observed elements list, so adding, removing or moving elements
		// in the bean updates the rows directly.
		objElementsTableViewer.setInput(BeanProperties.list("elements").observe(bean));
	}

	private EditingSupport createCountEditingSupport(DataBindingContext bindingContext) {
		NetProxyTextCellEditor cellEditorCount = new NetProxyTextCellEditor(objElementsTableViewer.getTable());
		IValueProperty widgetPropertyCount = PojoProperties.value("control");
		IBeanValueProperty valuePropertyCount = BeanProperties.value("count");
		NetProxyObservableValueEditingSupport editingSupportCount = new NetProxyObservableValueEditingSupport(
				objElementsTableViewer, bindingContext, cellEditorCount, valuePropertyCount, widgetPropertyCount,
				SWT.NONE) {
			@Override
			protected boolean canEdit(Object element) {
				// Count can be edited only on editable objects and only for character elements;
				// every other type keeps its count read-only.
				if (!bean.isStandard()
						&& ((ObjectElementBean) element).getType().equals(DataType.TYPE_CHAR))
					return super.canEdit(element);
				return false;
			}
		};
		editingSupportCount.setVerifyListenerProvider(new IVerifyListenerProvider() {

			@Override
			public VerifyListener getVerifyListener(Object object) {
				ObjectElementBean elem = (ObjectElementBean) object;
				// Limits the typed count to 1540 divided by the element type's byte size. Example:
				// a byte size of 2 would allow at most 770.
				return new MaxValueVerifyListener(1540 / elem.getType().getByteSize());
			}
		});
		return editingSupportCount;
	}

	private EditingSupport createDefaultValueEditingSupport(DataBindingContext bindingContext) {

		ElementValueEditingSupport defaultValueEditingSupport = new ElementValueEditingSupport(
				objElementsTableViewer, bindingContext,
				BeanProperties.value("defaultValue"),
				BeanProperties.value("type"), BeanProperties.value("count"),
				BeanProperties.value("numberFormat").observe(bean)) {
			@Override
			protected boolean canEdit(Object element) {
				// Standard objects never open this editor; editable ones defer to the base class's
				// own rules.
				if (bean.isStandard())
					return false;
				return super.canEdit(element);
			}
		};

		defaultValueEditingSupport.setConverterProvider(new IConverterProvider() {

			@Override
			public IConverter getTargetToModelConverter(Object element) {
				// This local bean is the element row and shadows the editor field, so the object's
				// number format is read through ObjectEditor.this.bean.
				ObjectElementBean bean = (ObjectElementBean) element;
				// The converters are built each time a cell is edited, from that row's type and
				// count and the current format, so a changed type or format is picked up on the
				// next edit.
				return new StringToElementValueConverter(bean.getType(), bean.getCount(), ObjectEditor.this.bean.getNumberFormat());
			}

			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return new ElementValueToStringConverter(ObjectEditor.this.bean.getNumberFormat());
			}
		});

		defaultValueEditingSupport.setVerifyListenerProvider(new IVerifyListenerProvider() {

			@Override
			public VerifyListener getVerifyListener(Object object) {
				ObjectElementBean bean = (ObjectElementBean) object;
				// Keystrokes are checked with a validator built from the row's type, count and the
				// current format.
				return new ValidatorVerifyListener(new ElementValueStringValidator(bean.getType(), bean.getCount(),
						ObjectEditor.this.bean.getNumberFormat()));
			}
		});
		return defaultValueEditingSupport;
	}

	private ComboBoxViewerCellEditor createAttributesCellEditor() {
		ComboBoxViewerCellEditor cellEditorAttributes = new NetProxyComboBoxViewerCellEditor(objElementsTableViewer.getTable(),
				SWT.READ_ONLY);
		// drop down on mouse, key and traversal activation
		cellEditorAttributes.setActivationStyle(11);
		// Offers every ElementAttributes value, with text from the same converter the attributes
		// label provider uses.
		cellEditorAttributes.getViewer().setContentProvider(new ArrayContentProvider() {});
		cellEditorAttributes.getViewer().setLabelProvider(new LabelProvider() {

			ElementAttributesToStringConverter converter = new ElementAttributesToStringConverter();

			@Override
			public String getText(Object element) {
				return (String) converter.convert(element);
			}

		});
		cellEditorAttributes.getViewer().setInput(ElementAttributes.values());
		return cellEditorAttributes;
	}

	/**
	 * Binds one cell editor property to one element property for a column. The editor is shared by
	 * every row, and rows of standard objects are never editable.
	 */
	private EditingSupport createObservableValueEditingSupport(final ColumnViewer viewer, DataBindingContext dbc,
			final CellEditor cellEditor, final IValueProperty cellEditorProperty, final IValueProperty elementProperty) {
		return new ObservableValueEditingSupport(viewer, dbc) {

			@Override
			protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor) {
				return cellEditorProperty.observe(cellEditor);
			}

			@Override
			protected IObservableValue doCreateElementObservable(Object element, ViewerCell cell) {
				return elementProperty.observe(element);
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return cellEditor;
			}

			@Override
			protected boolean canEdit(Object element) {

				if (bean.isStandard())
					return false;
				return super.canEdit(element);

			}
		};
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();

		IObservableValue observeTextTextIDObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIdentifier);
		IObservableValue definitionobjectIDBeanObserveValue = BeanProperties.value("id").observe(bean);
		// The identifier flows only from the bean to the field, converted to text; POLICY_NEVER
		// stops the field from writing back.
		UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);
		UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);
		modelToTargetStrategy.setConverter(new ObjectIdToStringConverter());
		bindingContext.bindValue(observeTextTextIDObserveWidget, definitionobjectIDBeanObserveValue, targetToModelStrategy,
				modelToTargetStrategy);

		IObservableValue observeTextTextNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtName);
		IObservableValue definitionnameBeanObserveValue = BeanProperties.value("name").observe(bean);
		// Null strategies use the library defaults, which update in both directions. Typing
		// changes the bean at once, and bean changes refill the field.
		bindingContext.bindValue(observeTextTextNameObserveWidget, definitionnameBeanObserveValue, null, null);

		IObservableValue observeTextTextDescriptionObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtDescription);
		IObservableValue definitiondescriptionBeanObserveValue = BeanProperties.value("description")
				.observe(bean);
		bindingContext.bindValue(observeTextTextDescriptionObserveWidget, definitiondescriptionBeanObserveValue, null,
				null);

		IObservableValue observeTextTextVersionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVersion);
		IObservableValue versionBeanObserveValue = BeanProperties.value("version").observe(bean);
		bindingContext.bindValue(observeTextTextVersionObserveWidget, versionBeanObserveValue, null, null);

		IObservableValue observeTextTextTypenameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypename);
		IObservableValue typenameBeanObserveValue = BeanProperties.value("typename").observe(bean);
		bindingContext.bindValue(observeTextTextTypenameObserveWidget, typenameBeanObserveValue, null, null);

		IObservableValue observeTextTextLabelsObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtLabels);
		IObservableValue labelsBeanObserveValue = BeanProperties.value("labels").observe(bean);
		UpdateValueStrategy modelToTargetLabels = new UpdateValueStrategy();
		// Joins the label array for display with "; " after each entry. Example: {"a", "b"}
		// becomes "a; b; ". An empty array gives an empty string.
		modelToTargetLabels.setConverter(new Converter(String[].class, String.class) {

			@Override
			public Object convert(Object fromObject) {
				String[] from = (String[]) fromObject;
				StringBuilder sb = new StringBuilder();
				for (String s : from) {
					sb.append(s + "; ");
				}
				return sb.toString();
			}
		});
		bindingContext.bindValue(observeTextTextLabelsObserveWidget, labelsBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTargetLabels);

		IViewerObservableList observeMultipleTableSeletion = ViewerProperties.multipleSelection()
				.observe(objElementsTableViewer);
		IObservableList beanSelection = BeanProperties.list("currentSelection").observe(bean);
		// Two-way list binding: selecting rows updates the bean's currentSelection, and setting
		// currentSelection in the bean selects those rows.
		bindingContext.bindList(observeMultipleTableSeletion, beanSelection);

		IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(btnRemove);
		IObservableValue elementSelectedBeanObserveValue = BeanProperties.value("enabledRemove")
				.observe(bean);
		// Enablement comes only from the bean; the button never writes its enabled state back.
		bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, elementSelectedBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue observeEnabledBtnUpObserveWidget = WidgetProperties.enabled().observe(btnUp);
		IObservableValue canSelMoveUpBeanObserveValue = BeanProperties.value("canSelMoveUp").observe(bean);
		bindingContext.bindValue(observeEnabledBtnUpObserveWidget, canSelMoveUpBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue observeEnabledBtnDownObserveWidget = WidgetProperties.enabled().observe(btnDown);
		IObservableValue canSelMoveDownBeanObserveValue = BeanProperties.value("canSelMoveDown").observe(bean);
		bindingContext.bindValue(observeEnabledBtnDownObserveWidget, canSelMoveDownBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		// Name, variable name and description each get their own text cell editor, bound through
		// the editor control's text property.
		CellEditor cellEditorName = new NetProxyTextCellEditor(objElementsTableViewer.getTable());
		IValueProperty cellEditorNameProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyName = BeanProperties.value("name");
		trvColumnName.setEditingSupport(createObservableValueEditingSupport(objElementsTableViewer, bindingContext,
				cellEditorName, cellEditorNameProperty, valuePropertyName));

		CellEditor cellEditorVarName = new NetProxyTextCellEditor(objElementsTableViewer.getTable());
		IValueProperty cellEditorVarNameProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyVarName = BeanProperties.value("variableName");
		trvColumnVariableName.setEditingSupport(createObservableValueEditingSupport(objElementsTableViewer,
				bindingContext, cellEditorVarName, cellEditorVarNameProperty, valuePropertyVarName));

		ComboBoxViewerCellEditor cellEditorType = new NetProxyComboBoxViewerCellEditor(objElementsTableViewer.getTable(),
				SWT.READ_ONLY);
		// drop down on mouse, key and traversal activation
		cellEditorType.setActivationStyle(11);
		cellEditorType.getViewer().setContentProvider(new ArrayContentProvider());
		cellEditorType.getViewer().setLabelProvider(new LabelProvider() {

			DataTypeToStringConverter converter = new DataTypeToStringConverter();

			@Override
			public String getText(Object element) {
				return (String) converter.convert(element);
			}
		});
		cellEditorType.getViewer().setInput(DataType.getTypes());
		// Binds the combo viewer's single selection to the element's type, so picking an entry
		// sets the type directly.
		IValueProperty cellEditorTypeProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyType = BeanProperties.value("type");
		trvColumnDataType.setEditingSupport(createObservableValueEditingSupport(objElementsTableViewer, bindingContext,
				cellEditorType, cellEditorTypeProperty, valuePropertyType));

		trvColumnCount.setEditingSupport(createCountEditingSupport(bindingContext));

		trvColumnDefValue.setEditingSupport(createDefaultValueEditingSupport(bindingContext));

		// Without attribute support the attributes column gets no editor at all, matching its
		// header without an edit icon.
		if (properties.getProperty("AttributesSupport", Boolean.valueOf(true))) {
			IValueProperty cellEditorAttributesProperty = PojoProperties.value("viewer")
					.value(ViewerProperties.singleSelection());
			IBeanValueProperty valuePropertyAttributes = BeanProperties.value("attributes");
			trvColumnAttributes.setEditingSupport(createObservableValueEditingSupport(objElementsTableViewer,
					bindingContext, createAttributesCellEditor(), cellEditorAttributesProperty, valuePropertyAttributes));
		}

		CellEditor cellEditorDescription = new NetProxyTextCellEditor(objElementsTableViewer.getTable());
		IValueProperty cellEditorDescProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyDesc = BeanProperties.value("description");
		trvColumnDescription.setEditingSupport(createObservableValueEditingSupport(objElementsTableViewer,
				bindingContext, cellEditorDescription, cellEditorDescProperty, valuePropertyDesc));

		IObservableValue observeEditableTxtNameObserveWidget = WidgetProperties.enabled().observe(txtName);
		IObservableValue standardBeanObserveValue = BeanProperties.value("standard").observe(bean);
		// The inverse converter turns standard true into enabled false. The same strategy is
		// reused for every field below and for the Add button.
		UpdateValueStrategy strategy_1 = new UpdateValueStrategy();
		strategy_1.setConverter(new InverseLogicConverter());
		bindingContext.bindValue(observeEditableTxtNameObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		// The identifier already rejects typing; this binding also greys it out for standard
		// objects.
		IObservableValue observeEnabledtxtIdentifierObserveWidget = WidgetProperties.enabled().observe(txtIdentifier);
		bindingContext.bindValue(observeEnabledtxtIdentifierObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		IObservableValue observeEditableTxtDescriptionObserveWidget = WidgetProperties.enabled().observe(txtDescription);
		bindingContext.bindValue(observeEditableTxtDescriptionObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		IObservableValue observeEditableTxtVersionObserveWidget = WidgetProperties.enabled().observe(txtVersion);
		bindingContext.bindValue(observeEditableTxtVersionObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		IObservableValue observeEditableTxtTypenameObserveWidget = WidgetProperties.enabled().observe(txtTypename);
		bindingContext.bindValue(observeEditableTxtTypenameObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		// Only Add is tied to the standard flag here. Remove, Up and Down follow the bean's
		// selection-based properties bound above.
		IObservableValue observeEnabledBtnAddObserveWidget = WidgetProperties.enabled().observe(btnAdd);
		bindingContext.bindValue(observeEnabledBtnAddObserveWidget, standardBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), strategy_1);

		return bindingContext;
	}

}
