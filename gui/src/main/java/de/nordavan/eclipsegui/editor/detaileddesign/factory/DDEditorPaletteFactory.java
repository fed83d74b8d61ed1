/*
 * Builds the GEF palette for the detailed design editor as three drawers: general tools,
 * platform-specific device and functional profile creators, and one entry per function block of
 * the referenced abstract design template. createPalette is the only public entry point, and it
 * adds the drawers in the order they appear on screen. Each device and profile entry wraps one
 * tool instance, which it reconfigures with a platform key and concept URIs every time GEF asks
 * for the tool. Function block entries instead build a fresh tool on each request. Every device,
 * profile and function block tool unloads when finished, so the editor falls back to the panning
 * selection tool registered as the default entry.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ExtendetConnectionCreationTool;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.tools.DeviceTool;
import de.nordavan.eclipsegui.editor.detaileddesign.tools.FunctionBlockToFunctionalProfileTool;
import de.nordavan.eclipsegui.editor.detaileddesign.tools.FunctionalProfileTool;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * this class creates the palettes for the DetailedDesignEditor
 * 	-tool palette groups and additional items can be added here!
 *
 */
public class DDEditorPaletteFactory {

	/**
	 * Platform keys are handed to the tools through setPlatform and compared with equals to pick
	 * icons. ENOCEANLON and LONENOCEAN appear only on gateway entries, and LONENOCEAN only on a
	 * functional profile entry.
	 */
	private static final String LONENOCEAN = "LONENOCEAN"; //$NON-NLS-1$
	private static final String ENOCEANLON = "ENOCEANLON"; //$NON-NLS-1$
	private static final String ENOCEAN = "ENOCEAN"; //$NON-NLS-1$
	private static final String LON = "LON"; //$NON-NLS-1$
	private static final String KNX = "KNX"; //$NON-NLS-1$
	/**
	 * Creates the PaletteRoot and adds all palette elements. Use this factory
	 * method to create a new palette for your graphical editor.
	 *
	 * @param domain
	 *            the diagram domain the editor will work on
	 * @param editor
	 *            the detailed design editor instance this palette will be working with
	 * @return a new PaletteRoot to be used with a PaletteViewer
	 */
	public static PaletteRoot createPalette(DDDiagramDomain domain, DetailedDesignEditor editor) {
		PaletteRoot palette = new PaletteRoot();
		// The tools group receives the root so it can register the selection tool as the default
		// entry.
		palette.add(createToolsGroup(palette,domain));
		palette.add(createTemplateTools(domain));
		palette.add(createUnassignedFBTools(domain));
		return palette;
	}

	/**
	 * The palette root is needed only to register the default entry.
	 */
	private static PaletteContainer createToolsGroup(PaletteRoot palette, DDDiagramDomain domain) {
		// The drawer is created with no icon of its own.
		PaletteDrawer toolGroup = new PaletteDrawer(Messages.DDEditorPaletteFactory_PaletteDrawerToolLabel, null);
		toolGroup.setInitialState(PaletteDrawer.INITIAL_STATE_PINNED_OPEN);

		// Add a selection tool to the group
		List<PaletteEntry> entries = new ArrayList<PaletteEntry>();
		ToolEntry tool = new PanningSelectionToolEntry(Messages.DDEditorPaletteFactory_SelectionToolLabel,
				Messages.DDEditorPaletteFactory_SelectionToolDescription);
		entries.add(tool);
		// GEF reloads the default entry whenever a tool unloads itself, so every
		// unload-when-finished tool in this palette returns the user to this selection tool.
		palette.setDefaultEntry(tool);

		// Add a connection creation tool to the group
		entries.add( new PaletteSeparator());
		tool = new ConnectionCreationToolEntry(Messages.DDEditorPaletteFactory_ConnectionCreationToolEntryTitle,
				Messages.DDEditorPaletteFactory_ConnectionCreationToolEntryText , new CreationFactory() {
					@Override
					public Object getNewObject() {
						return null;
					}
					@Override
					public Object getObjectType() {
						return null;
					}

				}, AutegStyleRegistry.getImageDescriptor("editor.CONNECTION_S24"), AutegStyleRegistry.getImageDescriptor("editor.CONNECTION_S24")); //$NON-NLS-1$ //$NON-NLS-2$
		// The anonymous factory yields null for both object and type. Setting the tool class makes
		// this entry instantiate ExtendetConnectionCreationTool instead of GEF's default
		// connection creation tool.
		tool.setToolClass(ExtendetConnectionCreationTool.class);
		entries.add(tool);
		entries.add(new PaletteSeparator());
		toolGroup.addAll(entries);
		return toolGroup;
	}

