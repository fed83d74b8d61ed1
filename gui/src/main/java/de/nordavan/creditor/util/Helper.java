/*
 * Shared SWT helpers: a mouse-move listener base that shows delayed and extended tooltips for the
 * item under the pointer, preset system colors, class-path images cached by path, pixel-wise
 * overlaying of two images, and weighted color mixing. The tooltip listener keeps the last hovered
 * item and sub-index in fields, and its two timer runnables read them when they fire rather than
 * when they were scheduled. Images from getImage and from the id-keyed overlay variant stay in
 * static maps for the life of the class.
 */
package de.nordavan.creditor.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

public class Helper {
	
	/**
	 * Subclasses map a point to an item and supply its texts. The listener shows the short text
	 * after delay ms on an item and the extended text after extendedDelay ms, both counted from
	 * first entering an item from empty space.
	 */
	public static abstract class ToolTipMouseMoveListener<T extends Item> implements MouseMoveListener {
		
		protected abstract T getItem(Point absPoint);
		
		/**
		 * Item and sub-index from the last mouse move, null and 0 while the pointer is over no
		 * item.
		 */
		private T currentItem = null;
		private int currentNumber = 0;
		private final Control control;
		private final int delay,extendedDelay;
		
		/**
		 * Sub-index within an item, so parts of one item can carry different texts; the default 0
		 * makes each item a single target.
		 */
		protected int getNumber(T item, Point absPoint) {
			return 0;
		}

		protected abstract String getToolTipText(T item, int number);
		
		/**
		 * A null result means there is no extended text, and the extended timer is then cancelled
		 * instead of scheduled.
		 */
		protected String getExtendedToolTipText(T item, int number) {
			return null;
		}
		
		/**
		 * Defaults: short text after 1300 ms, extended text after 4000 ms.
		 */
		public ToolTipMouseMoveListener(Control control) {
			this.control = control;
			this.delay = 1300;
			this.extendedDelay = 4000;
		}
		public ToolTipMouseMoveListener(Control control, int delay, int extendedDelay) {
			this.control = control;
			this.delay = delay;
			this.extendedDelay = extendedDelay;
		}
		
		private Runnable timeout = new Runnable() {
			public void run() {
				// skip if the item has been disposed in the meantime
				if (!currentItem.isDisposed())
					control.setToolTipText(getToolTipText(currentItem, currentNumber));
			}
		};
		private Runnable timeoutExtended = new Runnable() {
			public void run() {
				// skip if the item has been disposed in the meantime
				if (!currentItem.isDisposed())
					control.setToolTipText(getExtendedToolTipText(currentItem, currentNumber));
			}
		};
		
		public void mouseMove(MouseEvent e) {
			Point pt = new Point(e.x,e.y);

			T item = getItem(pt);
			int number = item == null ? 0 : getNumber(item, pt);
			// Staying on the same item and sub-index leaves pending timers running, so small moves
			// don't restart the wait.
			if (item == currentItem && number == currentNumber)
				return;
			// hover over next Item, wait and show ToolTip
			if (item != null) {
				// Entering an item from empty space waits delay ms before the short text;
				// Display.timerExec with -1 cancels a pending run of that runnable.
				if (currentItem == null) {
					control.getDisplay().timerExec(delay, timeout);
					if (getExtendedToolTipText(item, number) != null)
						control.getDisplay().timerExec(extendedDelay, timeoutExtended);
					else
						control.getDisplay().timerExec(-1, timeoutExtended);
				}
				else {
					// Moving straight from one item to another while a tooltip is active shows the
					// new short text at once and schedules the extended text after the remaining
					// gap, e.g. 4000 - 1300 = 2700 ms with the defaults.
					control.setToolTipText(getToolTipText(item, number));
					if (getExtendedToolTipText(item, number) != null)
						control.getDisplay().timerExec(extendedDelay-delay, timeoutExtended);
					else
						control.getDisplay().timerExec(-1, timeoutExtended);
				}
			}
			else {
				// Off any item: clear the text and cancel both timers.
				control.setToolTipText("");
				control.getDisplay().timerExec(-1, timeout);
				control.getDisplay().timerExec(-1, timeoutExtended);
			}
			currentItem = item;
			currentNumber = number;
		}
		
	}
	
