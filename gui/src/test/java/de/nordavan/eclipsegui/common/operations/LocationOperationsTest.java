/*
 * Before each test, builds a fresh project with a site, building and storey, an open-plan area and
 * a room under the storey, and in the room a segment and an instance of the office template. It
 * loads the project into the ProjectManager and rebuilds the provider's view tree. It then finds
 * the navigator objects of these locations by name. Each test runs an operation through the
 * history with the CAEX undo context and checks both the model and the view objects after execute
 * and after undo, and in one test after redo. The ProjectManager and the provider are singletons
 * shared by all tests, while the history is new for each test.
 */
package de.nordavan.eclipsegui.common.operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.TestFramework;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.template.TemplateViewContentProvider;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.LocationFactory;
import de.nordavan.model.location.LocationFactory.LocationTypes;
import de.nordavan.model.location.Project;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;


/**
 * The navigator's location operations run through an operation history on the CAEX undo context,
 * on a project built with the location factory and loaded by the project manager.
 */
public class LocationOperationsTest {

	/**
	 * The function block library is a proxy whose every method returns null.
	 */
	@BeforeClass
	public static void startFramework() throws Exception {
		// each navigator object takes its icon, which SWT makes on the display, from the style
		// scheme that the application loads first
		Display.getDefault();
		AutegResourceManager.getInstance();
		// the project manager takes the library the program publishes; locations don't use it
		TestFramework.start().registerService(FunctionBlockLibrary.class, (FunctionBlockLibrary) Proxy
				.newProxyInstance(FunctionBlockLibrary.class.getClassLoader(), new Class<?>[] { FunctionBlockLibrary.class },
						(proxy, method, args) -> null), null);
		// Creates the provider while a realm is current.
		TestFramework.inRealm(AutegWorkbenchModelProvider::getInstance);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		TestFramework.stop();
	}

	/**
	 * JUnit makes a new instance for each test method, so the undo stack never carries over from
	 * one test to the next.
	 */
	private final IOperationHistory history = new DefaultOperationHistory();
	/**
	 * The model objects and their navigator objects are set by loadProject.
	 */
	private AbstractDesignTemplate office;
	private Location storey;
	private Location area;
	private Location room;
	private Location segment;
	private ViewLocationObject storeyObject;
	private ViewLocationObject areaObject;
	private ViewLocationObject roomObject;

	/** A storey with an open-plan area and a room that holds a segment and the office design. */
	@Before
	public void loadProject() {
		Project project = new Project("House");
		office = new AbstractDesignTemplate("Office");
		project.addAvailableAbstractDesignTemplate(office);
		// The factory creates each location under the parent given, with its type and name.
		Location site = LocationFactory.createLocation(project, LocationTypes.Site, "Site");
		Location building = LocationFactory.createLocation(site, LocationTypes.Building, "Building");
		storey = LocationFactory.createLocation(building, LocationTypes.BuildingStorey, "Ground floor");
		area = LocationFactory.createLocation(storey, LocationTypes.Area, "Open plan");
		room = LocationFactory.createLocation(storey, LocationTypes.Space, "Room");
		segment = LocationFactory.createLocation(room, LocationTypes.Segment, "Window axis");
		// Gives the room its one instance of the office template.
		room.addAbstractDesignTemplate(office);
		ProjectManager.getInstance().setExternallyCreatedProject(project);
		// Must come after the project is set: it rebuilds the view tree from the project just
		// loaded.
		AutegWorkbenchModelProvider.getInstance().updateProject();

		// child() walks down the tree one name at a time, starting from the project object
		// "House".
		ViewLocationObject projectObject = child(AutegWorkbenchModelProvider.getInstance().getNavigatorInput(), "House");
		storeyObject = child(child(child(projectObject, "Site"), "Building"), "Ground floor");
		areaObject = child(storeyObject, "Open plan");
		roomObject = child(storeyObject, "Room");
	}

	/**
	 * Returns the first child that is a location object with exactly this name, skipping other
	 * child kinds such as template instance objects. A missing node fails the test with its name
	 * and parent.
	 */
	private static ViewLocationObject child(ViewLocationObject parent, String name) {
		for (Object child : parent.getChildren()) {
			if (child instanceof ViewLocationObject && ((ViewLocationObject) child).getName().equals(name)) {
				return (ViewLocationObject) child;
			}
		}
		throw new AssertionError(name + " not under " + parent);
	}

	/** The template view's object of the office design. */
	private ViewADTemplateObject officeObject() {
		// Matches by identity with ==; the cast expects a design template object, not a segment
		// one.
		for (ViewADTemplateBaseObject templateObject : AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates()) {
			if (templateObject.getRefAbstractDesignTemplateBase() == office) {
				return (ViewADTemplateObject) templateObject;
			}
		}
		throw new AssertionError("no view object of " + office);
	}

