package com.zalsania.netproxy.shared.assistant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Simulates a user navigation in a tree or the main menu. It moves the mouse
 * pointer to the tree nodes and expands them<br>
 *
 */
public class MouseMover {

  /**
   * Fields are volatile because UI-thread syncExec blocks write them and the worker thread reads
   * them.
   */
  private volatile Point currentCursorPos;
  private volatile Point to;
  private volatile TreeItem currentItem;
  private volatile boolean currentExpanded;
  private volatile Tree tree;
  private volatile boolean executing;
  private volatile Display display;
  private volatile boolean stop = false;
  private Menu mainMenu;
  /**
   * Any key press during a run sets stop and swallows the key. moveTo checks stop before each step
   * and ends the run.
   */
  private final Listener stopListener = (evt) -> {
    stop = true;
    evt.doit = false;
  };

  private Method methodMenu;

  private Method methodMenuItem;

  private static MouseMover instance;
  private Logger logger = Logger.getLogger(getClass().getName());

  private MouseMover() {}

  /**
   * Lazy singleton. Creation is synchronized and re-checks for null.
   */
  public static MouseMover instance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  private static synchronized void createInstance() {
    if (instance == null) {
      instance = new MouseMover();
    }
  }

  /**
   * Executes the mouse movement simulation
   * @param treePath the path to the node to be navigated; the entry "root"
   *            selects the first top-level item of the tree
   * @param contextMenuItemIndex index of the context menu entry to select
   * @param tree
   */
  public synchronized void executeTree(final String[] treePath, final int contextMenuItemIndex,
      final Tree tree) {
    // Only one simulation runs at a time. Calls made while one is running are dropped.
    if (executing) {
      return;
    }
    this.tree = tree;
    display = tree.getDisplay();
    // addFilter must run on the UI thread, so executeTree must be called from it.
    display.addFilter(SWT.KeyDown, stopListener);
    stop = false;

    executing = true;
    // The movement runs on a worker thread so the UI thread stays free to process the posted
    // events. All widget access goes through syncExec.
    final Thread th = new Thread() {
      @Override
      public void run() {
        try {
          Thread.sleep(300);
          // for all elements
          for (int i = 0; i < treePath.length; i++) {
            final String itemName = treePath[i];
            // search next element in tree
            display.syncExec(() -> {
              // The path must start with "root", because other entries only search the children of
              // the current item. If no child matches, the current item stays unchanged.
              if (itemName.equals("root")) {
                currentItem = tree.getItems()[0];
              } else {
                for (final TreeItem item : currentItem.getItems()) {
                  if (item.getText().equals(itemName)) {
                    currentItem = item;
                    break;
                  }
                }
              }
              currentExpanded = currentItem.getExpanded();
            });
            // Only collapsed intermediate nodes get an expander click. The last node is
            // right-clicked instead.
            if (!currentExpanded && i < treePath.length - 1) {
              // expand element
              // if was last item dont expand
              display.syncExec(() -> {
                getExpanderPoint(currentItem);
              });
              moveTo(to);
              mouseClick(1);
            }
          }

          // show menu entry
          display.syncExec(() -> {
            getCenterPoint(currentItem);
          });
          moveTo(to);
          // Button 3 is the right button, which opens the tree's context menu.
          mouseClick(3);
          // select context menu
          display.syncExec(() -> {
            getContextMenuPoint(contextMenuItemIndex);
          });
          moveTo(to);
          mouseClick(1);
        } catch (final InterruptedException ex) {
          // Just cancel it
        } finally {
          // The filter must be removed on the UI thread. asyncExec keeps the finally block from
          // waiting on it.
          display.asyncExec(() -> {
            display.removeFilter(SWT.KeyDown, stopListener);
          });
          executing = false;
        }
      };
    };
    th.start();
  }