	/**
	 * This public, non-final drawer label is read from Messages when the class is initialised.
	 */
	public static String ENTRY_ADD_COMPONENTS = Messages.DDEditorPaletteFactory_ENTRY_ADD_COMPONENTS;

	private static PaletteEntry createTemplateTools(DDDiagramDomain domain) {
		PaletteDrawer container = new PaletteDrawer(ENTRY_ADD_COMPONENTS);
		// Pinned open, so the component creators are visible as soon as the editor opens.
		container.setInitialState(PaletteDrawer.INITIAL_STATE_PINNED_OPEN);
		container.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);

		//LON spezifische Tools:
		ToolEntry tEntry = createDeviceEntry(	Messages.DDEditorPaletteFactory_createDeviceEntryLONDeviceTitle,
				Messages.DDEditorPaletteFactory_createDeviceEntryLONDeviceText,
				new DeviceTool(domain), LON, "http://www.ga-entwurf.de/repository/lonDevices#LONDevice"); //$NON-NLS-1$
		// Every entry gets its own DeviceTool, so the platform and URI that createTool writes
		// belong to that entry alone. The KNX entries below use literal labels rather than
		// Messages keys.
		container.add(tEntry);
		
		//KNX spezifische Tools:
		tEntry = createDeviceEntry(	"KNX Device", //$NON-NLS-1$
				"KNX Device Text", //$NON-NLS-1$
				new DeviceTool(domain), KNX, "http://www.ga-entwurf.de/repository/knxDevices#KNXDevice"); //$NON-NLS-1$
		container.add(tEntry);

		//EnOcean spezifische Tools:
		tEntry = createDeviceEntry(	Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanDeviceTitle,
				Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanDeviceText,
				new DeviceTool(domain), ENOCEAN, "http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice"); //$NON-NLS-1$
		container.add(tEntry);

		// The repeater shares the ENOCEAN platform and icon with the plain EnOcean device and
		// differs only in the device concept URI.
		tEntry = createDeviceEntry(	Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanRepeaterTitle,
				Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanRepeaterText,
				new DeviceTool(domain), ENOCEAN, "http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanRepeater"); //$NON-NLS-1$
		container.add(tEntry);

		// The gateway device uses ENOCEANLON, which falls to the else branch of createDeviceEntry
		// and so gets the enoceanlon icon.
		tEntry = createDeviceEntry(	Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanLONGatewayDeviceTitle,
				Messages.DDEditorPaletteFactory_createDeviceEntryEnOceanLONGatewayDeviceText,
				new DeviceTool(domain), ENOCEANLON, "http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway"); //$NON-NLS-1$
		container.add(tEntry);

		//LON spezifische Tools:
		tEntry = createFPEntry(	Messages.DDEditorPaletteFactory_createFPEntryLONFunctionalProfileTitle,
				Messages.DDEditorPaletteFactory_createFPEntryLONFunctionalProfileText,
				new FunctionalProfileTool(domain), LON,
				"http://www.ga-entwurf.de/repository/lonDevices#LONDevice","http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile",false); //$NON-NLS-1$
		// Profile entries pass both the device concept the profile belongs to and the profile
		// concept itself. isGateway is false for the LON, KNX and EnOcean profiles.
		container.add(tEntry);
		
