/*
 * Shows a remove image beside a control and turns clicks on that image into selection events for
 * listeners added through addSelectionListener. The constructor installs mouse, move and track
 * listeners on the given composite. They swap between a normal and a hover image as the pointer
 * moves, and they record whether a press began on the image. A release on the image fires the
 * listeners only if the press began there, the pointer never left the image, and the decoration is
 * visible. dispose removes the composite listeners before the superclass disposes.
 */
package com.zalsania.netproxy.shared.visualstyle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.wb.swt.ResourceManager;

public class CloseControlDecoration extends ControlDecoration {
	// List to hold selection listeners
	private List<SelectionListener> selectionListenersClose = new ArrayList<SelectionListener>();

	private Composite composite;

	private MouseAdapter mouseAdapter;

	/**
	 * Static, so every instance shares the two images; each is loaded on its first request and
	 * then cached.
	 */
	private static Image removeSignalImage;
	private static Image removeSignalHoverImage;

	private MouseTrackAdapter mouseTrackAdapter;

	private MouseMoveListener mouseMoveListener;

	/**
	 * Set by mouseDown when the press lands on the image. mouseMove clears it once the pointer
	 * leaves the image, which cancels a click that is dragged off.
	 */
	private boolean isDownHover = false;

	public CloseControlDecoration(Control control, int position, Composite composite) {
		super(control, position, composite);
		// The decoration starts hidden, so callers must show it. Until then the isVisible check in
		// mouseUp stops any selection from firing.
		hide();
		this.composite = composite;
		setImage(getRemoveSignalImage());
		addListeners();
	}

	public void dispose() {
		removeListeners();
		super.dispose();
	}

	private void addListeners() {
		mouseAdapter = new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				// The rectangle is in the coordinates of the widget that got the event, which is
				// the composite, so it can be tested directly against e.x and e.y.
				Rectangle rect = getDecorationRectangle((Control) e.widget);
				if (rect.contains(e.x, e.y)) {
					// A click counts only if the decoration is shown, the press was inside and the
					// pointer has not left the image since.
					if (isDownHover && isVisible()) {
						notifySelectionListeners(mouseToSelectionEvent(e));
					}
				}
			}

			@Override
			public void mouseDown(MouseEvent e) {
				Rectangle rect = getDecorationRectangle((Control) e.widget);
				if (rect.contains(e.x, e.y)) {
					isDownHover = true;
				} else {
					isDownHover = false;
				}
			}

		};

		mouseMoveListener = new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				Rectangle rect = getDecorationRectangle((Control) e.widget);
				if (rect.contains(e.x, e.y)) {
					// Checking the current image first skips a setImage call on move events where
					// the image is already correct.
					if (!getImage().equals(getRemoveSignalHoverImage())) {
						setImage(getRemoveSignalHoverImage());
					}
				} else {
					if (!getImage().equals(getRemoveSignalImage())) {
						setImage(getRemoveSignalImage());
					}
					if (isDownHover) {
						isDownHover = false;
					}
				}
			}

		};

		mouseTrackAdapter = new MouseTrackAdapter() {

			@Override
			public void mouseExit(MouseEvent e) {
				// Resets without a position test, so the hover image never stays shown after the
				// pointer leaves the composite.
				if (!getImage().equals(getRemoveSignalImage())) {
					setImage(getRemoveSignalImage());
				}
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				Rectangle rect = getDecorationRectangle((Control) e.widget);
				if (rect.contains(e.x, e.y)) {
					if (!getImage().equals(getRemoveSignalHoverImage())) {
						setImage(getRemoveSignalHoverImage());
					}
				} else {
					if (!getImage().equals(getRemoveSignalImage())) {
						setImage(getRemoveSignalImage());
					}
				}
			}

		};

		composite.addMouseListener(mouseAdapter);
		composite.addMouseMoveListener(mouseMoveListener);
		composite.addMouseTrackListener(mouseTrackAdapter);
	}

	private void removeListeners() {
		composite.removeMouseListener(mouseAdapter);
		composite.removeMouseMoveListener(mouseMoveListener);
		composite.removeMouseTrackListener(mouseTrackAdapter);
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListenersClose.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListenersClose.remove(listener);
	}

	/**
	 * Listeners run in the order they were added. A listener added twice runs twice, and
	 * removeSelectionListener drops only one entry.
	 */
	private void notifySelectionListeners(SelectionEvent selectionEvent) {
		for (SelectionListener selectionListener : selectionListenersClose) {
			selectionListener.widgetSelected(selectionEvent);
		}
	}

	protected Image getRemoveSignalImage() {
		if (removeSignalImage == null) {
			removeSignalImage = ResourceManager.getPluginImage("com.zalsania.netic.ui",
					"icons/removeSignal.png");
		}
		return removeSignalImage;
	}

	protected Image getRemoveSignalHoverImage() {
		if (removeSignalHoverImage == null) {
			removeSignalHoverImage = ResourceManager.getPluginImage("com.zalsania.netic.ui",
					"icons/removeSignalHover.png");
		}
		return removeSignalHoverImage;
	}

	SelectionEvent mouseToSelectionEvent(MouseEvent mouseEvent) {
		Event ev = new Event();
		ev.button = mouseEvent.button;
		ev.count = mouseEvent.count;
		ev.data = mouseEvent.data;
		ev.display = mouseEvent.display;
		ev.stateMask = mouseEvent.stateMask;
		ev.time = mouseEvent.time;
		ev.widget = mouseEvent.widget;
		ev.x = mouseEvent.x;
		ev.y = mouseEvent.y;
		// This overwrites the data copied from the mouse event, so listeners receive this
		// decoration in the event's data.
		ev.data = this;
		return new SelectionEvent(ev);
	}
}