  /**
   * This method executes main menu selection with arbitrary sub menu entries.
   * @param path
   *          The array containing the indexes of each menu option starting with
   *          the main menu entries.
   */
  public synchronized void executeMainMenu(final int[] path) {
    // At least two indices are needed: the bar entry and a drop-down entry. A third index follows
    // one submenu level, and any further indices are ignored.
    if (!executing && path.length >= 2) {
      // search main menu
      for (final Shell shell : Display.getDefault().getShells()) {
        if (shell.getText().startsWith("netX Studio")) {
          mainMenu = shell.getMenuBar();
          break;
        }
      }
      if (mainMenu == null) {
        return;
      }
      executing = true;
      display = Display.getDefault();
      display.addFilter(SWT.KeyDown, stopListener);
      stop = false;
      final MenuItem item = mainMenu.getItem(path[0]);
      final Thread th = new Thread() {

        private boolean isItemMenuVisible;
        private Rectangle newItemBounds;
        private MenuItem menuItem1;
        private Rectangle menuBounds;
        private Rectangle itemBounds;

        @Override
        public void run() {
          try {
            Display.getDefault().syncExec(new Runnable() {
              @Override
              public void run() {
                menuBounds = getMenuBounds(mainMenu);
                itemBounds = getMenuItemBounds(item);
              }
            });
            final Point goTo = new Point(0, 0);
            // Item bounds are added to the menu bounds, treating them as relative to the menu. The
            // pointer goes to the item's centre, e.g. menu x 100 + item x 40 + width 60 / 2 = 170.
            goTo.x = itemBounds.x + menuBounds.x + itemBounds.width / 2;
            goTo.y = itemBounds.y + menuBounds.y + itemBounds.height / 2;
            moveTo(goTo);
            mouseClick(1);
            mouseClick(1);
            // check if drop down menu open
            while (!isItemMenuVisible) {
              sleep(30);
              if (stop) {
                throw new InterruptedException();
              }
              Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                  isItemMenuVisible = item.getMenu().isVisible();
                }
              });
            }
            Display.getDefault().syncExec(new Runnable() {
              @Override
              public void run() {
                menuItem1 = item.getMenu().getItem(path[1]);
                newItemBounds = getMenuItemBounds(menuItem1);
              }
            });
            // calculate the next menu position
            final Point toGoPosition = new Point(0, 0);
            toGoPosition.x = goTo.x;
            // Adding the bar item's height places the target below the menu bar. x stays at the
            // bar item's centre.
            toGoPosition.y = menuBounds.y + newItemBounds.y + itemBounds.height +
                newItemBounds.height / 2;
            moveTo(toGoPosition);
            // check if there is another menu level to follow
            if (path.length == 3) {
              // Moving right by the entry's width reaches the submenu that opens beside it.
              toGoPosition.x += newItemBounds.width;
              isItemMenuVisible = false;
              while (!isItemMenuVisible) {
                sleep(20);
                if (stop) {
                  throw new InterruptedException();
                }
                Display.getDefault().syncExec(new Runnable() {
                  @Override
                  public void run() {
                    // verify if the new menu is visible
                    isItemMenuVisible = menuItem1.getMenu().isVisible();
                  }
                });
              }
              Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                  final MenuItem menuItem = menuItem1.getMenu().getItem(path[2]);
                  newItemBounds = getMenuItemBounds(menuItem);
                }
              });