		//KNX spezifische Tools:
		tEntry = createFPEntry(	"KNX Function Block", //$NON-NLS-1$
				"KNX Function Block Text", //$NON-NLS-1$
				new FunctionalProfileTool(domain), KNX,
				"http://www.ga-entwurf.de/repository/knxDevices#KNXDevice","http://www.ga-entwurf.de/repository/knxDevices#FunctionalProfile",false); //$NON-NLS-1$
		container.add(tEntry);

		//EnOcean spezifische Tools:
		tEntry = createFPEntry(	Messages.DDEditorPaletteFactory_createFPEntryEnOceanFunctionalProfileTitle,
				Messages.DDEditorPaletteFactory_createFPEntryEnOceanFunctionalProfileText,
				new FunctionalProfileTool(domain), ENOCEAN,
				"http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice","http://www.ga-entwurf.de/repository/enoceanDevices#FunctionalProfile",false); //$NON-NLS-1$
		container.add(tEntry);

		// Both gateway profiles point at the same gateway device concept and set isGateway to
		// true. They differ in platform key, ENOCEANLON here and LONENOCEAN next, and in profile
		// concept.
		tEntry = createFPEntry(		Messages.DDEditorPaletteFactory_createFPEntryEnOceanLONGatewayFPTitle,
				Messages.DDEditorPaletteFactory_createFPEntryEnOceanLONGatewayFPText,
				new FunctionalProfileTool(domain), ENOCEANLON,
				"http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway",
				"http://www.ga-entwurf.de/repository/enoceanlonDevices#GatewayProfileEnOceanLON",true); //$NON-NLS-1$
		container.add(tEntry);

		tEntry = createFPEntry(	Messages.DDEditorPaletteFactory_createFPEntryLONEnOceanGatewayFPTitle,
				Messages.DDEditorPaletteFactory_createFPEntryLONEnOceanGatewayFPText,
				new FunctionalProfileTool(domain), LONENOCEAN,
				"http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway",
				"http://www.ga-entwurf.de/repository/enoceanlonDevices#GatewayProfileLONEnOcean",true); //$NON-NLS-1$
		container.add(tEntry);


