/*
 * Serves as the base diagram component for function blocks. The constructor looks up an image for
 * the block's type and then builds either one connector per port for a schematic figure, or at
 * most one input and one output placed at the image's anchors for an image figure. It also builds
 * the requested-platform choice list, whose indices are shared by getPropertyValue,
 * setPropertyValue and the combo descriptor. Property reads and writes dispatch on the ID string
 * and fall through to AbstractComponent for anything not handled here. Subclasses supply the
 * underlying FunctionBlock through getFunctionBlockInstance, which the name, property and
 * descriptor code all go through.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.componentrepository.CRTBoxFactory;
import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.modeldata.ComponentImageProvider;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegRequestedPlatfromPropertyDescriptor;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.InPortInstance;
import de.nordavan.model.abstractdesign.OutPortInstance;
import de.nordavan.model.variants.FeatureMapping;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

abstract public class ADComponentBase extends AbstractComponent {

	/**
	 * Edge length of the square bounds given to each connector on an image figure.
	 */
	private static final int CONNECTOR_TRIANGLE_SIZE = 7;

	protected static final String FUNCTION_BLOCK_CATEGORY = Messages.ADComponentBase_FUNCTION_BLOCK_CATEGORY;
	protected static final String DETAILED_DESIGN_REQUIREMENTS_CATEGORY = Messages.ADComponentBase_DETAILED_DESIGN_REQUIREMENTS_CATEGORY;

	/**
	 * The *_PROPERTY strings are the IDs compared with equals in the get and set methods; the
	 * *_NAME constants are the labels shown for them.
	 */
	private static final String OUTDOOR_PROPERTY = "Outdoor";
	private static final String OUTDOOR_PROPERTY_NAME = Messages.ADComponentBase_OUTDOOR_PROPERTY_NAME;
	// Kind-of-functionblock
	public static final String KIND_PROPERTY = "Kind";
	public static final String KIND_PROPERTY_NAME = Messages.ADComponentBase_KIND_PROPERTY_NAME;

	// image
	public static final String IMAGE_PROPERTY = "Image Property";
	public static final String IMAGE_PROPERTY_NAME = Messages.ADComponentBase_IMAGE_PROPERTY_NAME;

	// location
	public static final String LOCATION_PROPERTY = "Location";
	public static final String LOCATION_PROPERTY_NAME = Messages.ADComponentBase_LOCATION_PROPERTY_NAME;

	public static final String GROUPLABEL_PROPERTY = "Group Label";
	public static final String GROUPLABEL_PROPERTY_NAME = Messages.ADComponentBase_GROUPLABEL_PROPERTY_NAME;

	// assembly section
	public static final String ASSEMBLY_SECTION_PROPERTY = "Assembly Section";
	public static final String ASSEMBLY_SECTION_PROPERTY_NAME = Messages.ADComponentBase_ASSEMBLY_SECTION_PROPERTY_NAME;

	// requested platform
	public static final String REQUESTED_PLATFORM_PROPERTY = "Requested Platform";
	public static final String REQUESTED_PLATFORM_PROPERTY_NAME = Messages.ADComponentBase_REQUESTED_PLATFORM_PROPERTY_NAME;

	/**
	 * Property ID for querying, whether an ADComponentBase is a reference of
	 * another component.
	 */
	public static final String IS_REFERENCE_PROPERTY = "Is Reference";

	/**
	 * Human-readable name of the {@link #IS_REFERENCE_PROPERTY}.
	 */
	public static final String IS_REFERENCE_PROPERTY_NAME = Messages.ADComponentBase_IS_REFERENCE_PROPERTY_NAME;

	/**
	 * Shared image source, also used for connector anchor points; stays null if getInstance
	 * throws.
	 */
	private ComponentImageProvider imageProvider;
	/**
	 * Null when the image lookup failed or found nothing, which forces a schematic figure.
	 */
	protected Image componentImage;
	/**
	 * The constructor switches this to IMAGE_FIGURE only when an image was found.
	 */
	FigureType figureType = FigureType.SCHEMATIC_FIGURE;
	/**
	 * Index 0 holds the undefined-platform text, followed by the database platforms in sorted
	 * order; for example, platforms {"B","A"} give [undefined, "A", "B"].
	 */
	private final ArrayList<String> requestedPlatformPropertyValues;

	public ADComponentBase(FunctionBlock functionBlock, ADDiagramDomain domain) {
		super(functionBlock.getType().getBrowserName(), domain);

		String typeName = functionBlock.getType().getName();
		try {
			imageProvider = ComponentImageProvider.getInstance();
			componentImage = imageProvider.getImageForComponent(typeName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// A schematic figure is used unless the diagram asks for images and an image exists.
		if (domain.getDiagramFigureType() != FigureType.IMAGE_FIGURE
				|| componentImage == null) {
			for (OutPortInstance outPortInstance : functionBlock.getOutPorts()) {
				ADOutputConnector outputConnector = new ADOutputConnector(
						outPortInstance, this);
				outputSchematic.add(outputConnector);
			}

			for (InPortInstance inPortInstance : functionBlock.getInPorts()) {
				ADInputConnector inputConnector = new ADInputConnector(
						inPortInstance, this);
				inputSchematic.add(inputConnector);
			}
		} else {

			// Ports after the first in each direction get no connector on image figures.
			figureType = FigureType.IMAGE_FIGURE;
			
			// image figures get at most one output connector at the image's anchor
			if (!functionBlock.getOutPorts().isEmpty()) {
				ADOutputConnector outputConnector = new ADOutputConnector(
						functionBlock.getOutPorts().get(0), this);
				// Places the connector at the anchor point for this type's image instead of
				// leaving it to the figure layout.
				outputConnector.setPosSize(new Rectangle(imageProvider
						.getOutputAnchorForComponent(typeName),
						new Dimension(CONNECTOR_TRIANGLE_SIZE,
								CONNECTOR_TRIANGLE_SIZE)));
				outputSchematic.add(outputConnector);
			}
			
			// and at most one input connector
			if(!functionBlock.getInPorts().isEmpty()){
				ADInputConnector inputConnector = new ADInputConnector(functionBlock
						.getInPorts().get(0), this);
				inputConnector.setPosSize(new Rectangle(imageProvider
						.getInputAnchorForComponent(typeName), new Dimension(
						CONNECTOR_TRIANGLE_SIZE, CONNECTOR_TRIANGLE_SIZE)));
				inputSchematic.add(inputConnector);
			}
		}

		requestedPlatformPropertyValues = new ArrayList<String>();
		requestedPlatformPropertyValues
				.add(Messages.ADComponentBase_UndefinedPlatformText);
		ArrayList<String> sortedPlatforms = new ArrayList<String>(CRTBoxFactory
				.getDefaultCRTBox().getDBPlatforms());
		sortedPlatforms.remove("ENOCEANLON"); // do not allow this platform to be requested
		// Only the fetched platforms are sorted and then appended, so the undefined entry stays at
		// index 0.
		Collections.sort(sortedPlatforms);
		requestedPlatformPropertyValues.addAll(sortedPlatforms);
	}

	@Override
	public Object getPropertyValue(Object id) {

		// Each branch returns a value for display; IDs not handled here go to AbstractComponent.
		if (id.equals(IS_REFERENCE_PROPERTY)) {
			return getFunctionBlockInstance().isReference();
		} else if (id.equals(IMAGE_PROPERTY)) {
			return componentImage;
		} else if (id.equals(KIND_PROPERTY)) {
			return getFunctionBlockInstance().getKind().getBrowserName();
		} else if (id.equals(ASSEMBLY_SECTION_PROPERTY)) {
			return getFunctionBlockInstance().getIndustry().getBrowserName();
		} else if(id.equals(OUTDOOR_PROPERTY)){
			String functionBlockName = getFunctionBlockInstance().toString();
			Integer nameStart = functionBlockName.lastIndexOf(":") + 1;
			functionBlockName = functionBlockName.substring(nameStart);
			// The outdoor flag comes from the block's type, not from the instance.
			Boolean isOutdoor = getFunctionBlockInstance().getType().isOutdoor();
			return isOutdoor;
		} else if (id.equals(REQUESTED_PLATFORM_PROPERTY)) {
			String requestedPlatform = getFunctionBlockInstance()
					.getRequestedPlatform();
			// No requested platform maps to index 0, the undefined entry; a platform missing from
			// the list yields -1.
			return (requestedPlatform == null) ? 0
					: requestedPlatformPropertyValues
							.indexOf(requestedPlatform);
		} else if (id.equals("Condition")) {
			FeatureMapping mapping = getFunctionBlockInstance()
					.getAbstractDesignTemplate().getFeatureMapping();
			// Without a feature mapping the condition reads as empty, and setPropertyValue ignores
			// writes.
			if (mapping == null) {
				return "".intern();
			}
			String condition = mapping
					.getConditionString(getFunctionBlockInstance());
			return (condition == null) ? "".intern() : condition;
		} else {
			return super.getPropertyValue(id);
		}

	}

	@Override
	public void setPropertyValue(Object id, Object value) {

		if (id.equals(REQUESTED_PLATFORM_PROPERTY)) {
			// Only ADComponent blocks accept a platform; for other subclasses the value is dropped
			// and no event fires.
			if (this instanceof ADComponent) {
				String oldRequestedPlatform =getFunctionBlockInstance().getRequestedPlatform();
				
				String requestedPlatform = null;
				int index = (Integer) value;
				// Index 0 or any lower index clears the platform to null; for example, index 2 in
				// [undefined, "A", "B"] selects "B".
				if(index > 0){
					requestedPlatform = requestedPlatformPropertyValues
							.get(index);
				}
				FunctionBlock fb = getFunctionBlockInstance();
				if (fb instanceof FunctionBlockInstance) {
					((FunctionBlockInstance) fb)
							.setRequestedPlatform(requestedPlatform);
					// Stores the platform both on the instance and through CRUtilitiesFactory,
					// then reports the old and new platform strings, where null means undefined.
					CRUtilitiesFactory
							.setRequestedPlatformOfFunctionBlockInstance(
									(FunctionBlockInstance) fb,
									requestedPlatform);
				}
				firePropertyChange((String)id,oldRequestedPlatform,requestedPlatform);
			}
		} else if (id.equals("Condition")) {
			String newCondition = (String) value;
			FeatureMapping mapping = getFunctionBlockInstance()
					.getAbstractDesignTemplate().getFeatureMapping();
			if (mapping == null) {
				return;
			}
			mapping.setMappingCondition(
					getFunctionBlockInstance(),
					newCondition);
		} else {
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = new ArrayList<IPropertyDescriptor>();

		boolean isEditable = true;
		// References show the platform as read-only.
		if (this instanceof ADComponentReference) {
			isEditable = false;
		}
		PropertyDescriptor requestedPlatfromDescriptor;
		requestedPlatfromDescriptor = new AutegRequestedPlatfromPropertyDescriptor(
				REQUESTED_PLATFORM_PROPERTY, REQUESTED_PLATFORM_PROPERTY_NAME,
				requestedPlatformPropertyValues.toArray(new String[0]),
				isEditable);
		requestedPlatfromDescriptor
				.setCategory(DETAILED_DESIGN_REQUIREMENTS_CATEGORY);
		descriptorList.add(requestedPlatfromDescriptor);

		// With several components selected, only the requested-platform row is offered.
		if (isMultiSelection()) {
			return descriptorList.toArray(new IPropertyDescriptor[] {});
		}

		IPropertyDescriptor[] superDescriptors = super
				.getPropertyDescriptors();

		for (int i = 0; i < superDescriptors.length; i++) {
			descriptorList.add(superDescriptors[i]);
		}

		List<IPropertyDescriptor> genDescriptors = new ArrayList<IPropertyDescriptor>(
				4);
		genDescriptors.add(new AutegPropertyDescriptor(KIND_PROPERTY,
				KIND_PROPERTY_NAME));
		genDescriptors.add(new AutegPropertyDescriptor(IS_REFERENCE_PROPERTY,
				IS_REFERENCE_PROPERTY_NAME));
		genDescriptors.add(new AutegPropertyDescriptor(
				ASSEMBLY_SECTION_PROPERTY, ASSEMBLY_SECTION_PROPERTY_NAME));

		// The Outdoor row appears only for sensor blocks.
		if (getFunctionBlockInstance().getKind() == FunctionBlockType.FunctionBlockKind.SENSOR) {
			genDescriptors.add(new AutegPropertyDescriptor(OUTDOOR_PROPERTY, OUTDOOR_PROPERTY_NAME));
		}

		// All general rows, including Outdoor when present, go into the function block category.
		for (IPropertyDescriptor genDes : genDescriptors) {
			((PropertyDescriptor) genDes).setCategory(FUNCTION_BLOCK_CATEGORY);
		}
		descriptorList.addAll(genDescriptors);

		return descriptorList.toArray(new IPropertyDescriptor[] {});
	}

	public abstract FunctionBlock getFunctionBlockInstance();

	@Override
	protected void setSize(Dimension newSize) {
		if (newSize != null) {
			// Copy taken before resizing so the event carries the previous bounds.
			Rectangle oldPosSize = new Rectangle(posSize);
			// Image figures ignore the requested size and take the image's own dimensions.
			if (getFigureType() == FigureType.IMAGE_FIGURE) {
				posSize.setSize(getImageSize());
			} else {
				// Height grows with the side that has more ports: 3 inputs and 2 outputs give
				// maxQuantity 4 and minHeight 18*4+32 = 104, and width is at least 200.
				int maxQuantity = Math.max(inputSchematic.size(),
						outputSchematic.size()) + 1;
				int minHeight = 18 * maxQuantity + 32;
				// Clamps the caller's Dimension in place, so the caller's object is changed too.
				if (newSize.height < minHeight)
					newSize.height = minHeight;

				if (newSize.width < 200)
					newSize.width = 200;
				posSize.setSize(newSize);
			}
			firePropertyChange("Position And Size",
					oldPosSize, posSize);
		}
	}

	private Dimension getImageSize() {
		// Needs componentImage to be non-null, which holds for image figures set up by the
		// constructor.
		ImageData componentImageData = ((Image) getPropertyValue(IMAGE_PROPERTY))
				.getImageData();
		return new Dimension(componentImageData.width, componentImageData.height);
	}

	@Override
	public List<Connector> getChildren() {
		// Builds a new list on every call, with inputs before outputs.
		List<Connector> children = new ArrayList<Connector>();
		children.addAll(inputSchematic);
		children.addAll(outputSchematic);
		return children;
	}

	public FigureType getFigureType() {
		return figureType;
	}

	public Image getComponentImage() {
		return componentImage;
	}

	@Override
	public String getName() {
		return getFunctionBlockInstance().getName();
	}

	@Override
	protected void setName(String name) {
		getFunctionBlockInstance().setName(name);
	}

	@Override
	protected String getCategory() {
		return FUNCTION_BLOCK_CATEGORY;
	}
}
