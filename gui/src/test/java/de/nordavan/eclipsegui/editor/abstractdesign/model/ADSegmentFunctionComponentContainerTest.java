package de.nordavan.eclipsegui.editor.abstractdesign.model;

import static org.junit.Assert.assertEquals;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The segment containers of a room's diagram following changes of the segment template, as the
 * abstract design editor updates them.
 */
public class ADSegmentFunctionComponentContainerTest {

	@Test
	public void blocksThatComeBackToTheSegmentAreAllShownAgain() throws Exception {
		// The program reads its settings and style before any editor opens.
		AutegResourceManager.getInstance();
		FunctionBlockLibrary library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
		FunctionBlockType type = library.getFunctionBlockType(
				library.getFunctionBlockTypeNames(FunctionBlockKind.APPLICATION).first(), FunctionBlockKind.APPLICATION);
		AbstractDesignTemplate room = new AbstractDesignTemplate("Room");
		AbstractDesignSegmentTemplate segment = new AbstractDesignSegmentTemplate("Segment");
		room.addSegmentTemplate(segment);
		FunctionBlockInstance heating = new FunctionBlockInstance("heating", type);
		FunctionBlockInstance lighting = new FunctionBlockInstance("lighting", type);
		segment.addFunctionBlock(heating);
		segment.addFunctionBlock(lighting);
		ADDiagramDomain domain = new ADDiagramDomain(1, room);

		// both blocks leave the segment, as a delete in the segment's editor does, and come back,
		// as its undo does
		segment.removeFunctionBlock(heating);
		segment.removeFunctionBlock(lighting);
		domain.updateSegments();
		segment.addFunctionBlock(heating);
		segment.addFunctionBlock(lighting);
		domain.updateSegments();

		Set<String> shown = new TreeSet<String>();
		for (AbstractComponent component : domain.getAllComponents()) {
			shown.add(component.getName());
		}
		assertEquals("[heating, lighting]", shown.toString());
	}
}
