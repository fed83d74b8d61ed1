/*
 * Draws a clickable caption on a Canvas: a vertical gradient background, the text, and a rounded
 * border. The constructor makes a darker copy of the configured background and registers dispose,
 * paint and mouse listeners that call the private handlers below. Mouse down swaps the background
 * and gradient colours and takes a border colour from the gradient. Mouse up swaps them back and
 * restores the border from a copy made on the first press. Every state change only updates fields
 * and calls redraw; the drawing itself happens in paintControl.
 */
package de.nordavan.eclipsegui.optimization.gui;

import de.nordavan.eclipsegui.AutegStyleRegistry;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides a button-like component drawn on a canvas, with a
 * gradient background that is inverted while the mouse is pressed.
 */
public class Button extends Canvas {

    /**
     * Caption text. It is empty at construction, so the size computed in the constructor covers
     * only the padding.
     */
    private String caption = "";

    private Color background = AutegStyleRegistry
            .getColor("optimization.BUTTON_BACKGROUND");
    private Color foreground = AutegStyleRegistry
            .getColor("optimization.BUTTON_FOREGROUND");
    private Color gradient;
    /**
     * The darker color made in the constructor. The mouse handlers swap it between gradient and
     * background, so it is kept here to be disposed with the button.
     */
    private Color derived;
    /**
     * The border colour is replaced by the old gradient while pressed.
     */
    private Color border;
    /**
     * Copy of the border colour, made on the first press so that mouse up can put the border back.
     * It stays null until then.
     */
    private Color buffer;

    /**
     * Size kept in this field rather than in the widget bounds; getSize and setSize read and write
     * it, and each paint overwrites its width.
     */
    private Point size;

    public String getText() {
        return caption;
    }

    public void setText(String caption) {
        this.caption = caption;
        redraw();
    }

    public Point getSize() {
        return size;
    }

    public void setSize(Point size) {
        this.size = size;
        redraw();
    }

    public void setSize(int width, int height) {
        this.size = new Point(width, height);
        redraw();
    }

    public Color getBackground() {
        return background;
    }

    /**
     * Only stores the colour used by paintControl and redraws; the Canvas's own background is not
     * changed because super is not called.
     */
    public void setBackground(Color background) {
        this.background = background;
        redraw();
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
        redraw();
    }

    public Button(Composite parent, int style) {
        super(parent, style);

        // Darken each channel by 40 and clamp at 0; for example RGB(100, 30, 200) becomes (60, 0,
        // 160).
        RGB rgb = this.background.getRGB();
        int r = Math.max(rgb.red - 40, 0);
        int g = Math.max(rgb.green - 40, 0);
        int b = Math.max(rgb.blue - 40, 0);
        this.derived = new Color(Display.getDefault(), r, g, b);
        this.gradient = this.derived;
        this.border = AutegStyleRegistry.getColor("optimization.BUTTON_BORDER");

        // Runs after the field initializers, so caption is still "" here and the result is the 6
        // by 2 padding plus the font's line height.
        this.size = computeSize(-1, -1);
        setBackground(this.background);
        setForeground(this.foreground);

        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                Button.this.widgetDisposed(e);
            }
        });

        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Button.this.paintControl(e);
            }
        });

        addMouseListener(new MouseListener() {
            public void mouseUp(MouseEvent e) {
                Button.this.paintDefault(e);
            }

            public void mouseDown(MouseEvent e) {
                Button.this.paintHighlight(e);
            }

            public void mouseDoubleClick(MouseEvent e) {
            }
        });
    }

    /**
     * The buffer exists only if the button was pressed at least once; derived was made in the
     * constructor and is owned here.
     */
    private void widgetDisposed(DisposeEvent e) {
        if (buffer != null)
            buffer.dispose();
        derived.dispose();
        super.dispose();
    }

    private void paintControl(PaintEvent e) {
        GC gc = e.gc;

        Point extend = gc.stringExtent(caption);
        // The width follows the current caption on every paint, while the height stays as set.
        this.size = new Point(extend.x + 2, this.size.y);

        gc.setBackground(this.gradient);
        gc.setForeground(this.background);
        // With vertical=true, SWT fades from the GC foreground at the top to the GC background at
        // the bottom, so the button is light on top until a press swaps the colours.
        gc.fillGradientRectangle(1, 1, extend.x + 4, this.size.y - 2, true);

        gc.setForeground(this.foreground);
        gc.drawText(caption, 3, 1, true);

        gc.setForeground(this.border);
        // For a caption 40 pixels wide, the fill spans x 1 to 45 and the border x 0 to 45, leaving
        // the text at x 3 inside both.
        gc.drawRoundRectangle(0, 0, extend.x + 5, this.size.y - 1, 2, 2);
    }

    /**
     * Reverses paintHighlight: swaps background and gradient back and restores the border from the
     * copy in buffer.
     */
    private void paintDefault(MouseEvent e) {
        Color tmp = this.background;
        this.background = this.gradient;
        this.gradient = tmp;
        this.border = this.buffer;
        redraw();
    }

    private void paintHighlight(MouseEvent e) {
        // The order matters. tmp keeps the old background, and buffer must copy the border before
        // it is first overwritten. The border then takes the old gradient, because gradient is
        // reassigned last.
        Color tmp = this.background;
        this.background = this.gradient;
        if (this.buffer == null)
            this.buffer = new Color(Display.getDefault(), this.border.getRGB());
        this.border = this.gradient;
        this.gradient = tmp;
        redraw();
    }

    /**
     * Ignores both hints and pads the caption extent by 6 horizontally and 2 vertically; a 14 by
     * 15 caption gives 20 by 17.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        int width = 0, height = 0;
        if (caption != null) {
            GC gc = new GC(this);
            Point extent = gc.stringExtent(caption);
            gc.dispose();
            width = extent.x;
            height = extent.y;
        }
        return new Point(width + 6, height + 2);
    }
}
