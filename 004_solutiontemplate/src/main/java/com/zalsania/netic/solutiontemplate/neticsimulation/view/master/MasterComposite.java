/*
 * SWT composite that shows a master's input and output data as two side-by-side byte tables and
 * keeps them in step with the shared simulation manager. Each SimulationElement of the selected
 * configuration is split into one SimulationByteElement per byte. The input table is read-only,
 * and the output table becomes editable when it has bytes. Edits in the output table go to the
 * manager tagged with this composite's UUID, and the manager's listener callbacks skip events that
 * carry that same UUID. The listener is registered in the constructor and removed in dispose.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.master;

import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;
import com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable.ByteRepresentationTable;
import com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable.IByteChangedListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.Configuration;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.ISimulationListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationByteElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MasterComposite extends Composite {
	/**
	 * The toolkit is disposed together with the composite in dispose.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	/**
	 * Each instance gets a random id, which marks the changes it sends so it can recognise their
	 * echoes.
	 */
	private final UUID ID = UUID.randomUUID();
	private Section sctnMaster;
	private Composite container;
	private ByteRepresentationTable tableInput;
	private ByteRepresentationTable tableOutput;
	private Button btnAutoScroll;
	private ISimulationListener simulationListener;
	private Font font = ZalsaniaFontManager.getNormalFont();
	private List<SimulationElement> inputSimulationElements;
	private List<SimulationElement> outputSimulationElements;

	public MasterComposite(Composite parent, int style) {
		super(parent, style);
		setFont(font);

		NetICSimulationManager simulationManager = NetICSimulationManager.getManager();

		simulationListener = new ISimulationListener() {

			@Override
			public void byteChanged(final UUID ID, final long objectId, final int instanceNumber,
					final int elementIndex, final int offset, final byte byteValue) {
				// ignore changes this composite sent itself
				if (MasterComposite.this.ID.equals(ID)) {
					return;
				}

				// The output matrix is scanned row by row. offsetCount counts the cells before the
				// first cell of the matching element, so offsetCount + offset is that byte's index
				// in the flat table. For example, if the match is the sixth cell scanned,
				// offsetCount is 5 and offset 2 sets index 7.
				SimulationByteElement[][] elementMatrix = tableOutput.getElementMatrix();
				int offsetCount = 0;
				boolean found = false;
				outer: for (SimulationByteElement[] outputRow : elementMatrix) {
					for (SimulationByteElement simulationByteElement : outputRow) {
						// A null cell ends the scan, and nothing is changed.
						if (simulationByteElement == null) {
							found = true;
							break;
						}
						SimulationElement simulationElement = simulationByteElement.getElemenBeingPartOf();
						if (simulationElement.getObjectId() == objectId
								&& simulationElement.getInstanceNumber() == instanceNumber
								&& simulationElement.getElementIndex() == elementIndex) {
							tableOutput.setByte(offsetCount + offset, byteValue);
							found = true;
							break outer;
						} else {
							offsetCount++;
						}
					}
					// The inner break only leaves the row, so this second check is needed to stop
					// the outer loop after a null cell.
					if (found) {
						break outer;
					}
				}

				// The same search is run again on the input table, starting from a fresh counter.
				elementMatrix = tableInput.getElementMatrix();
				offsetCount = 0;
				found = false;
				outer: for (SimulationByteElement[] outputRow : elementMatrix) {
					for (SimulationByteElement simulationByteElement : outputRow) {
						if (simulationByteElement == null) {
							found = true;
							break;
						}
						SimulationElement simulationElement = simulationByteElement.getElemenBeingPartOf();
						if (simulationElement.getObjectId() == objectId
								&& simulationElement.getInstanceNumber() == instanceNumber
								&& simulationElement.getElementIndex() == elementIndex) {
							tableInput.setByte(offsetCount + offset, byteValue);
							found = true;
							break outer;
						} else {
							offsetCount++;
						}
					}
					if (found) {
						break outer;
					}
				}
			}

			@Override
			public void elementChanged(final UUID ID, final long objectId, final int instanceNumber,
					final int elementIndex, final ElementValue elementValue) {
				if (MasterComposite.this.ID.equals(ID)) {
					return;
				}

				// Whole-value updates replace the value in each table that holds a matching
				// element. Every element that matches on all three keys is updated.
				for (SimulationElement simulationElement : inputSimulationElements) {
					if ((simulationElement.getObjectId() == objectId)
							&& (simulationElement.getInstanceNumber() == instanceNumber)
							&& (simulationElement.getElementIndex() == elementIndex)) {
						tableInput.setElement(simulationElement, elementValue);
					}
				}

				for (SimulationElement simulationElement : outputSimulationElements) {
					if ((simulationElement.getObjectId() == objectId)
							&& (simulationElement.getInstanceNumber() == instanceNumber)
							&& (simulationElement.getElementIndex() == elementIndex)) {
						tableOutput.setElement(simulationElement, elementValue);
					}
				}
			}

			@Override
			public void numberFormatChanged(EditorNumberFormat format) {
				// Format changes carry no sender id, so they reach both tables every time.
				tableInput.numericFormatChanged(format);
				tableOutput.numericFormatChanged(format);
			}
		};
		simulationManager.addSimulationListener(simulationListener);

		this.setLayout(new FillLayout());

		// Compact title-bar section. Its client area holds the two tables, and its title area
		// holds the auto-scroll check box.
		sctnMaster = toolkit.createSection(this, Section.TITLE_BAR | Section.COMPACT);
		sctnMaster.setText(NetIcSimulationMessages.MASTER_TITLE);
		sctnMaster.setFont(font);

		container = toolkit.createComposite(sctnMaster);
		sctnMaster.setClient(container);

		FormLayout layoutContainer = new FormLayout();
		layoutContainer.marginBottom = 5;
		container.setLayout(layoutContainer);

		tableInput = new ByteRepresentationTable(container);
		FormData fd_tableInput = new FormData();
		// The two attachments at 50% give the input table the left half and the output table the
		// right half.
		fd_tableInput.right = new FormAttachment(50);
		fd_tableInput.left = new FormAttachment(0);
		fd_tableInput.bottom = new FormAttachment(100);
		fd_tableInput.top = new FormAttachment(0);
		tableInput.setLayoutData(fd_tableInput);
		tableInput.setTitle(NetIcSimulationMessages.INPUT_TABLE_TITLE);
		// The input table cannot be edited from here; it changes only through manager callbacks.
		tableInput.setEnabled(false);

		tableOutput = new ByteRepresentationTable(container);
		FormData fd_tableOutput = new FormData();
		fd_tableOutput.right = new FormAttachment(100);
		fd_tableOutput.left = new FormAttachment(50);
		fd_tableOutput.bottom = new FormAttachment(100);
		fd_tableOutput.top = new FormAttachment(0);
		tableOutput.setLayoutData(fd_tableOutput);
		tableOutput.setTitle(NetIcSimulationMessages.OUTPUT_TABLE_TITLE);

		Composite headerComposite = new Composite(sctnMaster, SWT.NONE);
		GridLayout gl_headerComposite = new GridLayout(2, false);
		gl_headerComposite.marginWidth = 0;
		gl_headerComposite.marginHeight = 0;
		gl_headerComposite.horizontalSpacing = 0;
		headerComposite.setLayout(gl_headerComposite);

		btnAutoScroll = new Button(headerComposite, SWT.CHECK);
		btnAutoScroll.setFont(font);
		GridData gd_btnAutoScroll = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnAutoScroll.verticalIndent = 1;
		gd_btnAutoScroll.horizontalIndent = 4;
		btnAutoScroll.setLayoutData(gd_btnAutoScroll);
		// The box starts checked. Each toggle sends the same state to both tables.
		btnAutoScroll.setSelection(true);
		btnAutoScroll.setBackground(null);
		btnAutoScroll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				tableOutput.setAutoScroll(btnAutoScroll.getSelection());
				tableInput.setAutoScroll(btnAutoScroll.getSelection());
			}
		});
		btnAutoScroll
				.setText(com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages.AUTO_SCROLL);

		sctnMaster.setTextClient(headerComposite);

		// Output edits are sent to the manager under this composite's id, so its own byteChanged
		// callback ignores the echo.
		tableOutput.addByteChangedListener(new IByteChangedListener() {

			@Override
			public void byteChanged(SimulationByteElement byteElement) {
				SimulationElement simulationElement = byteElement.getElemenBeingPartOf();
				NetICSimulationManager.getManager().byteChanged(ID, simulationElement.getObjectId(),
						simulationElement.getInstanceNumber(), simulationElement.getElementIndex(),
						byteElement.getByteNumber(), byteElement.getByte());
			}
		});

		// The tables are filled from the configuration the manager has selected at construction.
		setInput(simulationManager.getSelectedConfiguration());
	}

	@Override
	public void dispose() {
		NetICSimulationManager simulationManager = NetICSimulationManager.getManager();
		// The listener is removed before the widgets are disposed.
		simulationManager.removeSimulationListener(simulationListener);
		toolkit.dispose();
		super.dispose();
	}

	private void setInput(Configuration configuration) {

		// With no configuration the tables stay empty and the element lists are not set.
		if (null == configuration) {
			return;
		}

		inputSimulationElements = configuration.getInputElements();
		List<SimulationByteElement> inputValues = connectionElementsToByteElements(inputSimulationElements);
		tableInput.setInput(inputValues);

		outputSimulationElements = configuration.getOutputElements();
		List<SimulationByteElement> outputValues = connectionElementsToByteElements(outputSimulationElements);
		tableOutput.setInput(outputValues);

		// The output table is editable only if the configuration has at least one output byte.
		if (outputValues.isEmpty()) {
			tableOutput.setEnabled(false);
		} else {
			tableOutput.setEnabled(true);
		}
	}

	/**
	 * Each element is flattened into its bytes in order. Each byte records its index within its
	 * own element and a reference back to the element. For example, a 4-byte element followed by a
	 * 2-byte one gives six entries, with indices 0–3 and then 0–1.
	 */
	private List<SimulationByteElement> connectionElementsToByteElements(List<SimulationElement> elements) {
		List<SimulationByteElement> byteElements = new ArrayList<SimulationByteElement>();

		for (SimulationElement element : elements) {
			byte[] bytes = ElementValue.getBytes(element.getElementType(), element.getValue());
			for (int i = 0; i < bytes.length; i++) {
				byteElements.add(new SimulationByteElement(bytes[i], i, element));
			}
		}
		return byteElements;
	}
}
