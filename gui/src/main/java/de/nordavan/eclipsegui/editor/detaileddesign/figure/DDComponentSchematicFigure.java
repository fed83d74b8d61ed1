package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.figure.AbstractComponentFigure;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Font;

/**
 * Represents the schematic-view of a Component on the
 * detailed composition diagram
 */
public class DDComponentSchematicFigure extends AbstractComponentFigure {

	/** Indentation for entries in tooltip */
	private static final int TOOLTIP_FUNCTION_LEFT_INDENT = 10;

	/** maximum allowed width for tooltip (via select in wordwrap) */
	private static final int MAX_TOOLTIP_WIDTH = 400;
	
	private Label firstLabel;
	private Label secondLabel;
	private Panel p;
	private ImageFigure platformIcon;

	public DDComponentSchematicFigure(final String componentName, final String componentType, final Rectangle componentPosSize, final String[] inPortNames, final String[] outPortNames, final boolean isReference, final boolean isExternal) {
		super (componentName, componentType, componentPosSize, inPortNames, outPortNames);
		setBackgroundColor(AutegStyleRegistry.getColor("component.DD_BACKGROUND"));

		// A reference component gets a 16x16 marker icon. The label and icon widths below reserve
		// exactly 16 pixels for it.
		if (isReference) {
			refImage = new ImageFigure();
			refImage.setSize(16, 16);
			refImage.setImage(AutegStyleRegistry.getIcon("REFERENCE"));
		} else {
			refImage = null;
		}

		createLabelFigures (componentName, componentType);
		setOpaque(true);
	}
	
	/**
	 * The name is kept in the property map and shown by secondLabel. firstLabel shows the type.
	 */
	public void setName(String name) {
		figureProperties.put(Properties.COMPONENT_NAME, name);
		secondLabel.setText(name);
		return;
	}