              toGoPosition.y = menuBounds.y + newItemBounds.y + itemBounds.height +
                  newItemBounds.height / 2;
              moveTo(toGoPosition);
            }
            // make selection
            mouseClick(1);

          } catch (InterruptedException | SecurityException |
          IllegalArgumentException e) {
            // just cancel
            logger.log(Level.SEVERE, e.getMessage(), e);
          } finally {
            display.asyncExec(() -> {
              display.removeFilter(SWT.KeyDown, stopListener);
            });
            executing = false;
          }
        }
      };
      th.start();
    }
  }

  /**
   * Reflection method call for menu
   * @param menu
   * @return {@link Rectangle} bounds
   */
  private Rectangle getMenuBounds(final Menu menu) {
    if (methodMenu == null) {
      try {
        // Menu and MenuItem bounds are not public in SWT, so they are read through reflection. The
        // Method is looked up once and cached.
        methodMenu = Menu.class.getDeclaredMethod("getBounds");
        methodMenu.setAccessible(true);
      } catch (NoSuchMethodException | SecurityException e1) {
        logger.log(Level.SEVERE, e1.getMessage(), e1);
      }
    }
    try {
      return (Rectangle) methodMenu.invoke(menu);
    } catch (IllegalAccessException | IllegalArgumentException |
    InvocationTargetException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }
  }

  /**
   * Reflection method call for menu item
   * @param menuItem
   * @return {@link Rectangle} bounds
   */
  private Rectangle getMenuItemBounds(final MenuItem menuItem) {
    if (methodMenuItem == null) {
      try {
        methodMenuItem = MenuItem.class.getDeclaredMethod("getBounds");
        methodMenuItem.setAccessible(true);
      } catch (NoSuchMethodException | SecurityException e1) {
        logger.log(Level.SEVERE, e1.getMessage(), e1);
      }
    }
    try {
      return (Rectangle) methodMenuItem.invoke(menuItem);
    } catch (IllegalAccessException | IllegalArgumentException |
    InvocationTargetException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }
  }

  /**
   * Move from current cursor position to the given position
   * @throws InterruptedException
   */
  private void moveTo(final Point to) throws InterruptedException {
    // A null target, for example a context menu index out of range, ends the run as a cancel.
    if (to == null) {
      throw new InterruptedException(); // if there is some error
    }
    display.syncExec(() -> {
      currentCursorPos = display.getCursorLocation();
    });
    // 50 steps at 20 ms each make every move take about one second.
    final Point[] route = calcRoute(currentCursorPos, to);
    for (final Point p : route) {
      if (stop) {
        throw new InterruptedException();
      }
      postMove(p);
      Thread.sleep(20);
    }
  }

  /**
   * Transforms the single movement to a small sequence of movements for visual
   * appearance purposes.
   * @param from
   *          Actual cursor location
   * @param to
   *          Destination cursor location
   * @return An array with the route to be traveled.
   */
  private Point[] calcRoute(final Point from, final Point to) {
    final int steps = 50;
    // Each step is (from - to) / 50, and point i is from - (i + 1) * step. E.g. x 0 to 100 gives
    // step -2, points 2, 4, … 100. The int cast truncates toward zero.
    final double stepX = (double) (from.x - to.x) / (double) steps;
    final double stepY = (double) (from.y - to.y) / (double) steps;
    final Point[] route = new Point[steps];
    double removeX, removeY;
    for (int i = 0; i < route.length; i++) {
      removeX = (i + 1) * stepX;
      removeY = (i + 1) * stepY;
      route[i] = new Point(from.x - (int) removeX, from.y - (int) removeY);
    }
    return route;
  }

  private void postMove(final Point p) {
    final Event event = new Event();
    event.type = SWT.MouseMove;
    event.x = p.x;
    event.y = p.y;
    display.post(event);
  }

  private void mouseClick(final int btn) throws InterruptedException {
    // Press and release are posted at the current cursor position. SWT numbers the left button 1
    // and the right button 3.
    display.syncExec(() -> {
      final Point pos = display.getCursorLocation();
      Event event = new Event();
      event.button = btn;
      event.type = SWT.MouseDown;
      event.x = pos.x;
      event.y = pos.y;
      display.post(event);
      event = new Event();
      event.button = btn;
      event.type = SWT.MouseUp;
      event.x = pos.x;
      event.y = pos.y;
      display.post(event);
    });
    // The pause gives the UI time to react before the next step.
    Thread.sleep(50);
  }

  /**
   * Gets the expander handle point of the given {@link TreeItem}
   * @param ti
   */
  private void getExpanderPoint(final TreeItem ti) {
    final Rectangle rect = ti.getBounds(0);
    // The target is 5 px left of column 0 and vertically centred, where the expander handle sits.
    // It is converted to display coordinates because posted events use screen positions.
    to = tree.toDisplay(new Point(rect.x - 5, rect.y + rect.height / 2));
  }

  /**
   * Gets the center point of the given {@link TreeItem}
   * @param ti
   */
  private void getCenterPoint(final TreeItem ti) {
    final Rectangle rect = ti.getBounds();
    to = tree.toDisplay(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
  }

  /**
   * Gets the point of the given context menu item entry
   * @param contextMenuItemIndex
   */
  private void getContextMenuPoint(final int contextMenuItemIndex) {
    final Menu menu = tree.getMenu();
    final Rectangle menuBounds = getMenuBounds(menu);
    final MenuItem[] items = tree.getMenu().getItems();
    // An out-of-range index yields a null target, which moveTo turns into a cancel.
    if (items.length <= contextMenuItemIndex) {
      to = null;
      return;
    }
    final Rectangle rect = getMenuItemBounds(items[contextMenuItemIndex]);
    to = new Point(rect.x + rect.width / 2 + menuBounds.x, rect.y + rect.height / 2 +
        menuBounds.y);
  }

}