	private void execute(IUndoableOperation operation) throws Exception {
		// The context is added before execute, so that undo and redo on CAEX_UNDO_CONTEXT find
		// this operation.
		operation.addContext(SaveManager.CAEX_UNDO_CONTEXT);
		// Runs with no progress monitor and no UI info; any status that is not OK fails the test.
		assertTrue(history.execute(operation, null, null).isOK());
	}

	private void undo() throws Exception {
		// Undoes the most recent operation in the context.
		assertTrue(history.undo(SaveManager.CAEX_UNDO_CONTEXT, null, null).isOK());
	}

	@Test
	public void renamedLocationGetsItsNameBackOnUndo() throws Exception {
		execute(new RenameLocationOperation(roomObject, "Kitchen"));
		assertEquals("Kitchen", room.getName());

		undo();
		assertEquals("Room", room.getName());
	}

	@Test
	public void movedRoomReturnsToItsStoreyOnUndo() throws Exception {
		// canExecute is checked first because moving is only allowed to suitable targets.
		MoveRoomOperation move = new MoveRoomOperation(Collections.singletonList(roomObject), areaObject);
		assertTrue(move.canExecute());
		execute(move);
		// The move must change the model and the view tree alike.
		assertSame(area, room.getParentLocation());
		assertTrue(area.getChildLocationSet().contains(room));
		assertFalse(storey.getChildLocationSet().contains(room));
		assertTrue(areaObject.getChildren().contains(roomObject));
		assertFalse(storeyObject.getChildren().contains(roomObject));

		undo();
		assertSame(storey, room.getParentLocation());
		assertTrue(storey.getChildLocationSet().contains(room));
		assertFalse(area.getChildLocationSet().contains(room));
		// After undo the same view object hangs under the storey object again.
		assertSame(storeyObject, roomObject.getParentLocation());
		assertTrue(storeyObject.getChildren().contains(roomObject));
		assertFalse(areaObject.getChildren().contains(roomObject));
	}

	/** The room goes with its design, and comes back with its segment and design; redo removes it again. */
	@Test
	public void removedRoomComesBackWithItsChildrenOnUndo() throws Exception {
		// A one-element array lets the anonymous Viewer store the selection it is given.
		final ISelection[] selection = { null };
		// A minimal viewer that only records the selection; its other methods do nothing or return
		// null.
		Viewer navigator = new Viewer() {
			@Override
			public void setSelection(ISelection newSelection, boolean reveal) {
				selection[0] = newSelection;
			}

			@Override
			public ISelection getSelection() {
				return selection[0];
			}

			@Override
			public Control getControl() {
				return null;
			}

			@Override
			public Object getInput() {
				return null;
			}

			@Override
			public void setInput(Object input) {
			}

			@Override
			public void refresh() {
			}
		};
		execute(new RemoveLocationOperation(navigator, roomObject));
		assertFalse(storey.getChildLocationSet().contains(room));
		assertFalse(storeyObject.getChildren().contains(roomObject));
		// The office's only instance was in the room, so it goes with the room.
		assertTrue(office.getTemplateInstances().isEmpty());
		assertTrue(room.getAbstractDesignTemplateInstances().isEmpty());
		// The operation clears the navigator selection to the shared EMPTY constant, which
		// assertSame checks.
		assertSame(StructuredSelection.EMPTY, selection[0]);

		undo();
		assertTrue(storey.getChildLocationSet().contains(room));
		assertTrue(storeyObject.getChildren().contains(roomObject));
		// The segment comes back as the room's only child location.
		assertEquals(Collections.singletonList(segment), room.getChildLocationSet());
		assertEquals(1, office.getTemplateInstancesByLocation(room).size());
		// Two children: the template instance object first, then the segment.
		assertEquals(2, roomObject.getChildren().size());
		assertTrue(roomObject.getChildren().get(0) instanceof ViewADTemplateInstanceObject);
		assertSame(child(roomObject, "Window axis").getRefLocation(), segment);

		// Redo removes the room and its template instance again.
		assertTrue(history.redo(SaveManager.CAEX_UNDO_CONTEXT, null, null).isOK());
		assertFalse(storey.getChildLocationSet().contains(room));
		assertTrue(office.getTemplateInstances().isEmpty());
	}