		return container;
	}

	/**
	 * Picks one small icon by platform key and uses it as both the small and the large image. Any
	 * key other than LON, ENOCEAN or KNX gets the enoceanlon icon. platform must be non-null
	 * because equals is called on it. The returned entry's createTool configures and hands back
	 * the single DeviceTool passed in.
	 */
	private static ToolEntry createDeviceEntry(String comment, String tooltip, final DeviceTool deviceTool, final String platform, final String uriConstant) {
		ImageDescriptor small;
		if(platform.equals(LON)){
			small = AutegStyleRegistry.getImageDescriptor("editor.lon.SMALLDEVICE"); //$NON-NLS-1$
		}else if(platform.equals(ENOCEAN)){
			small = AutegStyleRegistry.getImageDescriptor("editor.enocean.SMALLDEVICE"); //$NON-NLS-1$
		}else if(platform.equals(KNX)){
			small = AutegStyleRegistry.getImageDescriptor("editor.knx.SMALLDEVICE"); //$NON-NLS-1$
		}else{
			small = AutegStyleRegistry.getImageDescriptor("editor.enoceanlon.SMALLDEVICE"); //$NON-NLS-1$
		}
		ToolEntry tEntry = new ToolEntry(comment, tooltip,small,small) {
			@Override
			public Tool createTool() {
				// Settings are reapplied on each activation because the same tool object is
				// returned every time the entry is chosen.
				deviceTool.setUnloadWhenFinished(true);
				deviceTool.setPlatform(platform);
				deviceTool.setDeviceConceptURI(uriConstant);
				return deviceTool;
			}
		};
		return tEntry;
	}

	/**
	 * Works like createDeviceEntry but for functional profiles. LONENOCEAN and any other unmatched
	 * key, ENOCEANLON included, share the enoceanlon profile icon.
	 */
	private static ToolEntry createFPEntry(String comment, String tooltip, final FunctionalProfileTool fpTool, final String platform, final String uriDeviceConstant,
			final String uriFPConstant,final boolean isGateway) {
		ImageDescriptor small;
		if(platform.equals(LON)){
			small = AutegStyleRegistry.getImageDescriptor("editor.lon.SMALLFP"); //$NON-NLS-1$
		}else if(platform.equals(ENOCEAN)){
			small = AutegStyleRegistry.getImageDescriptor("editor.enocean.SMALLFP"); //$NON-NLS-1$
		}else if(platform.equals(KNX)){
			small = AutegStyleRegistry.getImageDescriptor("editor.knx.SMALLFP"); //$NON-NLS-1$
		}else if(platform.equals(LONENOCEAN)){
			small = AutegStyleRegistry.getImageDescriptor("editor.enoceanlon.SMALLFP"); //$NON-NLS-1$
		}else{
			small = AutegStyleRegistry.getImageDescriptor("editor.enoceanlon.SMALLFP"); //$NON-NLS-1$
		}
		ToolEntry tEntry = new ToolEntry(comment, tooltip,small,small) {
			@Override
			public Tool createTool() {
				fpTool.setUnloadWhenFinished(true);
				fpTool.setPlatform(platform);
				fpTool.setDeviceConceptURI(uriDeviceConstant);
				fpTool.setFunctionalProfileConceptURI(uriFPConstant);
				// This flag separates the two gateway profile entries from the single-platform
				// ones.
				fpTool.setGateway(isGateway);
				return fpTool;
			}
		};
		return tEntry;
	}


	/**
	 * This public, non-final label is used for the drawer of function blocks not yet assigned.
	 */
	public static String ENTRY_NOT_ASSIGNED = Messages.DDEditorPaletteFactory_ENTRY_NOT_ASSIGNED;
	/**
	 * Builds a closed drawer with one entry per function block of the abstract design template
	 * referenced by the domain's detail template, labelled and tooltipped with the block name. The
	 * block list is read once, when the palette is built. getRefDetailTemplate must not return
	 * null, and a null abstract template yields an empty drawer.
	 */
	private static PaletteEntry createUnassignedFBTools(DDDiagramDomain domain) {
		PaletteDrawer container = new PaletteDrawer(ENTRY_NOT_ASSIGNED);
		container.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
		container.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
		AbstractDesignTemplateBase adTemplate = domain.getRefDetailTemplate().getAbstractDesignTemplate();
		if(adTemplate != null){
			for (final FunctionBlock fBlock : adTemplate.getFunctionBlocks()) {
				ImageDescriptor icon;
				// SENSOR maps to the data source icon, APPLICATION to data processing, and every
				// other kind to data sink.
				switch (fBlock.getKind()) {
				case SENSOR:
					icon = AutegStyleRegistry.getImageDescriptor("outline.DATASOURCE"); //$NON-NLS-1$
					break;
				case APPLICATION:
					icon = AutegStyleRegistry.getImageDescriptor("outline.DATAPROCESSING"); //$NON-NLS-1$
					break;
				default:
					icon = AutegStyleRegistry.getImageDescriptor("outline.DATASINK"); //$NON-NLS-1$
					break;
				}
				ToolEntry tEntry = new ToolEntry(fBlock.getName(),fBlock.getName(),icon,icon) {
					@Override
					public Tool createTool() {
						// Unlike the template entries, this builds a new tool on each activation,
						// bound to this block and to the domain captured from the enclosing
						// method.
						FunctionBlockToFunctionalProfileTool tool = new FunctionBlockToFunctionalProfileTool(domain,fBlock);
						tool.setUnloadWhenFinished(true);
						return tool;
					}
				};
				container.add(tEntry);
			}
			return container;
		}
		return container;
	}

}