	/**
	 * Create the both labels and its appearance (Font, label-color, ...)
	 * 
	 * @param componentName
	 *            Name of Component
	 * @param componentType
	 *            Type of Component
	 */
	private void createLabelFigures(final String componentName, final String componentType) {

		// creating stretched label
		final Font font = AutegStyleRegistry.getFont("componentbanner");

		// The panel uses an XYLayout, so both labels and the platform icon are placed by absolute
		// coordinates.
		p = new Panel();

		secondLabel = new Label(componentName);
		secondLabel.setFont(font);
		secondLabel.setOpaque(false);

		final Border bottomBorder = new LineBorder(AutegStyleRegistry.getColor("component.LINE_BORDER"),
				Integer.valueOf(AutegStyleRegistry.getValue("value.component.LABEL_BOTTOMBORDER")));

		firstLabel = new Label(componentType);
		firstLabel.setFont(font);
		firstLabel.setOpaque(false);
		
		secondLabel.setForegroundColor(AutegStyleRegistry.getColor("component.DD_LABEL_FOREGROUND"));
		firstLabel.setForegroundColor(AutegStyleRegistry.getColor("component.DD_LABEL_FOREGROUND"));
		
		p.setBackgroundColor(AutegStyleRegistry.getColor("component.DD_LABEL_BACKGROUND"));
		p.setLayoutManager(new XYLayout());
		p.add(firstLabel);
		p.add(secondLabel);
		p.setBorder(bottomBorder);
	}

	
	/**
	 * Each call creates a new platform icon and adds it to the panel. A platform other than the
	 * four listed still adds an icon, but with no image set.
	 */
	public void setColorAccordingToPlatform(final String platform) {
		final int refImageWidth = (refImage == null) ? 0 : 16;
		platformIcon = new ImageFigure();
		final Point lo = p.getLocation();
		final Rectangle bo = p.getBounds();
		// The 32x32 icon sits at the panel's right edge, left of the reference marker. Example:
		// panel at x=10, width 200, with reference: 10+200-33-16 = 161.
		final Rectangle rectIcon = new Rectangle(lo.x + p.getSize().width - 33 - (refImageWidth), lo.y, 32, 32);
		platformIcon.setBounds(rectIcon);

		if (platform.equals("ENOCEAN")) {
			platformIcon.setImage(AutegStyleRegistry.getIcon("editor.ENOCEAN"));
		} else if (platform.equals("LON")) {
			platformIcon.setImage(AutegStyleRegistry.getIcon("editor.LON"));
		} else if (platform.equals("KNX")) {
			platformIcon.setImage(AutegStyleRegistry.getIcon("editor.KNX"));
		} else if (platform.equals("ENOCEANLON")) {
			platformIcon.setImage(AutegStyleRegistry.getIcon("editor.ENOCEANLON"));
		}

		// Labels leave room for the 32-pixel icon and the marker, e.g. 200-32-16 = 152 wide.
		firstLabel.setSize(new Dimension(bo.width - 32 - (refImageWidth), 16));
		firstLabel.setLocation(new Point(bo.x + 2, bo.y));
		secondLabel.setSize(new Dimension(bo.width - 32 - (refImageWidth), 16));
		secondLabel.setLocation(new Point(bo.x + 2, bo.y + 16));
		p.add(platformIcon);
	}


	
	/**
	 * Put component name and type to calculated position 
	 * 	@param isComponentNameSet true if name of the component is available and can/must be drawn.
	 * 	@param isComponentTypSet  true if type of the component is available and can/must be drawn.
	 */
	private void updateNameTypeLabel(boolean isComponentNameSet, boolean isComponentTypSet) {
		// COMPONENT_POS_SIZE must hold a Rectangle. The panel height is the sum of both label
		// heights.
		final Rectangle r = (Rectangle) figureProperties.get(Properties.COMPONENT_POS_SIZE);

		p.setBounds(new Rectangle(r.x, r.y, r.width, firstLabel.getSize().height + secondLabel.getSize().height));

		// Both labels are detached first, so a flag passed as false leaves that label hidden.
		if (p.equals(firstLabel.getParent())) {
			p.remove(firstLabel);
		}

		if (p.equals(secondLabel.getParent())) {
			p.remove(secondLabel);
		}

		// With a type, the name goes on the second row at y+16. Without a type, the name takes the
		// top row. With no flags set, the panel is empty.
		if (isComponentTypSet) {
			firstLabel.setLocation(new Point(r.x + 1, r.y + 1));
			p.add(firstLabel);
			if (isComponentNameSet) {
				secondLabel.setLocation(new Point(r.x + 1, r.y + 16));
				p.add(secondLabel);
			}
		}
		else {
			if (isComponentNameSet) {
				secondLabel.setLocation(new Point(r.x + 1, r.y + 1));
				p.add(secondLabel);
			}
		}	
	
		// Adding an existing child again re-parents it rather than duplicating it, so repeated
		// calls are fine.
		add(p);
		if (refImage != null) {
			add(refImage);
		}
		repaint();
	}
	
	public void updateLabelSize(Rectangle newValue) {
		// I am not sure why we have to check the image size here ???
		// However it fixes a layouting problem
		final int refImageWidth = (refImage == null) ? 0 : 16;
		// The panel height is fixed at two 16-pixel rows.
		p.setSize(newValue.width, 32);
		firstLabel.setSize(new Dimension(newValue.width - 32 - (refImageWidth), 16));
		firstLabel.setLocation(new Point(newValue.x + 2, newValue.y));
		secondLabel.setSize(new Dimension(newValue.width - 32 - (refImageWidth), 16));
		secondLabel.setLocation(new Point(newValue.x + 2, newValue.y + 16));

		setSize(newValue.width, newValue.height);

		if (refImage != null) {
			if (getParent() instanceof DDHaloFigure) {
				// The marker is 16 wide plus 1 pixel gap, hence 17. Inside a halo, it also moves
				// left by the halo expand width, which is 0 while HALO_WIDTH is 0.
				refImage.setLocation(new Point(newValue.x + newValue.width - DDHaloFigure.getExpandWidth() - 17, newValue.y + 1));
				// TODO If Status is unsuited/missing, we need a location between refImage and platformIcon
			} else {
				refImage.setLocation(new Point(newValue.x + newValue.width - 17, newValue.y + 1));
				// TODO If Status is unsuited/missing, we need a location between refImage and platformIcon
			}
		}
		// The platform icon exists only after setColorAccordingToPlatform has been called.
		if (platformIcon != null) {
			final Point lo = p.getLocation();
			final Rectangle rectIcon = new Rectangle(lo.x + p.getSize().width - 33 - (refImageWidth), lo.y, 32, 32);
			platformIcon.setBounds(rectIcon);
		}
	}