	/** Undoing the office's assignment to the area takes it off the area only; the room keeps its own. */
	@Test
	public void undoneAssignmentLeavesTheTemplateOnOtherLocations() throws Exception {
		ViewADTemplateObject officeObject = officeObject();
		AssignTemplateToLocationOperation assign = new AssignTemplateToLocationOperation(Collections.singletonList(officeObject), areaObject);
		assertTrue(assign.canExecute());
		execute(assign);
		// The area gets one instance, next to the room's.
		assertEquals(1, office.getTemplateInstancesByLocation(area).size());

		undo();
		assertTrue(office.getTemplateInstancesByLocation(area).isEmpty());
		// Undo only takes off the area's instance; the room's stays.
		assertEquals(1, office.getTemplateInstancesByLocation(room).size());
	}

	/**
	 * A segment template made as the view's New segment template makes it is listed by the segment
	 * table; dropped on the room template it becomes its child, and undo takes it off again. Both
	 * changes name the room template, which the view refreshes.
	 */
	@Test
	public void segmentTemplateDroppedOnRoomTemplateIsAssigned() throws Exception {
		AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
		// Creates the segment template the way the view's New segment template action does.
		ViewADSegmentTemplateObject sill = new ViewADSegmentTemplateObject((AbstractDesignSegmentTemplate) provider
				.createAbstractDesignTemplate("Window sill", DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE));
		provider.addWorkbenchTemplateObject(sill);
		// The filter keeps only segment templates. The workbench list holds the office and the
		// sill, so it yields just the sill.
		assertArrayEquals(new Object[] { sill }, new TemplateViewContentProvider(
				new DesignTemplateType[] { DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE }).getElements(provider.getWorkbenchADTemplates()));

		ViewADTemplateObject officeObject = officeObject();
		// Records the new value of each assignment change event.
		List<Object> changedRoomTemplates = new ArrayList<Object>();
		IAutegObserver listener = event -> {
			if (event.getEventType() == EventTypes.AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED) {
				changedRoomTemplates.add(event.getNewValue());
			}
		};
		provider.addGeneralListener(listener);
		execute(new AssignSegmentTemplatesOperation(Collections.singleton(sill), officeObject));
		assertEquals(1, officeObject.getSegmentTemplateInstanceObjects().size());
		assertSame(sill, officeObject.getSegmentTemplateInstanceObjects().get(0).getSegmentTemplateObject());
		assertEquals(Collections.singleton(sill.getRefAbstractDesignSegmentTemplate()), office.getSegmentTemplates());

		undo();
		assertTrue(officeObject.getSegmentTemplateInstanceObjects().isEmpty());
		assertTrue(office.getSegmentTemplates().isEmpty());
		// The listener is removed before the check, so it does not stay on the provider.
		provider.removeGeneralListener(listener);
		// Two events, one for execute and one for undo, both naming the office object.
		assertEquals(Arrays.asList(officeObject, officeObject), changedRoomTemplates);
	}

	/** Two deleted templates come back on undo with one instance each, on their own locations. */
	@Test
	public void deletedTemplatesComeBackWithTheirOwnInstancesOnUndo() throws Exception {
		AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
		ViewADTemplateObject officeObject = officeObject();
		ViewADTemplateObject labObject = new ViewADTemplateObject((AbstractDesignTemplate) provider
				.createAbstractDesignTemplate("Lab", DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE));
		provider.addWorkbenchTemplateObject(labObject);
		// The lab now has one instance, on the area.
		provider.assignTemplateToLocation(labObject, areaObject);
		final ISelection selection = new StructuredSelection(Arrays.asList(officeObject, labObject));
		Shell shell = new Shell();
		// The viewer reports the fixed selection of both templates, whatever its table holds.
		TableViewer templateView = new TableViewer(shell) {
			@Override
			public ISelection getSelection() {
				return selection;
			}
		};
		// confirms the question the operation asks
		Display.getDefault().asyncExec(() -> {
			for (Shell dialog : Display.getDefault().getShells()) {
				if (dialog.getDefaultButton() != null) {
					dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		execute(new DeleteTemplateFromListViewerOperation(templateView, shell));
		shell.dispose();
		// Deleting the office also removed its instance in the room.
		assertTrue(office.getTemplateInstances().isEmpty());

		undo();
		// Both templates are back in the project's list.
		assertTrue(ProjectManager.getInstance().getProject().getAvailableAbstractDesignTemplates().containsAll(
				Arrays.asList(office, labObject.getRefAbstractDesignTemplate())));
		// Each template has exactly one instance again, on its own location: the office in the
		// room and the lab in the area.
		assertEquals(1, office.getTemplateInstancesByLocation(room).size());
		assertEquals(1, office.getTemplateInstances().size());
		assertEquals(1, labObject.getRefAbstractDesignTemplate().getTemplateInstancesByLocation(area).size());
		assertEquals(1, labObject.getRefAbstractDesignTemplate().getTemplateInstances().size());
	}
}
