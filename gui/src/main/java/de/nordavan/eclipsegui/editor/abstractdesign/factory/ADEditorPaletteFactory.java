package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.abstractdesign.tools.ADCombinedTemplateCreationEntry;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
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
 * A Factory, used to create the Palette for the abstract design editor.
 * 
 */
public final class ADEditorPaletteFactory {

	public static PaletteRoot createPalette(final ADDiagramDomain domain) {
		final PaletteRoot palette = new PaletteRoot();
		// The tools come first, then one drawer per function block kind.
		palette.add(createToolsGroup(palette));
		palette.addAll(createElementTree(domain));
		return palette;
	}

	/**
	 * Creates the tool drawer with the selection tool and the connection
	 * creation tool.
	 * 
	 * @param palette
	 *            - the palette root, whose default entry is set to the
	 *            selection tool.
	 * @return the new tool drawer.
	 */
	private static PaletteContainer createToolsGroup(final PaletteRoot palette) {
		final PaletteDrawer toolGroup = new PaletteDrawer(
				Messages.ADEditorPaletteFactory_toolGroupText, null);
		// The drawer starts open and pinned, so the selection and connection tools are visible at
		// once.
		toolGroup.setInitialState(PaletteDrawer.INITIAL_STATE_PINNED_OPEN);

		final List<PaletteEntry> entries = new ArrayList<PaletteEntry>();

		ToolEntry tool = new PanningSelectionToolEntry(
				Messages.ADEditorPaletteFactory_SelectionToolLabel,
				Messages.ADEditorPaletteFactory_SelectionToolDescription);
		entries.add(tool);
		// The selection tool is the palette's default entry, which GEF falls back to when another
		// tool finishes.
		palette.setDefaultEntry(tool);

		entries.add(new PaletteSeparator());

		tool = new ConnectionCreationToolEntry(
				Messages.ADEditorPaletteFactory_ConnectionCreationToolEntryText,
				Messages.ADEditorPaletteFactory_ConnectionCreationToolEntryMessage,
				new CreationFactory() {

					@Override
					public Object getNewObject() {
						return null;
					}

					@Override
					public Object getObjectType() {
						return null;
					}
				}, AutegStyleRegistry.getImageDescriptor("editor.CONNECTION_S24"),
				AutegStyleRegistry.getImageDescriptor("editor.CONNECTION_S24"));
		// This tool class replaces the stock connection tool, so a first click only starts a
		// connection on a connector or component.
		tool.setToolClass(ExtendetConnectionCreationTool.class);
		entries.add(tool);

		entries.add(new PaletteSeparator());

		toolGroup.addAll(entries);

		return toolGroup;
	}

	/**
	 * This methode creates the complete element palette. Elements are sorted
	 * via there {@link FunctionBlockKind}
	 * 
	 * @param domain
	 *            - the corresponding {@link ADDiagramDomain}.
	 * @return the entries as {@link PaletteEntry} list.
	 */
	private static List<PaletteEntry> createElementTree(final ADDiagramDomain domain) {
		final List<PaletteEntry> entries = new ArrayList<PaletteEntry>();

		final AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider
				.getInstance();

		// One drawer per kind
		for (final FunctionBlockKind kind : FunctionBlockKind.values()) {
			// create new Palette Drawer
			final PaletteDrawer container = new PaletteDrawer(null);
			container.setInitialState(PaletteDrawer.INITIAL_STATE_PINNED_OPEN);

			// set Image
			container.setSmallIcon(getKindImage(kind));

			// add all sub entries
			container.addAll(getSubCreationEntries(modelProvider, domain,
					kind));

			container.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
			container.setLabel(kind.getBrowserName());

			entries.add(container);
		}
		return entries;
	}

	/**
	 * This methode returns the corresponding sub creation entries for a
	 * specific {@link FunctionBlockKind}.
	 * 
	 * @param modelProvider
	 *            - the {@link AutegWorkbenchModelProvider} to handle with.
	 * @param domain
	 *            - the corresponding {@link ADDiagramDomain}.
	 * @param kind
	 *            - the corresponding {@link FunctionBlockKind} to handle with.
	 * 
	 * @return the corresponding sub entries.
	 */
	private static List<PaletteEntry> getSubCreationEntries(
			final AutegWorkbenchModelProvider modelProvider,
			final ADDiagramDomain domain, final FunctionBlockKind kind) {
		final List<PaletteEntry> entries = new ArrayList<PaletteEntry>();

		final FunctionBlockLibrary fbLib = ProjectManager.getInstance()
				.getFunctionBlockLibrary();
		final List<FunctionBlockType> fbTypes = new ArrayList<FunctionBlockType>();
		// Hidden types never reach the palette.
		for (final String componentTypeName : fbLib
				.getFunctionBlockTypeNames(kind)) {
			final FunctionBlockType funcType = fbLib
					.getFunctionBlockType(componentTypeName);
			if (!funcType.isHidden()) {
				fbTypes.add(funcType);
			}
		}
		// The sort uses case-sensitive String.compareTo on the browser names, so "Zeta" sorts
		// before "alpha". A null browser name throws here.
		Collections.sort(fbTypes, new Comparator<FunctionBlockType>() {

			@Override
			public int compare(final FunctionBlockType o1,
					final FunctionBlockType o2) {
				return o1.getBrowserName().compareTo(o2.getBrowserName());
			}
		});
		for (final FunctionBlockType funcType : fbTypes) {
			final String funcTypeName = funcType.getBrowserName();
			// Every function block entry uses the same descriptor for both the small and the large
			// icon.
			final ImageDescriptor icon = AutegStyleRegistry
					.getImageDescriptor("editor.AD_FB");
			// Each entry gets its own creation factory bound to this type and the domain. The
			// description is the message prefix followed by the browser name.
			final CombinedTemplateCreationEntry entry = new ADCombinedTemplateCreationEntry(
					funcTypeName,
					Messages.ADEditorPaletteFactory_CombinedTemplateCreationEntryMessage
							+ funcTypeName, new ADEComponentCreationFactory(
							funcType, domain), icon, icon);
			entries.add(entry);
		}

		return entries;
	}

	/**
	 * Get the corresponding Kind Image for the given
	 * {@link FunctionBlockKind}.
	 * 
	 * @param kind
	 *            - the kind to handel
	 * @return {@link ImageDescriptor}
	 */
	private static ImageDescriptor getKindImage(final FunctionBlockKind kind) {
		ImageDescriptor icon;
		// OPERATING and any kind not listed here share the operating icon.
		switch (kind) {
			case SENSOR:
				icon = AutegStyleRegistry.getImageDescriptor("editor.AD_SENSOR");
				break;
			case APPLICATION:
				icon = AutegStyleRegistry.getImageDescriptor("editor.AD_APPLICATION");
				break;
			case ACTUATOR:
				icon = AutegStyleRegistry.getImageDescriptor("editor.AD_ACTUATOR");
				break;
			case OPERATING:
			default:
				icon = AutegStyleRegistry.getImageDescriptor("editor.AD_OPERATING");
				break;

		}
		return icon;
	}
}
