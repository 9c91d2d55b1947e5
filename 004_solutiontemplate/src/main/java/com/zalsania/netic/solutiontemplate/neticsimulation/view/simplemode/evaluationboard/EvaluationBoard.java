/*
 * Builds an SWT picture of an evaluation board: a board image stretched over an area kept at a 3:2
 * aspect ratio, with input pins, DIP switches, two address-switch digits, output pins and LEDs
 * placed by percentage form attachments. A listener registered with the NetICSimulationManager
 * singleton receives element and byte change events. Each event is turned into a byte offset
 * within the selected configuration's peripheral outputs or inputs, and that offset decides which
 * widget gets the byte. The constructor replays every current element value so the widgets start
 * in step with the simulation. A dispose listener undoes the registrations and frees the colors
 * this class created.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.ISimulationListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.util.DropShadow;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Wraps a Composite rather than extending it, so callers position it through setLayoutData and
 * reach the address switches through the getters at the end.
 */
public class EvaluationBoard
{

	/**
	 * Passed as the origin ID only when the constructor replays current values; live listener
	 * events forward the ID they carry instead, which shadows this field inside the process
	 * methods.
	 */
	private final UUID ID = UUID.randomUUID();

	/**
	 * Byte positions within the concatenated peripheral inputs, counted from 0 by
	 * processByteChanged: bytes 0 and 1 feed the input pins, 2 and 3 the DIP switches, and 4 both
	 * address-switch digits.
	 */
	private final int INPUT_BYTE_NUMBER_ADDRESS_SWITCH = 4;
	private final int INPUT_BYTE_NUMBER_DIP_SWITCH_1 = 2;
	private final int INPUT_BYTE_NUMBER_DIP_SWITCH_2 = 3;
	private final int INPUT_BYTE_NUMBER_PINS_1 = 0;
	private final int INPUT_BYTE_NUMBER_PINS_2 = 1;

	/**
	 * Output byte positions: 0 and 1 drive the output pins, and the LEDs take two bytes starting
	 * at 2, so offsets 2 and 3.
	 */
	private final int OUTPUT_START_BYTE_NUMBER_LEDS = 2;
	private final int OUTPUT_BYTE_NUMBER_PINS_1 = 0;
	private final int OUTPUT_BYTE_NUMBER_PINS_2 = 1;

