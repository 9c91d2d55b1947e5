/*
 * Builds a read-only Eclipse form editor that shows an I/O configuration as two tables, input
 * elements and output elements, each followed by a disabled text field with its total length.
 * createPartControl lays out the widgets and fills each table through a shared column helper that
 * is bound to the bean's element lists. It then wires one-way value bindings from the bean's
 * lengths and name into the widgets and the part title. Subclasses supply the section title and
 * the two table labels. The bean field must hold the model before createPartControl runs, since
 * every binding observes it. Saving is disabled and the editor never reports itself dirty.
 */
package com.zalsania.netproxy.ui.editors.ioConfigurationEditor;

import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class IOConfigurationEditor extends NetProxyEditor
{

	/**
	 * Holds the bindings created at the end of createPartControl; subclasses can add more to it
	 * through additionalBinding.
	 */
	protected DataBindingContext m_bindingContext;
	protected Table tableInput;
	protected Table tableOutput;
	protected Text textOutputLength;
	protected Text textInputLength;
	protected Form mainForm;
	protected ScrolledForm formIOConfigEditor;
	/**
	 * Model for every binding in this editor; data flows only one way, from this bean into the
	 * widgets.
	 */
	protected IOConfigurationEditorBean bean;
	protected Color labelColor;
	protected Color backgroundColor;
	protected Font boldFont;
	protected Font normalFont;
	protected Composite compositeSctnBody;
	/**
	 * Set only when rescaling produced a new image, so that dispose frees that copy and never the
	 * image obtained from ResourceManager.
	 */
	private Image headImageRescale;

	/**
	 * Saving does nothing because the editor only displays the configuration, which matches
	 * isDirty always returning false.
	 */
	@Override
	public void doSave(final IProgressMonitor monitor)
	{
		// not allowed
	}

	@Override
	public void doSaveAs()
	{
		// not allowed
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException
	{
		// Only records the site and the input; the input's type is not checked here, so any editor
		// input is accepted.
		setSite(site);
		setInput(input);
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	@Override
	public void dispose()
	{
		// Null when the plugin image was used as is; see createPartControl.
		if (headImageRescale != null)
		{
			headImageRescale.dispose();
		}
		super.dispose();
	}

	@SuppressWarnings("unused")
	@Override
	public void createPartControl(final Composite parent)
	{
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/vendorInformation_24x24.gif");
		this.headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When rescaling hands back the same object, no new image exists, so the field is cleared
		// to keep dispose from freeing the plugin image, and the form falls back to headImage.
		if (this.headImageRescale == headImage)
			this.headImageRescale = null;
		labelColor = ZalsaniaColorManager.getInstance().getLabelColor();
		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		boldFont = ZalsaniaFontManager.getNormalBoldFont();
		normalFont = ZalsaniaFontManager.getNormalFont();

		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		mainForm = formToolkit.createForm(parent);
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		formToolkit.paintBordersFor(mainForm);

		formIOConfigEditor = formToolkit.createScrolledForm(mainForm.getBody());
		formIOConfigEditor.setBackground(backgroundColor);
		formIOConfigEditor.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		formIOConfigEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		CustomSection topSection = new CustomSection(formIOConfigEditor.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		topSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		topSection.setText(getSectionTitle());
		topSection.setExpanded(true);
		formToolkit.adapt(topSection);
		formToolkit.paintBordersFor(topSection);

		compositeSctnBody = formToolkit.createComposite(topSection, SWT.NONE);
		compositeSctnBody.setFont(normalFont);
		formToolkit.paintBordersFor(compositeSctnBody);
		topSection.setClient(compositeSctnBody);
		// Two columns: each row pairs a label on the left with a table or text field on the right.
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.verticalSpacing = 10;
		gl_composite.marginBottom = 20;
		gl_composite.marginTop = 5;
		compositeSctnBody.setLayout(gl_composite);

		Label lblInputAssembly = new Label(compositeSctnBody, SWT.NONE);
		lblInputAssembly.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		lblInputAssembly.setForeground(SWTResourceManager.getColor(173, 255, 47));
		lblInputAssembly.setFont(boldFont);
		formToolkit.adapt(lblInputAssembly, true, true);
		lblInputAssembly.setForeground(labelColor);
		lblInputAssembly.setText(getInputLabel());

		Composite tableViewerInputComposite = new Composite(compositeSctnBody, SWT.NONE);
		GridData gd_tableViewerInputComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_tableViewerInputComposite.heightHint = 150;
		gd_tableViewerInputComposite.minimumHeight = 150;
		// A width hint of 1 keeps the table's preferred width from driving the form's width, while
		// fill and grab still let the composite take all the horizontal room it is offered.
		gd_tableViewerInputComposite.widthHint = 1;
		tableViewerInputComposite.setLayoutData(gd_tableViewerInputComposite);
		
		// TableColumnLayout has to be the layout of the table's own parent, which is why each
		// table gets a wrapper composite of its own.
		TableColumnLayout inputViewerLayout = new TableColumnLayout();
		tableViewerInputComposite.setLayout(inputViewerLayout);
		
		TableViewer tableViewerInput = new NetProxyTableViewer(tableViewerInputComposite, SWT.BORDER | SWT.FULL_SELECTION);
		tableInput = tableViewerInput.getTable();
		tableInput.setLinesVisible(true);
		tableInput.setHeaderVisible(true);
		formToolkit.paintBordersFor(tableInput);
		tableInput.setFont(normalFont);
		
		// Columns and the content provider have to exist before setInput below, because the viewer
		// needs a content provider when it receives input.
		addTableViewerColumns(tableViewerInput,inputViewerLayout);
		
		// The viewer observes the bean's inputElements array as a list, so replacing the array in
		// the bean refreshes the table.
		tableViewerInput.setInput(BeanProperties.list(IOConfigurationEditorBean.PROP_INPUT_ELEMENTS).observe(bean));

		Label lblInputLength = new Label(compositeSctnBody, SWT.NONE);
		lblInputLength.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		formToolkit.adapt(lblInputLength, true, true);
		lblInputLength.setForeground(labelColor);
		lblInputLength.setFont(normalFont);
		lblInputLength.setText(IOConfigurationEditorMessages.INPUT_LENGTH);

		// Read-only and disabled, because its value comes only from the bean's computed length
		// through initDataBindings.
		textInputLength = new Text(compositeSctnBody, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textInputLength = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_textInputLength.widthHint = 40;
		textInputLength.setLayoutData(gd_textInputLength);
		textInputLength.setEnabled(false);
		formToolkit.adapt(textInputLength, true, true);

		Label lblOutputAssembly = new Label(compositeSctnBody, SWT.NONE);
		lblOutputAssembly.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		formToolkit.adapt(lblOutputAssembly, true, true);
		lblOutputAssembly.setFont(boldFont);
		lblOutputAssembly.setForeground(labelColor);
		lblOutputAssembly.setText(getOutputLabel());

		Composite tableViewerOutputComposite = new Composite(compositeSctnBody, SWT.NONE);
		GridData gd_tableViewerOutputComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_tableViewerOutputComposite.heightHint = 150;
		gd_tableViewerOutputComposite.minimumHeight = 150;
		gd_tableViewerOutputComposite.widthHint = 1;
		tableViewerOutputComposite.setLayoutData(gd_tableViewerOutputComposite);
		
		TableColumnLayout outputViewerLayout = new TableColumnLayout();
		tableViewerOutputComposite.setLayout(outputViewerLayout);
		
		TableViewer tableViewerOutput = new NetProxyTableViewer(tableViewerOutputComposite, SWT.BORDER | SWT.FULL_SELECTION);
		tableOutput = tableViewerOutput.getTable();
		tableOutput.setLinesVisible(true);
		tableOutput.setHeaderVisible(true);
		formToolkit.paintBordersFor(tableOutput);
		tableOutput.setFont(normalFont);
		
		addTableViewerColumns(tableViewerOutput,outputViewerLayout);
		
		tableViewerOutput.setInput(BeanProperties.list(IOConfigurationEditorBean.PROP_OUTPUT_ELEMENTS).observe(bean));

		Label lblOutputLength = new Label(compositeSctnBody, SWT.NONE);
		lblOutputLength.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		formToolkit.adapt(lblOutputLength, true, true);
		lblOutputLength.setForeground(labelColor);
		lblOutputLength.setFont(normalFont);
		lblOutputLength.setText(IOConfigurationEditorMessages.OUTPUT_LENGTH);

		textOutputLength = new Text(compositeSctnBody, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textOutputLength = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
		gd_textOutputLength.widthHint = 40;
		textOutputLength.setLayoutData(gd_textOutputLength);
		textOutputLength.setEnabled(false);
		formToolkit.adapt(textOutputLength, true, true);

		// Bindings come last, once every widget they observe exists; additionalBinding then adds
		// to the same context.
		m_bindingContext = initDataBindings();
		
		additionalBinding(m_bindingContext);
	}
	
	/**
	 * Adds the object, instance, element and type columns to a viewer and installs its content
	 * provider. The provider is created first so that each column's label provider can share its
	 * set of known elements, with each one reading a different property of the row bean. The
	 * provider is set on the viewer only after all the columns exist. Every column has weight 40,
	 * so the layout splits the width equally: 400 pixels give 100 per column, and the width of 100
	 * set here is only a starting value.
	 */
	private void addTableViewerColumns(TableViewer tableViewer,TableColumnLayout columnLayout)
	{
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableSet knownElements = listContentProvider.getKnownElements();		

		TableViewerColumn tableViewerColumnObject = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnObject = tableViewerColumnObject.getColumn();
		tblclmnObject.setWidth(100);
		tblclmnObject.setText(IOConfigurationEditorMessages.COL_OBJECT);
		columnLayout.setColumnData(tblclmnObject, new ColumnWeightData(40));
		tableViewerColumnObject.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "objectName"));

		TableViewerColumn tableViewerColumnInstance = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnInstance = tableViewerColumnInstance.getColumn();
		tblclmnInstance.setWidth(100);
		tblclmnInstance.setText(IOConfigurationEditorMessages.COL_INSTANCE);
		columnLayout.setColumnData(tblclmnInstance, new ColumnWeightData(40));
		tableViewerColumnInstance.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "instanceName"));

		TableViewerColumn tableViewerColumnElement = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnElement = tableViewerColumnElement.getColumn();
		tblclmnElement.setWidth(100);
		tblclmnElement.setText(IOConfigurationEditorMessages.COL_ELEMENT);
		columnLayout.setColumnData(tblclmnElement, new ColumnWeightData(40));
		tableViewerColumnElement.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "elementName"));

		TableViewerColumn tableViewerColumnType = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnElementType = tableViewerColumnType.getColumn();
		tblclmnElementType.setWidth(100);
		tblclmnElementType.setText(IOConfigurationEditorMessages.COL_TYPE);
		columnLayout.setColumnData(tblclmnElementType, new ColumnWeightData(40));
		tableViewerColumnType.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "typeName"));

		tableViewer.setContentProvider(listContentProvider);
	}

	/**
	 * Target of the name binding in additionalBinding: a single call updates both the tab name and
	 * its tooltip.
	 */
	public void setTitleAndTooltip(String value)
	{
		setPartName(value);
		setTitleToolTip(value);
	}

	@Override
	public void setFocus()
	{
		// Relies on createPartControl having run, since the input table is created there.
		tableInput.setFocus();
	}

	/**
	 * Hooks for subclasses: the text of the section header and of the labels beside the input and
	 * output tables.
	 */
	protected abstract String getSectionTitle();

	protected abstract String getInputLabel();

	protected abstract String getOutputLabel();

	/**
	 * Binds the two length fields one way, from bean to widget. Target-to-model is POLICY_NEVER,
	 * so text in the field never reaches the bean. The shared model-to-target strategy turns the
	 * Integer length into its string form, so an inputLength of 12 shows as "12".
	 */
	private DataBindingContext initDataBindings()
	{
		DataBindingContext bindingContext = new DataBindingContext();
		
		Converter simpleConverter = new Converter(Integer.class, String.class)
		{
			@Override
			public Object convert(final Object fromObject)
			{
				return fromObject.toString();
			}
		};
		
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(simpleConverter);

		IObservableValue observeTextTextInputLengthObserveWidget = WidgetProperties.text(SWT.Modify).observe(textInputLength);
		IObservableValue inputLengthBeanObserveValue = BeanProperties.value(IOConfigurationEditorBean.PROP_INPUT_LENGTH).observe(bean);
		bindingContext.bindValue(observeTextTextInputLengthObserveWidget, inputLengthBeanObserveValue, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);

		IObservableValue observeTextTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(textOutputLength);
		IObservableValue outputLengthBeanObserveValue = BeanProperties.value(IOConfigurationEditorBean.PROP_OUTPUT_LENGTH).observe(bean);
		bindingContext.bindValue(observeTextTextObserveWidget, outputLengthBeanObserveValue, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);

		return bindingContext;
	}

	/**
	 * Binds the bean's name one way to the part name, the tooltip and the form heading; subclasses
	 * can override this to add bindings to the same context. The null model-to-target strategy
	 * leaves the data binding library to apply its default strategy.
	 */
	protected void additionalBinding(final DataBindingContext conext)
	{
		// PojoProperties looks up setTitleAndTooltip by name, so renaming that method would break
		// this binding at run time.
		IObservableValue observeParnName = PojoProperties.value("titleAndTooltip").observe(this);
		IObservableValue beanName = BeanProperties.value(IOConfigurationEditorBean.PROP_NAME).observe(bean);
		conext.bindValue(observeParnName, beanName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		// The same name observable feeds a second binding, for the heading text of the form.
		IObservableValue observeMainFormText = PojoProperties.value("text").observe(mainForm);
		conext.bindValue(observeMainFormText, beanName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

}
