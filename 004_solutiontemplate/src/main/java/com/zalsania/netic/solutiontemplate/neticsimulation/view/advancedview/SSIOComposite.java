/*
 * Shows a simulation's SSIO data as two side-by-side byte tables, with inputs on the left half and
 * outputs on the right. Both tables are filled from the manager's selected configuration, which
 * splits each simulation element's value into one byte entry per byte. Edits made in either table
 * are sent to the shared manager tagged with this instance's random ID. The manager listener
 * ignores callbacks that carry that same ID, so only changes made elsewhere are written back into
 * the tables. The listener is added in the constructor and removed in dispose, and an auto-scroll
 * check box in the section title bar toggles both tables together.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.advancedview;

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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class SSIOComposite extends Composite
{

	/**
	 * Each instance owns its toolkit; dispose releases it after the widgets themselves.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	/**
	 * Random per instance; it tags changes made here so the manager's echo of them can be
	 * recognised and skipped.
	 */
	private final UUID ID = UUID.randomUUID();
	private Section sctnSSIO;
	private Composite container;
	private Button btnAutoScroll;
	private ByteRepresentationTable tableInput;
	private ByteRepresentationTable tableOutput;
	private ISimulationListener simulationListener;
	private Font font = ZalsaniaFontManager.getNormalFont();
	private NetICSimulationManager simulationManager = NetICSimulationManager.getManager();

	public SSIOComposite(Composite parent, int style)
	{
		super(parent, style);

		// Add the simulation listener
		simulationListener = new ISimulationListener()
		{
			@Override
			public void byteChanged(UUID ID, long objectId, int instanceNumber, int elementIndex, int offset, byte byteValue)
			{
				// The change came from this composite's own table, which already shows the new
				// byte.
				if (SSIOComposite.this.ID.equals(ID)) return;
				
				// Check in output
				SimulationByteElement[][] elementMatrix = tableOutput.getElementMatrix();
				int offsetCount = 0;
				boolean found = false;
				for (SimulationByteElement[] simulationByteElements : elementMatrix)
				{
					for (SimulationByteElement simulationByteElement : simulationByteElements)
					{
						if (simulationByteElement == null)
						{
							// A null cell marks the end of the filled cells, so the search stops
							// there without writing anything.
							found = true;
							break;
						}
						
						SimulationElement simulationElement = simulationByteElement.getElemenBeingPartOf();
						if (simulationElement.getObjectId() == objectId && 
							simulationElement.getInstanceNumber() == instanceNumber &&
							simulationElement.getElementIndex() == elementIndex)
						{
							tableOutput.setByte(offsetCount + offset, byteValue);
							found = true;
							break;
						}
						offsetCount++;
					}
					// Leaves the outer row loop once the inner loop has matched or hit the end.
					if (found)
					{
						break;
					}
				}
				
				
				// Check input
				elementMatrix = tableInput.getElementMatrix();
				offsetCount = 0;
				found = false;
				for (SimulationByteElement[] simulationByteElements : elementMatrix)
				{
					for (SimulationByteElement simulationByteElement : simulationByteElements)
					{
						if (simulationByteElement == null)
						{
							found = true;
							break;
						}
						
						SimulationElement simulationElement = simulationByteElement.getElemenBeingPartOf();
						if (simulationElement.getObjectId() == objectId && 
							simulationElement.getInstanceNumber() == instanceNumber &&
							simulationElement.getElementIndex() == elementIndex)
						{
							tableInput.setByte(offsetCount + offset, byteValue);
							found = true;
							break;
						}
						offsetCount++;
					}
					if (found)
					{
						break;
					}
				}
				
				
			}

			@Override
			public void elementChanged(UUID ID, long objectId, int instanceNumber, int elementIndex, ElementValue elementValue)
			{
				if (SSIOComposite.this.ID.equals(ID)) return;
				
				// Element-level changes are matched against the configuration's lists rather than
				// the table cells. There is no break, so every matching entry in each list is
				// updated.
				for (SimulationElement simulationElement : simulationManager.getSelectedConfiguration().getPeripheralInputs())
				{
					if (simulationElement.getObjectId() == objectId && 
						simulationElement.getInstanceNumber() == instanceNumber &&
						simulationElement.getElementIndex() == elementIndex)
					{
						tableInput.setElement(simulationElement, elementValue);
					}
				}
				
				for (SimulationElement simulationElement : simulationManager.getSelectedConfiguration().getPeripheralOutputs())
				{
					if (simulationElement.getObjectId() == objectId && 
						simulationElement.getInstanceNumber() == instanceNumber &&
						simulationElement.getElementIndex() == elementIndex)
					{
						tableOutput.setElement(simulationElement, elementValue);
					}
				}
				
				
			}

			@Override
			public void numberFormatChanged(EditorNumberFormat numericFormat)
			{
				// Format changes carry no sender ID and are always applied to both tables.
				tableInput.numericFormatChanged(numericFormat);
				tableOutput.numericFormatChanged(numericFormat);
			}
		};
		// Removed again in dispose.
		simulationManager.addSimulationListener(simulationListener);
		
		setLayout(new FillLayout());
		
		// A compact section with a title bar; the tables live in its client container.
		sctnSSIO = toolkit.createSection(this, Section.TITLE_BAR | Section.COMPACT);
		sctnSSIO.setText("SSIO");
		sctnSSIO.setFont(font);		
		container = toolkit.createComposite(sctnSSIO);
		sctnSSIO.setClient(container);
		FormLayout layoutContainer = new FormLayout();
		layoutContainer.marginBottom = 5;
		container.setLayout(layoutContainer);
		
		
		tableInput = new ByteRepresentationTable(container);
		FormData fd_tableInput = new FormData();
		// The input table takes the left half (0 to 50 percent), and the output table below takes
		// the right half (50 to 100 percent), both at full height.
		fd_tableInput.right = new FormAttachment(50);
		fd_tableInput.left = new FormAttachment(0);
		fd_tableInput.bottom = new FormAttachment(100);
		fd_tableInput.top = new FormAttachment(0);
		tableInput.setLayoutData(fd_tableInput);
		tableInput.setTitle("Input");
		
		
		tableOutput = new ByteRepresentationTable(container);
		FormData fd_tableOutput = new FormData();
		fd_tableOutput.right = new FormAttachment(100);
		fd_tableOutput.left = new FormAttachment(50);
		fd_tableOutput.bottom = new FormAttachment(100);
		fd_tableOutput.top = new FormAttachment(0);
		tableOutput.setLayoutData(fd_tableOutput);
		tableOutput.setTitle("Output");
		
		// Becomes the section's text client further down, which places the check box in the title
		// bar. The empty label added after it fills the layout's second column.
		Composite headerComposite = new Composite(sctnSSIO, SWT.NONE);
		GridLayout gl_headerComposite = new GridLayout(2, false);
		gl_headerComposite.verticalSpacing = 0;
		gl_headerComposite.marginWidth = 0;
		gl_headerComposite.marginHeight = 0;
		gl_headerComposite.horizontalSpacing = 0;
		headerComposite.setLayout(gl_headerComposite);
		
		btnAutoScroll = new Button(headerComposite, SWT.CHECK);
		btnAutoScroll.setFont(font);
		btnAutoScroll.setSelection(true);
		btnAutoScroll.setBackground(null);
		btnAutoScroll.setText("Auto scroll");
		btnAutoScroll.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Both tables always share the same auto-scroll state.
				tableOutput.setAutoScroll(btnAutoScroll.getSelection());
				tableInput.setAutoScroll(btnAutoScroll.getSelection());
			}
		});
		sctnSSIO.setTextClient(headerComposite);
		new Label(headerComposite, SWT.NONE);
		
		
		tableInput.addByteChangedListener(new IByteChangedListener()
		{
			@Override
			public void byteChanged(SimulationByteElement byteElement)
			{
				// Reports the edit tagged with this composite's ID. The byte number is the
				// position within the element, which the manager listener receives back as its
				// offset.
				SimulationElement simulationElement = byteElement.getElemenBeingPartOf();
				NetICSimulationManager.getManager().byteChanged(
						ID,
						simulationElement.getObjectId(),
						simulationElement.getInstanceNumber(),
						simulationElement.getElementIndex(),
						byteElement.getByteNumber(), byteElement.getByte());
			}
		});
		tableOutput.addByteChangedListener(new IByteChangedListener()
		{
			@Override
			public void byteChanged(SimulationByteElement byteElement)
			{
				SimulationElement simulationElement = byteElement.getElemenBeingPartOf();
				NetICSimulationManager.getManager().byteChanged(
						ID,
						simulationElement.getObjectId(),
						simulationElement.getInstanceNumber(),
						simulationElement.getElementIndex(),
						byteElement.getByteNumber(), byteElement.getByte());
			}
		});
		
		// Init the input and output data tables
		setSSIObytes(simulationManager.getSelectedConfiguration());
	}
	
	@Override
	public void dispose()
	{
		// Deregisters first, then disposes the child widgets, then the toolkit that created the
		// section and container.
		NetICSimulationManager simulationManager = NetICSimulationManager.getManager();
		simulationManager.removeSimulationListener(simulationListener);
		super.dispose();
		toolkit.dispose();
	}
	
	private void setSSIObytes(Configuration configuration)
	{
		// Peripheral outputs go to the output table and peripheral inputs to the input table.
		tableOutput.setInput(createSimulationByteElements(configuration.getPeripheralOutputs()));
		tableInput.setInput(createSimulationByteElements(configuration.getPeripheralInputs()));
	}

	/**
	 * Creates a list of SimulationByteElement from the values of the simulationElements for all
	 * bytes representing the value.
	 * 
	 * @param simulationElements a list of {@link SimulationElement} from which their values will be added to the
	 * list of SimulationByteElement, one SimulationByteElement per byte.
	 * @return the {@link List} of {@link SimulationByteElement} representing the values of the simulation elements.
	 */
	private List<SimulationByteElement> createSimulationByteElements(List<SimulationElement> simulationElements)
	{
		// For example, an element whose value yields 4 bytes adds four entries numbered 0 to 3,
		// each referring back to that element. An empty element list gives an empty result.
		List<SimulationByteElement> byteElements = new ArrayList<>();
		
		for (SimulationElement element : simulationElements)
		{
			// Get the bytes representing the value
			byte[] bytes = ElementValue.getBytes(element.getElementType(), element.getValue());
			
			for (int i = 0; i < bytes.length; i++)
			{
				byteElements.add(new SimulationByteElement(bytes[i], i, element));
			}
		}
		
		return byteElements;
	}

}