	/**
	 * Put together input-paramaters to die AbstractComponentFigure to draw the
	 * labels
	 */
	public void updateLabels(boolean isComponentNameSet, boolean isComponentTypSet) {
		
		// This must run first. It attaches the panel that updateLabelSize then sizes.
		updateNameTypeLabel(isComponentNameSet, isComponentTypSet);
		updateLabelSize(this.getBounds());	// Important to let tool nodes know the location and size of parent figure 
	}

	/**
	 * Creates a tooltip for functional profiles
	 * 
	 * @param fpInstance
	 *            functional profile instance for which a tooltip should be created
	 */
	public void createTooltip(FunctionalProfileInstance fpInstance) {
		
		final String opModeURI = fpInstance.getOpModeURI();
		Set<String> functions = null;
		int toolTipCharacterCount = 0;
		
		// With no operating mode, or no entry for it, the function set stays empty and the tooltip
		// shows only the title.
		if (opModeURI != null)
			functions = fpInstance.getFunctionalProfile().getOpModesWithFunctions().get(opModeURI);
			
		if (functions == null)
			functions = new HashSet<String>();
		
		final Panel container = new Panel();
		container.setLayoutManager(new GridLayout());
		container.setBorder(new GroupBoxBorder(""));
		
		final Label titleLabel = new Label(fpInstance.getFunctionalProfile().getName());
		titleLabel.setFont(AutegStyleRegistry.getFont("tooltiptitle"));
		container.add(titleLabel);
		toolTipCharacterCount += fpInstance.getFunctionalProfile().getName().length();
	
		if (functions != null && !functions.isEmpty()) {
			container.add(new Label()); // empty row between title and operation list
			final Label semanticsSubheading = new Label(Messages.DDComponentSchematicFigure_FP_LABEL_REALIZED_SEMANTIC_FUNCTIONS);
			semanticsSubheading.setFont(AutegStyleRegistry.getFont("tooltiptext"));
			container.add(semanticsSubheading);

			toolTipCharacterCount += Messages.DDComponentSchematicFigure_FP_LABEL_REALIZED_SEMANTIC_FUNCTIONS
					.length();

			// One GridData is shared by every function row. It caps each row at 400 pixels,
			// indented by 10.
			final GridData gridData = new GridData();
			gridData.widthHint = MAX_TOOLTIP_WIDTH;
			gridData.horizontalIndent = TOOLTIP_FUNCTION_LEFT_INDENT;

			// The copy is sorted because a Set gives no ordering guarantee, and the list should
			// appear alphabetical.
			final List<String> sortedFunctions = new ArrayList<String>(functions); 
			Collections.sort(sortedFunctions);
			
			// FlowPage with TextFlow allows word wrapping within the given width hint
			for (final String function : sortedFunctions) {				
				final FlowPage functionNameLabel = new FlowPage();
				// Spaces are added after commas and colons, and any double space this creates is
				// collapsed. Example: "a,b:c" becomes "- a, b: c", and "a, b" becomes "a,  b" and
				// then "a, b".
				final TextFlow textFlow = new TextFlow("- " + function.replace(",", ", ").replace(":", ": ").replace("  ", " "));
				textFlow.setFont(AutegStyleRegistry.getFont("tooltiptext"));
				functionNameLabel.add(textFlow);
				functionNameLabel.setFont(AutegStyleRegistry.getFont("tooltiptext"));
				container.getLayoutManager().setConstraint(functionNameLabel, gridData);
				container.add(functionNameLabel);

				// The count includes the "- " prefix and the added spaces.
				toolTipCharacterCount += textFlow.getText().length();
			}
		}

		// estimate timeout for tooltip with 200 ms per character
		setToolTip(container);
		// Example: 50 characters give a 10000 ms timeout.
		setToolTipTimeout(toolTipCharacterCount*200);
	}
}
