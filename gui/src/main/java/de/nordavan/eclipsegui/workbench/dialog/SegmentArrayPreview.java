package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import java.util.LinkedList;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Class to keep track of the SegementNodes an all their respective
 * interconnections.
 * 
 *
 */
public class SegmentArrayPreview {

	/**
	 * Inner class to store and display the single OPC-Segment figure.
	 * 
	 *
	 */
	private class SegementNodeFigure extends Figure implements MouseListener {

		/**
		 * Used as both width and height of the node figure and its circle.
		 */
		private static final int NODE_RADIUS = 30;
		private static final int NODE_LINE_WIDTH = 2;
		private final Color ACTIVATE_COLOR = AutegStyleRegistry
				.getColor("workbench.ACTIVATE");
		private final Color DEACTIVATE_COLOR = AutegStyleRegistry
				.getColor("workbench.DEACTIVATE");
		private final int ANTIALIAS_FLAG = SWT.ON;
		/**
		 * ChopboxAnchor on the circle makes connections end at the circle's bounding box.
		 */
		private AbstractConnectionAnchor anchor;
		private int rowIndex, colIndex;
		private PolylineConnection connectionAbove, connectionLeft;
		/**
		 * Nodes start active; every rebuild of the matrix creates new figures, so the toggled
		 * state is reset to active.
		 */
		private boolean isActive = true;

		public SegementNodeFigure(int colIndex, int rowIndex) {
			this.rowIndex = rowIndex;
			this.colIndex = colIndex;
			setSize(NODE_RADIUS, NODE_RADIUS);
			setPreferredSize(NODE_RADIUS, NODE_RADIUS);

			// Draw2D 3.2 shapes have no setAntialias: the circle sets it on its graphics.
			Ellipse nodeCircle = new Ellipse() {
				@Override
				public void paintFigure(Graphics graphics) {
					graphics.setAntialias(ANTIALIAS_FLAG);
					super.paintFigure(graphics);
				}
			};
			nodeCircle.setLayoutManager(new BorderLayout());
			nodeCircle.setSize(NODE_RADIUS, NODE_RADIUS);
			nodeCircle.setLineWidth(NODE_LINE_WIDTH);

			// Row gives the letter and column the number, e.g. row 1, column 3 gives "B3".
			String nodeName = new StringBuilder(String.valueOf((char) ('A' + rowIndex))).append(colIndex).toString();
			Label nodeNameLabel = new Label(nodeName);
			nodeCircle.add(nodeNameLabel, BorderLayout.CENTER);
			add(nodeCircle);
			anchor = new ChopboxAnchor(nodeCircle);

			addMouseListener(this);
		}

		protected AbstractConnectionAnchor getAnchor() {
			return anchor;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public int getColIndex() {
			return colIndex;
		}

		public PolylineConnection getConnectionAbove() {
			return connectionAbove;
		}

		public void setConnectionAbove(PolylineConnection connectionAbove) {
			this.connectionAbove = connectionAbove;
		}

		public PolylineConnection getConnectionLeft() {
			return connectionLeft;
		}

		public void setConnectionLeft(PolylineConnection connectionLeft) {
			this.connectionLeft = connectionLeft;
		}

		public boolean isActive() {
			return isActive;
		}

		private void activate() {
			isActive = true;
			setForegroundColor(ACTIVATE_COLOR);

			if (getConnectionAbove() != null) {
				getConnectionAbove().setForegroundColor(ACTIVATE_COLOR);
			}
			if (getConnectionLeft() != null) {
				getConnectionLeft().setForegroundColor(ACTIVATE_COLOR);
			}
		}

		/**
		 * Only the connections this node owns (to its upper and left neighbours) change color;
		 * connections owned by the right and lower neighbours keep theirs.
		 */
		private void deactivate() {
			isActive = false;
			setForegroundColor(DEACTIVATE_COLOR);

			if (getConnectionAbove() != null) {
				getConnectionAbove().setForegroundColor(DEACTIVATE_COLOR);
			}
			if (getConnectionLeft() != null) {
				getConnectionLeft().setForegroundColor(DEACTIVATE_COLOR);
			}

		}

		@Override
		public void mouseDoubleClicked(MouseEvent me) {
		}

		@Override
		public void mousePressed(MouseEvent me) {
		}

		/**
		 * Toggles on release only; press and double click do nothing.
		 */
		@Override
		public void mouseReleased(MouseEvent me) {
			if (isActive()) {
				deactivate();
			} else {
				activate();
			}
		}
	}

	private final Color CANVAS_BACKGROUND_COLOR = AutegStyleRegistry
			.getColor("workbench.CANVAS_BACKGROUND");
	private FigureCanvas figureCanvas;
	private Figure figures;
	private ConnectionLayer connectionLayer;
	private int matrixHeight, matrixWidth;
	private LinkedList<SegementNodeFigure> figureStore;

