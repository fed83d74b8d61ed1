/*
 * Builds a small abstract design from the function block library, lays it out with the command
 * from AutegLayoutFactory, and compares block positions before the layout, after it and after
 * undo. Blocks are added through block and wired through connect. The diagram domain is built from
 * the finished design. locations then takes a snapshot of each component's corner by name, so the
 * map from before the layout can be compared whole with the one after undo. The library is loaded
 * once per class and shared by the helpers.
 */
package de.nordavan.eclipsegui.editor.common.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The automatic layout of an abstract design diagram, as the editor's layout action runs it.
 */
public class AutegLayoutFactoryTest {

	/**
	 * Shared by every call to block; startUp sets it once before the tests, so block must not run
	 * earlier.
	 */
	private static FunctionBlockLibrary library;

	@BeforeClass
	public static void startUp() throws Exception {
		// The program reads its settings and style before any editor opens.
		AutegResourceManager.getInstance();
		// block takes the first name the library lists for a kind, so the ontology must hold at
		// least one type of each kind used here.
		library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
	}

	private static FunctionBlockInstance block(AbstractDesignTemplate design, String name, FunctionBlockKind kind) {
		FunctionBlockType type = library.getFunctionBlockType(library.getFunctionBlockTypeNames(kind).first(), kind);
		FunctionBlockInstance block = new FunctionBlockInstance(name, type);
		design.addFunctionBlock(block);
		return block;
	}

	private static void connect(AbstractDesignTemplate design, FunctionBlockInstance source, FunctionBlockInstance target) {
		// Joins the first out port of source to the first in port of target, so each type used
		// needs at least one port on that side; the connection goes into the design, not the
		// diagram.
		design.addAbstractConnection(new AbstractConnection(source.getOutPorts().get(0), target.getInPorts().get(0)));
	}

	private static Map<String, Point> locations(ADDiagramDomain domain) {
		Map<String, Point> locations = new HashMap<String, Point>();
		// Keyed by component name, so names must differ within a design; a repeated name would
		// overwrite the earlier entry.
		for (AbstractComponent component : domain.getAllComponents()) {
			// Only the top-left corner is kept, so a change of size alone would not show in the
			// comparison.
			locations.put(component.getName(), ((Rectangle) component.getPropertyValue(AbstractComponent.POS_SIZE_PROPERTY)).getLocation());
		}
		return locations;
	}

	@Test
	public void theLayoutPlacesTheBlocksInColumnsAlongTheSignalFlowAndIsUndone() {
		AbstractDesignTemplate design = new AbstractDesignTemplate("Room");
		FunctionBlockInstance sensor = block(design, "sensor", FunctionBlockKind.SENSOR);
		FunctionBlockInstance controller = block(design, "controller", FunctionBlockKind.APPLICATION);
		FunctionBlockInstance valve = block(design, "valve", FunctionBlockKind.ACTUATOR);
		FunctionBlockInstance window = block(design, "window", FunctionBlockKind.SENSOR);
		connect(design, sensor, controller);
		connect(design, controller, valve);
		connect(design, window, valve);
		// Built after all blocks and connections exist, so the domain is made from the finished
		// design.
		ADDiagramDomain domain = new ADDiagramDomain(1, design);
		// Snapshot taken before the layout; it is compared with the positions after undo.
		Map<String, Point> before = locations(domain);

		// A CompoundCommand, so one undo reverts all the moves it holds together.
		CompoundCommand layout = AutegLayoutFactory.getLayoutInstance(domain).getLayoutLCommand();
		layout.execute();

		Map<String, Point> after = locations(domain);
		// Strictly rising x along sensor, controller, valve means each hop of the signal flow
		// moves to a column further right; the map's text serves as the failure message.
		assertTrue(after.toString(), after.get("sensor").x < after.get("controller").x);
		assertTrue(after.toString(), after.get("controller").x < after.get("valve").x);
		// both sensors start the flow; the VDI 3813-2 layout the program ships with puts them at the
		// top, side by side
		assertEquals(after.get("sensor").y, after.get("window").y);
		// Equal y alone would also allow both sensors on one spot; a different x shows they stand
		// apart.
		assertNotEquals(after.get("sensor").x, after.get("window").x);

		layout.undo();
		// Map equality compares the point of each name, so every component must be back in place,
		// not only the ones the layout moved.
		assertEquals(before, locations(domain));
	}
}