	/**
	 * These are fetched from Display.getDefault() during class initialization, so the first use of
	 * Helper creates or reuses the default display on that thread.
	 */
	public static final Color COLOR_BLACK = getSystemColor(SWT.COLOR_BLACK);
	public static final Color COLOR_WHITE = getSystemColor(SWT.COLOR_WHITE);

	public static final Color COLOR_RED = getSystemColor(SWT.COLOR_RED);
	public static final Color COLOR_GREEN = getSystemColor(SWT.COLOR_GREEN);
	public static final Color COLOR_BLUE = getSystemColor(SWT.COLOR_BLUE);
	
	public static final Color COLOR_YELLOW = getSystemColor(SWT.COLOR_YELLOW);
	public static final Color COLOR_CYAN = getSystemColor(SWT.COLOR_CYAN);
	public static final Color COLOR_MAGENTA = getSystemColor(SWT.COLOR_MAGENTA);
	
	private static Map<String, Image> imageCache = new HashMap<String, Image>();
	/**
	 * Prepends res to the given path, e.g. /icons/a.png becomes res/icons/a.png, and loads it from
	 * the class path only once; every later call gets the same Image, so disposing it affects all
	 * callers.
	 */
	public static Image getImage(String url) {
		url = "res" + url;
		Image image = imageCache.get(url);
		if (image == null) {
			image = new Image(Display.getDefault(), Helper.class.getClassLoader().getResourceAsStream(url));
			imageCache.put(url, image);
		}
		return image;
	}
	
	private static Map<String, Image> overlayImageCache = new HashMap<String, Image>();
	/**
	 * Draws front over back at back's size into a 32-bit direct image; front is read at the same
	 * coordinates, so it needs at least back's width and height. A front pixel wins unless it is
	 * the transparent pixel or has alpha 0, then back's pixel under the same test, else the result
	 * is transparent, so partial alpha becomes 255. A null back returns front itself.
	 */
	public static Image overlayImage(Image back, Image front) {
		if (back == null)
			return front;
		ImageData backData = back.getImageData();
		ImageData frontData = front.getImageData();
		ImageData resultData = new ImageData(backData.width, backData.height, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int x = 0; x < resultData.width; x++) {
			for (int y = 0; y < resultData.height; y++) {
				int frontPixel = frontData.getPixel(x, y);
				if (frontPixel == frontData.transparentPixel || frontData.getAlpha(x, y) == 0) {
					int backPixel = backData.getPixel(x, y);
					if (backPixel == backData.transparentPixel || backData.getAlpha(x, y) == 0) {
						resultData.setPixel(x, y, resultData.transparentPixel);
						resultData.setAlpha(x, y, 0);
					}
					else {
						RGB backColor = backData.palette.getRGB(backPixel);
						resultData.setPixel(x, y, resultData.palette.getPixel(backColor));
						resultData.setAlpha(x, y, 255);						
					}
				}
				else {
					RGB frontColor = frontData.palette.getRGB(frontPixel);
					resultData.setPixel(x, y, resultData.palette.getPixel(frontColor));
					resultData.setAlpha(x, y, 255);
				}
			}			
		}
		return new Image(back.getDevice(), resultData);
	}
	
	/**
	 * Once an id is stored, later calls return that image and ignore the back and front passed in.
	 */
	public static Image overlayImage(Image back, Image front, String id) {
		if (!overlayImageCache.containsKey(id))
			overlayImageCache.put(id, overlayImage(back, front));
		return overlayImageCache.get(id);
	}

	public static Color getSystemColor(int id) {
		return Display.getDefault().getSystemColor(id);
	}
	
	/**
	 * Weighted average per channel, rounded half up by doubling the sum, adding w1+w2, dividing,
	 * then halving. E.g. 255 and 0 with weights 1 and 1: 510 + 2 = 512, / 2 = 256, / 2 = 128. The
	 * weights must not sum to zero, since that divides by zero.
	 */
	public static Color mixColors(Color c1, Color c2, int w1, int w2) {
		int r = (((c1.getRed() * w1 + c2.getRed() * w2)*2 + w1 + w2) / (w1 + w2)) / 2;
		int g = (((c1.getGreen() * w1 + c2.getGreen() * w2)*2 + w1 + w2) / (w1 + w2)) / 2;
		int b = (((c1.getBlue() * w1 + c2.getBlue() * w2)*2 + w1 + w2) / (w1 + w2)) / 2;
		return new Color(c1.getDevice(), r,g,b);
	}
	
	public static void main(String[] args) {
		
	}

}