	/**
	 * added in order to show a segment array
	 * 
	 * @param contentComposite
	 * @param initialN
	 * @param initialM
	 */
	public SegmentArrayPreview(Composite contentComposite, final int initialN, final int initialM) {
		this.matrixWidth = initialN;
		this.matrixHeight = initialM;

		this.figureStore = new LinkedList<SegementNodeFigure>();
		// Canvas bounds are set on every paint of the parent because that composite changes size
		// dynamically.
		this.figureCanvas = new FigureCanvas(contentComposite,
				SWT.NO_REDRAW_RESIZE | SWT.V_SCROLL | SWT.H_SCROLL);
		// set paint listener for childComp, because this comp changes its bounds
        // dynamic
        contentComposite.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                // set the bounds for figure canvas
                if (figureCanvas != null) {
                    figureCanvas.setBounds(((Composite) e.widget).getClientArea());
                    // The matrix is built on the first paint only, with the current dimensions,
                    // so toggled node states survive later paints.
                    if (figureStore.isEmpty()) {
                        setSegmentNodeMatrix(matrixWidth, matrixHeight);
                    }
                }
            }

        });

		// Connections go in a layer above the figures so the layered pane draws them over the
		// nodes.
		IFigure root = new LayeredPane();

		figures = new Layer();
		connectionLayer = new ConnectionLayer();
		root.add(figures);
		root.add(connectionLayer);

		// Create grid layout for figures
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;

		figures.setLayoutManager(gridLayout);
		// The Manhattan router draws connections as horizontal and vertical segments only.
		connectionLayer.setConnectionRouter(new ManhattanConnectionRouter());

		figureCanvas.setContents(root);

	}

	/**
	 * Sets the {@code n} x {@code m} OPC-Segment matrix.
	 * 
	 * @param newMatrixWidth
	 *            Defines the number of Segment-Nodes in each row.
	 * @param newMatrixHeight
	 *            Defines the number of Segment-Nodes in each column.
	 */
	public void setSegmentNodeMatrix(int newMatrixWidth, int newMatrixHeight) {
		// Check for valid values
		if (newMatrixHeight < 1 || newMatrixWidth < 1) {
			throw new IllegalArgumentException(Messages.SegmentArrayPreview_MatrixWidthHeightWrongExceptionMessage);
		}

		this.matrixWidth = newMatrixWidth;
		this.matrixHeight = newMatrixHeight;

		// For now, just create a new matrix
		refreshPreview();
	}

	private void refreshPreview() {

		// Both dimensions are checked again because the constructor stores them without
		// validation.
		if (matrixHeight > 0 && matrixWidth > 0) {
			// Modify the GridLayout of the contents to respect the Segment-Node
			// matrix layout
			GridLayout contentsLayoutManger = (GridLayout) figures.getLayoutManager();
			contentsLayoutManger.numColumns = matrixWidth;
			// Enforce size restrictions
			int horizontalSpacing = figureCanvas.getBounds().width / matrixWidth;
			if (horizontalSpacing < 25) {
				horizontalSpacing = 25;
			}
			int verticalSpacing = figureCanvas.getBounds().height / matrixHeight;
			if (verticalSpacing < 25) {
				verticalSpacing = 25;
			}
			contentsLayoutManger.horizontalSpacing = horizontalSpacing;
			contentsLayoutManger.verticalSpacing = verticalSpacing;

			// Regenerate figures
			createFigureMatrix();

			// Remove old figures
			figures.removeAll();
			connectionLayer.removeAll();

			// Add re-arranged figures
			for (SegementNodeFigure figure : this.figureStore) {
				figures.add(figure);

				// Each node owns at most two connections, up and left, so every edge of the grid
				// is created exactly once.
				if (figure.getRowIndex() > 0) {
					// Get figure from above and connect
					SegementNodeFigure figureAbove = getSementNodeFigure(
							figure.getColIndex(), figure.getRowIndex() - 1);

					if (figureAbove != null) {
						// Figure exists, add connection
						PolylineConnection c = new PolylineConnection();
						// Source is this node and target the neighbour; the same pattern is used
						// for the left connection.
						c.setLineWidth(5);
						c.setSourceAnchor(figure.getAnchor());
						c.setTargetAnchor(figureAbove.getAnchor());
						figure.setConnectionAbove(c);
						connectionLayer.add(c);
					}
				}

				if (figure.getColIndex() > 0) {
					// Get figure from left and connect
					SegementNodeFigure figureLeft = getSementNodeFigure(
							figure.getColIndex() - 1, figure.getRowIndex());

					if (figureLeft != null) {
						// Figure exists, add connection
						PolylineConnection c = new PolylineConnection();
						c.setLineWidth(5);
						c.setSourceAnchor(figure.getAnchor());
						c.setTargetAnchor(figureLeft.getAnchor());
						figure.setConnectionLeft(c);
						connectionLayer.add(c);
					}
				}
			}
		}
	}

	/**
	 * Creates all individual {@link SegementNodeFigure} for the
	 * {@link #matrixWidth} x {@link #matrixHeight} Segment-Node matrix. The
	 * initialization order is left (0, 0) , then right (0+1, 0)
	 */
	private void createFigureMatrix() {
		// Enforce empty
		figureStore.clear();

		// Add 'n' times 'm'
		for (int i = 0; i < matrixHeight * matrixWidth; i++) {
			// Calculate indices
			int rowNumber = i / matrixWidth;
			int colNumber = i % matrixWidth;
			figureStore.add(new SegementNodeFigure(colNumber, rowNumber));
		}
	}

	/**
	 * Retrieves the {@link SegementNodeFigure}-object at a certain column and
	 * row within the Segment-Node matrix.
	 * 
	 * @param col
	 *            The n-th column of the Segment-Node matrix. Must be within
	 *            bounds.
	 * @param row
	 *            The m-th row of the Segment-Node matrix. Must be within
	 *            bounds.
	 * @return The corresponding {@link SegementNodeFigure}-object.
	 */
	private SegementNodeFigure getSementNodeFigure(int col, int row) {
		// Check value range first
		if (row < 0 || col < 0 || row >= matrixHeight || col >= matrixWidth) {
			return null;
		}

		// Get element
		return figureStore.get(row * matrixWidth + col);
	}
}
