/*
 * Tests that a segment template instance object is equal to itself. The setup builds one room
 * template and three segment templates and wraps each in its view object. It then assigns each
 * segment wrapper to the room wrapper through the model provider returned by getInstance. The
 * instance objects that come back are kept in fields for the test to inspect.
 */
package de.nordavan.eclipsegui.test;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test gets a fresh instance of this class, so these fields only carry objects from setUp
 * into the one test method that runs after it.
 */
public class TestViewADSegmentTemplateObjectInstance {
	private ViewADSegmentTemplateInstanceObject segInstanceObject1;
	private ViewADSegmentTemplateInstanceObject segInstanceObject2;
	private ViewADSegmentTemplateInstanceObject segInstanceObject3;

//	template
//	 segment1
//	 segment2
//	 segment3
	
	@Before
	public void setUp(){
		AbstractDesignTemplate roomTemplate1 = new AbstractDesignTemplate("template1");
		AbstractDesignSegmentTemplate segTemplate1 = new AbstractDesignSegmentTemplate("segtemplate1");
		AbstractDesignSegmentTemplate segTemplate2 = new AbstractDesignSegmentTemplate("segtemplate2");
		AbstractDesignSegmentTemplate segTemplate3 = new AbstractDesignSegmentTemplate("segtemplate3");
		
		ViewADTemplateObject roomTemplateObject1 = new ViewADTemplateObject(roomTemplate1);
		ViewADSegmentTemplateObject segmentTemplateObject1 = new ViewADSegmentTemplateObject(segTemplate1);
		ViewADSegmentTemplateObject segmentTemplateObject2 = new ViewADSegmentTemplateObject(segTemplate2);
		ViewADSegmentTemplateObject segmentTemplateObject3 = new ViewADSegmentTemplateObject(segTemplate3);
		
		// The provider comes from a static getInstance call, not a new object, so assignments made
		// here and in the test body all go through whatever provider that call returns.
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();

		// All three segments go to the same room wrapper, in order one, two, three, and each
		// call's return value becomes one field.
		segInstanceObject1 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject1, roomTemplateObject1);
		segInstanceObject2 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject2, roomTemplateObject1);
		segInstanceObject3 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject3, roomTemplateObject1);
	}

	/**
	 * JUnit runs setUp before this method, so the fields are already filled when the body starts.
	 */
	@Test
	public void equalsReflexibility(){
		//Arrange
		AbstractDesignTemplate roomTemplate1 = new AbstractDesignTemplate("template1");
		AbstractDesignSegmentTemplate segTemplate1 = new AbstractDesignSegmentTemplate("segtemplate1");
		AbstractDesignSegmentTemplate segTemplate2 = new AbstractDesignSegmentTemplate("segtemplate2");
		AbstractDesignSegmentTemplate segTemplate3 = new AbstractDesignSegmentTemplate("segtemplate3");

		ViewADTemplateObject roomTemplateObject1 = new ViewADTemplateObject(roomTemplate1);
		ViewADSegmentTemplateObject segmentTemplateObject1 = new ViewADSegmentTemplateObject(segTemplate1);
		ViewADSegmentTemplateObject segmentTemplateObject2 = new ViewADSegmentTemplateObject(segTemplate2);
		ViewADSegmentTemplateObject segmentTemplateObject3 = new ViewADSegmentTemplateObject(segTemplate3);

		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();

		// These assignments replace the objects setUp stored, so the assertion checks the ones
		// created here.
		this.segInstanceObject1 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject1, roomTemplateObject1);
		this.segInstanceObject2 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject2, roomTemplateObject1);
		this.segInstanceObject3 = modelProvider.assignSegmentTemplateToRoomTemplate(segmentTemplateObject3, roomTemplateObject1);
		
		// Compares the object with itself, which equals must report as true under the reflexive
		// rule of its contract.
		Assert.assertTrue(this.segInstanceObject1.equals(this.segInstanceObject1));
	}  
}