	/**
	 * Both colors are created here and released in the dispose listener; the board image comes
	 * from ResourceManager and is not disposed by this class.
	 */
	private Color backgroundColor = new Color(Display.getCurrent(), 0, 81, 0);
	private Color boardForeground = new Color(Display.getCurrent(), 255, 255, 255);
	private Image boardImage = ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate",
			"icons/board.png");

	private Composite composite;
	private ISimulationListener simulationListener;
	private DipSwitches switches2;
	private DipSwitches switches1;
	private PinsComposite pinsCompositeInput1;
	private PinsComposite pinsCompositeInput2;
	private AddressSwitch addressSwitchFirstDigit;
	private LedsComposite leds;
	private PinsComposite pinsCompositeOutput1;
	private PinsComposite pinsCompositeOutput2;
	private Composite evaluationBoard;
	private AddressSwitch addressSwitchSecondDigit;
	private NetICSimulationManager simulationManager;

	/**
	 * Create the composite.
	 */
	public EvaluationBoard(Composite parent, int style)
	{
		// The outer composite uses a FormLayout so the resize handler can move the board's
		// attachments to keep its shape.
		composite = new Composite(parent, style);
		composite.setLayout(new FormLayout());

		composite.setBackground(parent.getBackground());

		evaluationBoard = new Composite(composite, SWT.NONE);
		evaluationBoard.setBackground(backgroundColor);
		evaluationBoard.setLayout(new FormLayout());
		FormData fd_evaluationBoard = new FormData();

		// An offset of 100 on a 100% attachment puts the edge 100 pixels beyond the container;
		// these attachments are replaced on the first resize.
		fd_evaluationBoard.bottom = new FormAttachment(100, 100);
		fd_evaluationBoard.right = new FormAttachment(100, 100);
		fd_evaluationBoard.top = new FormAttachment(0, 0);
		fd_evaluationBoard.left = new FormAttachment(0, 0);

		evaluationBoard.setLayoutData(fd_evaluationBoard);
		evaluationBoard.addControlListener(new ControlAdapter()
		{

			@Override
			public void controlResized(ControlEvent e)
			{
				Point containerSize = composite.getSize();

				FormData fd_newBoardData = (FormData) evaluationBoard.getLayoutData();
				// Keeps the board at width = 1.5 × height. Example, container 1000×400: ratio 2.5,
				// offset = 600 − 1000 = −400, split −200/−200, so left moves in 200 px and right
				// 200 px, giving a centred 600-wide board. Container 600×600 takes the else
				// branch: offsetBottom = 400 − 600 = −200, a 400-high board anchored at the top.
				if ((double) containerSize.x / containerSize.y > 1.5)
				{
					int offset = (int) (containerSize.y * 1.5 - containerSize.x);
					int offsetRight = offset / 2;
					int offsetLeft = offset - offsetRight;
					fd_newBoardData.left = new FormAttachment(0, -1 * offsetLeft);
					fd_newBoardData.right = new FormAttachment(100, offsetRight);
					fd_newBoardData.bottom = new FormAttachment(100, 0);
				}
				else
				{
					int offsetBottom = (int) (containerSize.x / 1.5 - containerSize.y);

					fd_newBoardData.left = new FormAttachment(0, 0);
					fd_newBoardData.bottom = new FormAttachment(100, offsetBottom);

					fd_newBoardData.right = new FormAttachment(100, 0);
				}
				// The same FormData object is mutated and set again; the new attachments take
				// effect only when composite is laid out, which the shell listeners below trigger.
				evaluationBoard.setLayoutData(fd_newBoardData);
			}

		});

		// These shell listeners are removed when this composite is disposed, and each handler
		// checks isDisposed before calling layout.
		final Shell workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Laying out on every workbench shell paint applies the attachments that controlResized
		// changed, since that handler never calls layout itself.
		final Listener shellPaintListener = new Listener()
				{

					@Override
					public void handleEvent(Event event)
					{
						if (!composite.isDisposed())
							composite.layout();
					}
				};
		workbenchShell.addListener(SWT.Paint, shellPaintListener);

		// Iconify and activate also lay out again, so the board regains its aspect-corrected
		// bounds when the window is restored or focused.
		final ShellAdapter shellAdapter = new ShellAdapter()
				{
					@Override
					public void shellIconified(ShellEvent e)
					{
						if (!composite.isDisposed())
							composite.layout();
					}

					@Override
					public void shellActivated(ShellEvent e)
					{
						if (!composite.isDisposed())
							composite.layout();
					}
				};
		workbenchShell.addShellListener(shellAdapter);

		// Unregisters from the manager so no further events reach disposed widgets, and releases
		// the two colors created by this class, also when the parent releases this composite.
		composite.addListener(SWT.Dispose, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Must run before the child widgets are gone, otherwise a later simulation event
				// would call setByte on disposed controls.
				NetICSimulationManager.getManager().removeSimulationListener(simulationListener);
				backgroundColor.dispose();
				boardForeground.dispose();
				// On workbench shutdown the shell may already be disposed, and calling remove
				// methods on a disposed widget makes SWT throw.
				if (!workbenchShell.isDisposed())
				{
					workbenchShell.removeListener(SWT.Paint, shellPaintListener);
					workbenchShell.removeShellListener(shellAdapter);
				}
			}
		});

		// Input pin area spans 15–39% of the board's width and 4–20% of its height; two equal,
		// gap-free columns hold the widgets for input bytes 0 and 1.
		Composite pinsInComposite = new Composite(evaluationBoard, SWT.TRANSPARENT);
		FormData fd_pinsInComposite = new FormData();

		fd_pinsInComposite.bottom = new FormAttachment(20);
		fd_pinsInComposite.right = new FormAttachment(39);
		fd_pinsInComposite.top = new FormAttachment(4);
		fd_pinsInComposite.left = new FormAttachment(15);
		pinsInComposite.setLayoutData(fd_pinsInComposite);

		GridLayout gl_pinsInComposite = new GridLayout(2, true);
		gl_pinsInComposite.verticalSpacing = 0;
		gl_pinsInComposite.marginWidth = 0;
		gl_pinsInComposite.marginHeight = 0;
		gl_pinsInComposite.horizontalSpacing = 0;
		pinsInComposite.setLayout(gl_pinsInComposite);

		pinsCompositeInput1 = new PinsComposite(pinsInComposite, SWT.TRANSPARENT, 8, 8,
				true, 0, true);
		pinsCompositeInput1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		pinsCompositeInput2 = new PinsComposite(pinsInComposite, SWT.TRANSPARENT, 0, 8,
				true, 1, true);
		pinsCompositeInput2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Output pin area spans 24–48% across and 82–98% down, again two equal columns for output
		// bytes 0 and 1.
		Composite pinsOutComposite = new Composite(evaluationBoard, SWT.TRANSPARENT);
		FormData fd_pinsOutComposite = new FormData();

		fd_pinsOutComposite.bottom = new FormAttachment(98);
		fd_pinsOutComposite.left = new FormAttachment(24);
		fd_pinsOutComposite.right = new FormAttachment(48);
		fd_pinsOutComposite.top = new FormAttachment(82);

		pinsOutComposite.setLayoutData(fd_pinsOutComposite);

		GridLayout gl_pinsOutComposite = new GridLayout(2, true);
		gl_pinsOutComposite.verticalSpacing = 0;
		gl_pinsOutComposite.marginWidth = 0;
		gl_pinsOutComposite.marginHeight = 0;
		gl_pinsOutComposite.horizontalSpacing = 0;
		pinsOutComposite.setLayout(gl_pinsOutComposite);

		pinsCompositeOutput1 = new PinsComposite(pinsOutComposite, SWT.TRANSPARENT, 8, 8,
				false, 0, false);
		pinsCompositeOutput1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		pinsCompositeOutput2 = new PinsComposite(pinsOutComposite, SWT.TRANSPARENT, 0, 8,
				false, 1, false);
		pinsCompositeOutput2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));

		// DIP switch area spans 54–92% across and 5–18% down, with a 2-pixel gap between the
		// widgets for input bytes 2 and 3.
		Composite switchesContainer = new Composite(evaluationBoard, SWT.TRANSPARENT);

		final FormData fd_switchesContainer = new FormData();
		fd_switchesContainer.bottom = new FormAttachment(18);
		fd_switchesContainer.top = new FormAttachment(5);
		fd_switchesContainer.left = new FormAttachment(54);
		fd_switchesContainer.right = new FormAttachment(92);
		switchesContainer.setLayoutData(fd_switchesContainer);

		GridLayout gl_switchesContainer = new GridLayout(2, true);
		gl_switchesContainer.verticalSpacing = 0;
		gl_switchesContainer.marginWidth = 0;
		gl_switchesContainer.marginHeight = 0;
		gl_switchesContainer.horizontalSpacing = 2;
		switchesContainer.setLayout(gl_switchesContainer);

		switches1 = new DipSwitches(switchesContainer, SWT.TRANSPARENT, 8, 2);
		switches1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		switches2 = new DipSwitches(switchesContainer, SWT.TRANSPARENT, 8, 3);
		switches2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// The label starts 20 pixels right of the board's midline and sits in the 83–87% band
		// directly above the LED strip.
		DrawingLabel lblLeds = new DrawingLabel(evaluationBoard, SWT.TRANSPARENT);
		lblLeds.setBackground(backgroundColor);
		lblLeds.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblLeds = new FormData();

		fd_lblLeds.bottom = new FormAttachment(87);
		fd_lblLeds.right = new FormAttachment(100);
		fd_lblLeds.top = new FormAttachment(83);
		fd_lblLeds.left = new FormAttachment(50, 20);

		lblLeds.setLayoutData(fd_lblLeds);
		lblLeds.setText("LEDs");

		// The LED strip fills the 87–98% band of the right half, inset 5 pixels on each side;
		// processByteChanged addresses it with index 0 or 1.
		leds = new LedsComposite(evaluationBoard, 16, 2);
		final FormData fd_leds = new FormData();
		fd_leds.top = new FormAttachment(87);
		fd_leds.bottom = new FormAttachment(98);
		fd_leds.left = new FormAttachment(50, 5);
		fd_leds.right = new FormAttachment(100, -5);
		leds.setLayoutData(fd_leds);

		// Both digits get this board and a flag telling first from second; each receives the same
		// input byte 4, stacked at 36–49% and 51–64% down the right edge.
		addressSwitchFirstDigit = new AddressSwitch(evaluationBoard, SWT.TRANSPARENT, 4, this,
				true);
		FormData fd_address = new FormData();
		fd_address.right = new FormAttachment(98);
		fd_address.top = new FormAttachment(36);
		fd_address.bottom = new FormAttachment(49);
		fd_address.left = new FormAttachment(91);

		addressSwitchFirstDigit.setLayoutData(fd_address);

		addressSwitchSecondDigit = new AddressSwitch(evaluationBoard, SWT.TRANSPARENT, 4, this,
				false);
		FormData fd_address2 = new FormData();
		fd_address2.right = new FormAttachment(98);
		fd_address2.top = new FormAttachment(51);
		fd_address2.bottom = new FormAttachment(64);
		fd_address2.left = new FormAttachment(91);

		addressSwitchSecondDigit.setLayoutData(fd_address2);

		// Registered only after every widget field is assigned, so a callback arriving during
		// construction cannot reach a null field; number-format changes are ignored.
		simulationManager = NetICSimulationManager.getManager();
		simulationListener = new ISimulationListener()
		{

			@Override
			public void numberFormatChanged(EditorNumberFormat format)
			{
			}

			@Override
			public void elementChanged(UUID ID, long objectId, int instanceNumber,
					int elementIndex, ElementValue elementValue)
			{
				processElementChanged(ID, objectId, instanceNumber, elementIndex, elementValue);
			}

			@Override
			public void byteChanged(UUID ID, long objectId, int instanceNumber,
					int elementIndex, int offset, byte byteValue)
			{
				processByteChanged(ID, objectId, instanceNumber, elementIndex, offset, byteValue);

			}
		};
		simulationManager.addSimulationListener(simulationListener);

		// Children paint over their parent, so the board image and the shadows drawn here appear
		// beneath the switches, with shadows under the DIP switches and the middle part of each
		// address switch.
		evaluationBoard.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				e.gc.setAntialias(SWT.ON);

				Rectangle boardArea = evaluationBoard.getClientArea();

				Rectangle imageBounds = boardImage.getBounds();

				e.gc.drawImage(boardImage, imageBounds.x, imageBounds.y, imageBounds.width,
						imageBounds.height, boardArea.x, boardArea.y, boardArea.width,
						boardArea.height);
				placeShadow(switches1.getBoundsToDisplay(), e.gc);
				placeShadow(switches2.getBoundsToDisplay(), e.gc);
				placeShadow(addressSwitchFirstDigit.getMiddleRectangleBoundsToDisplay(), e.gc);
				placeShadow(addressSwitchSecondDigit.getMiddleRectangleBoundsToDisplay(), e.gc);
				e.gc.setForeground(boardForeground);
			}
		});

		// Layout runs before the replay below so the child widgets already have their bounds when
		// they receive initial values.
		composite.layout();
		pinsCompositeInput1.setEnabled(true);
		pinsCompositeInput2.setEnabled(true);
		switches1.setEnabled(true);
		switches2.setEnabled(true);
		addressSwitchFirstDigit.setEnabled(true);
		addressSwitchSecondDigit.setEnabled(true);

		// Outputs first, then inputs, each with its current value and this board's ID, so the
		// widgets show the configuration's state right away.
		List<SimulationElement> elements = new ArrayList<SimulationElement>(
				simulationManager.getSelectedConfiguration().getPeripheralOutputs());
		elements.addAll(simulationManager.getSelectedConfiguration().getPeripheralInputs());

		for (SimulationElement simulationElement : elements)
		{
			processElementChanged(ID, simulationElement.getObjectId(), simulationElement.getInstanceNumber(),
					simulationElement.getElementIndex(), simulationElement.getValue());
		}
	}

	/**
	 * The element is looked up again because its element type is needed to turn the value into
	 * bytes. Only the first element matching object ID, instance number and element index is used;
	 * each byte is forwarded with its index as offset. If nothing matches, nothing changes.
	 */
	private void processElementChanged(UUID ID, long objectId, int instanceNumber,
			int elementIndex, ElementValue elementValue)
	{

		List<SimulationElement> elements = new ArrayList<SimulationElement>(
				simulationManager.getSelectedConfiguration().getPeripheralOutputs());
		elements.addAll(simulationManager.getSelectedConfiguration().getPeripheralInputs());

		for (SimulationElement simulationElement : elements)
		{
			if (simulationElement.getObjectId() == objectId && simulationElement.getInstanceNumber() == instanceNumber
					&& simulationElement.getElementIndex() == elementIndex)
			{
				byte[] bytes = ElementValue.getBytes(simulationElement.getElementType(), elementValue);

				for (int i = 0; i < bytes.length; i++)
				{
					processByteChanged(ID, objectId, instanceNumber, elementIndex, i, bytes[i]);

				}
				return;
			}
		}
	}

	/**
	 * The offset is the summed byte size (type size × element count) of all elements before the
	 * matching one, plus the byte's own offset. Example: outputs A and B, each one-byte type with
	 * count 2; byte 0 of B gives 0 + 2 = 2, which goes to LED index 0.
	 */
	private void processByteChanged(UUID ID, long objectId, int instanceNumber,
			int elementIndex, int offset, byte byteValue)
	{

		List<SimulationElement> elements = simulationManager.getSelectedConfiguration().getPeripheralOutputs();
		int ssioOffset = 0;
		boolean found = false;
		for (SimulationElement simulationElement : elements)
		{
			if (simulationElement.getObjectId() == objectId && simulationElement.getInstanceNumber() == instanceNumber
					&& simulationElement.getElementIndex() == elementIndex)
			{
				ssioOffset += offset;
				found = true;
				break;
			}
			ssioOffset += simulationElement.getElementType().getByteSize()
					* simulationElement.getElementCount();
		}

		// Outputs are searched first, so an element matching in the outputs is never looked up
		// among the inputs.
		if (!found)
		{

			elements = simulationManager.getSelectedConfiguration().getPeripheralInputs();
			ssioOffset = 0;
			for (SimulationElement simulationElement : elements)
			{
				if (simulationElement.getObjectId() == objectId && simulationElement.getInstanceNumber() == instanceNumber
						&& simulationElement.getElementIndex() == elementIndex)
				{
					ssioOffset += offset;
					found = true;
					break;
				}
				ssioOffset += simulationElement.getElementType().getByteSize()
						* simulationElement.getElementCount();
			}
			if (found)
			{

				// Input offsets other than 0 to 4 match no branch and are dropped.
				if (ssioOffset == INPUT_BYTE_NUMBER_ADDRESS_SWITCH)
				{
					addressSwitchFirstDigit.setByte(ID, byteValue);
					addressSwitchSecondDigit.setByte(ID, byteValue);
				}
				else if (ssioOffset == INPUT_BYTE_NUMBER_DIP_SWITCH_1)
				{
					switches1.setByte(ID, byteValue);
				}
				else if (ssioOffset == INPUT_BYTE_NUMBER_DIP_SWITCH_2)
				{
					switches2.setByte(ID, byteValue);
				}
				else if (ssioOffset == INPUT_BYTE_NUMBER_PINS_1)
				{
					pinsCompositeInput1.setByte(ID, byteValue);
				}
				else if (ssioOffset == INPUT_BYTE_NUMBER_PINS_2)
				{
					pinsCompositeInput2.setByte(ID, byteValue);
				}
			}
			// Returns whether or not an input matched, so an element found in neither list changes
			// nothing.
			return;
		}
		// Offset 2 maps to LED index 0 and offset 3 to index 1; any output offset beyond 3 is
		// dropped.
		if (ssioOffset == OUTPUT_START_BYTE_NUMBER_LEDS
				|| ssioOffset == OUTPUT_START_BYTE_NUMBER_LEDS + 1)
		{
			leds.setByte(ID, ssioOffset - OUTPUT_START_BYTE_NUMBER_LEDS, byteValue);
		}
		else if (ssioOffset == OUTPUT_BYTE_NUMBER_PINS_1)
		{
			pinsCompositeOutput1.setByte(ID, byteValue);
		}
		else if (ssioOffset == OUTPUT_BYTE_NUMBER_PINS_2)
		{
			pinsCompositeOutput2.setByte(ID, byteValue);
		}
	}

	/**
	 * Zero or negative sizes are skipped because SWT rejects an Image of that size. The blank
	 * image only supplies dimensions for DropShadow; the drawing shift of 8 pixels matches the 8
	 * passed to it. All three resources are created and disposed on every paint.
	 */
	private void placeShadow(Rectangle boundsToDisplay, GC gc)
	{
		if (boundsToDisplay.width <= 0 || boundsToDisplay.height <= 0)
			return;
		Point position = evaluationBoard.toControl(new Point(boundsToDisplay.x, boundsToDisplay.y));
		Image image = new Image(Display.getCurrent(), boundsToDisplay.width, boundsToDisplay.height);
		Color imageColor = new Color(Display.getCurrent(), 0, 0, 0);
		ImageData data = DropShadow.dropShadow(image.getImageData(), imageColor, 8, 30, 190);
		Image anotherImage = new Image(Display.getCurrent(), data);
		gc.drawImage(anotherImage, position.x - 8, position.y - 8);
		anotherImage.dispose();
		imageColor.dispose();
		image.dispose();
	}

	/**
	 * @see org.eclipse.swt.widgets.Composite#setLayoutData(java.lang.Object)
	 */
	public void setLayoutData(Object layoutData)
	{
		// Forwards to the outer composite, since this class is not a control itself and its parent
		// lays out that composite.
		composite.setLayoutData(layoutData);
	}

	/**
	 * Returns the widget built in the constructor; it is never reassigned, so the same instance
	 * comes back until disposal.
	 */
	public AddressSwitch getAddressSwitchFirstDigit()
	{
		return addressSwitchFirstDigit;
	}

	public AddressSwitch getAddressSwitchSecondDigit()
	{
		return addressSwitchSecondDigit;
	}

}
