/*
 * Base draw2d figure for a component. Its constructor applies the bounds, an XY layout, a tooltip
 * of numbered input and output port names and a line border styled from the registry, then records
 * name, type, bounds and port names in a property map. setBounds enforces a registry minimum
 * height and keeps the stored bounds in step, and setReferenceStatus swaps the icon shown by the
 * reference image figure.
 */
package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.editpart.tooltip.AbstractToolTipFigure;

import java.nio.channels.IllegalSelectorException;
import java.util.HashMap;

import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This abstract class render a component as IFigure.
 */
public abstract class AbstractComponentFigure extends AbstractToolTipFigure {

	/**
	 * specifies properties of this figure in a {@link HashMap}
	 */
	public enum Properties {
		COMPONENT_NAME, COMPONENT_TYPE, COMPONENT_POS_SIZE, COMPONENT_IMAGE, COMPONENT_INPUT_CONNECTOR_NAMES, COMPONENT_OUTPUT_CONNECTOR_NAMES
	}

	public static enum ReferenceStatus {
		NO_REFERENCE, REFERENCE_OK, REFERENCE_ERROR;
	}

	/**
	 * Keyed by Properties; the COMPONENT_POS_SIZE entry is replaced on every setBounds call.
	 */
	protected HashMap<Properties, Object> figureProperties = new HashMap<Properties, Object>();

	protected ImageFigure refImage;

	/**
	 * Constructor
	 * 
	 * @param componentName
	 *            The name of this component
	 * @param componentType
	 *            The type of this component
	 * @param componentPosSize
	 *            Position and size of this component
	 * @param inPortNames
	 *            The names of the input ports of this component
	 * @param outPortNames
	 *            The names of the output ports of this component
	 */
	public AbstractComponentFigure(final String componentName,
			final String componentType, final Rectangle componentPosSize,
			final String[] inPortNames, final String[] outPortNames) {

		// Goes through the overridden setBounds, so the caller's rectangle is clamped to the
		// minimum height in place before it is stored below.
		this.setBounds(componentPosSize);
		this.setLayoutManager(new XYLayout());
		
		// Runs before COMPONENT_TYPE is put into the map, so the map lookup inside createToolTip
		// happens while that key is still absent.
		createToolTip(inPortNames, outPortNames);
		setBorder(new LineBorder(AutegStyleRegistry
				.getColor("component.LINE_BORDER"), Integer
				.valueOf(AutegStyleRegistry
						.getValue("value.component.LINE_BORDER_SIZE"))));

		figureProperties.put(Properties.COMPONENT_NAME, componentName);
		figureProperties.put(Properties.COMPONENT_TYPE, componentType);
		figureProperties.put(Properties.COMPONENT_POS_SIZE, componentPosSize);
		figureProperties.put(Properties.COMPONENT_INPUT_CONNECTOR_NAMES,
				inPortNames);
		figureProperties.put(Properties.COMPONENT_OUTPUT_CONNECTOR_NAMES,
				outPortNames);
	}

	public void setReferenceStatus(final ReferenceStatus status) {
		// NO_REFERENCE requires refImage to be null, while REFERENCE_OK and REFERENCE_ERROR
		// require it to be set; otherwise an IllegalSelectorException is thrown.
		switch (status) {
		case NO_REFERENCE:
			if (refImage != null) {
				throw new IllegalSelectorException();
			}

			refImage = null;

			break;
		case REFERENCE_OK:
			if (refImage != null) {
				refImage.setImage(AutegStyleRegistry.getIcon("REFERENCE"));

				this.repaint();
			}

			else {
				throw new IllegalSelectorException();
			}

			break;
		case REFERENCE_ERROR:
			if (refImage != null) {
				refImage.setImage(AutegStyleRegistry
						.getIcon("REFERENCE_ERROR"));

				this.repaint();
			}
			else {
				throw new IllegalSelectorException();
			}

			break;
		}

	}

	protected void createToolTip(final String[] inPortNames,
			final String[] outPortNames) {

		Label container = new Label();

		container.setFont(AutegStyleRegistry.getFont("componenttext"));
		container.setBorder(new GroupBoxBorder((String) figureProperties
				.get(Properties.COMPONENT_TYPE)));

		String content = Messages.AbstractComponentFigure_ToolTipTextInput;

		// Ports are numbered from 1, so {"a","b"} adds the lines "1 - a" and "2 - b"; empty arrays
		// leave only the two headings.
		for (int i = 0; i < inPortNames.length; i++) {
			content += "\n" + (i + 1) + " - " + inPortNames[i]; //$NON-NLS-1$ //$NON-NLS-2$
		}

		content += "\n" + Messages.AbstractComponentFigure_ToolTipTextOutput; //$NON-NLS-1$

		for (int i = 0; i < outPortNames.length; i++) {
			content += "\n" + (i + 1) + " - " + outPortNames[i]; //$NON-NLS-1$ //$NON-NLS-2$
		}

		container.setText(content);

		this.setToolTip(container);
	}

	@Override
	public void setBounds(final Rectangle rect) {

		final Integer minHeight = Integer.valueOf(AutegStyleRegistry
				.getValue("value.component.MIN_HEIGHT"));

		// Only the height is clamped; for example, a height of 10 with a minimum of 30 becomes 30,
		// and the width is left untouched.
		rect.height = Math.max(rect.height, minHeight);

		super.setBounds(rect);

		// Stores the same rectangle object that was passed in, so later changes the caller makes
		// to it show up in the map.
		figureProperties.put(Properties.COMPONENT_POS_SIZE, rect);
	}

	@Override
	public void setToolTip(final IFigure f) {
		super.setToolTip(f);
	}

}
