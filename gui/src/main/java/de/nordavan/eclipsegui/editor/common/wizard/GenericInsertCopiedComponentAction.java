package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentCreateCommand;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.wizard.GenericComponentCopyAction.CopyContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Generic class specifying how a component can be inserted into the same or another editor. 
 * 
 */
public abstract class GenericInsertCopiedComponentAction extends Action {

	private IComponentCopyCreationFactory factory;

	private AutegEditor targetEditor;

	private CopyContext copyActionType;

	private static final String DEFAULT_ERROR_MESSAGE_BOX_TITLE = Messages.GenericInsertCopiedComponentAction_DEFAULT_ERROR_MESSAGE_BOX_TITLE;

	private String errorMsgBoxTitle = DEFAULT_ERROR_MESSAGE_BOX_TITLE;

	public GenericInsertCopiedComponentAction( AutegEditor editor, IComponentCopyCreationFactory factory, CopyContext copyActionType, String caption,
			String toolTip, String errorMsgBoxTitle ) {
		this.targetEditor = editor;
		this.factory = factory;
		this.copyActionType = copyActionType;
		setText( caption );
		setToolTipText( toolTip );
		// copyActionType must already be set here, because subclass checks read it through
		// getCopyActionType(). Enablement is computed once, at construction only.
		setEnabled( quickCheck( editor ) );
		// A null or empty title keeps the default error dialog title.
		if( errorMsgBoxTitle != null && !errorMsgBoxTitle.equals( "" ) ) this.errorMsgBoxTitle = errorMsgBoxTitle; //$NON-NLS-1$
		// register the shared paste icon 
		setImageDescriptor( PlatformUI.getWorkbench().getSharedImages().getImageDescriptor( "IMG_TOOL_PASTE" ) ); //$NON-NLS-1$
	}

	@Override
	public void runWithEvent( Event event ) {
		// retrieve the copied component and the target viewer
		EditPart copiedComponentEditPart = GenericComponentCopyAction.getInstance( copyActionType ).getCopiedComponentEP();
		// The viewer is looked up on every run, so the adapter must resolve while the editor is
		// open.
		GraphicalViewer viewer = (GraphicalViewer)targetEditor.getAdapter( GraphicalViewer.class );

		// deep check for details relevant only for this project
		String errorMsg = deepCheck( targetEditor.getModel(), copiedComponentEditPart );

		if( errorMsg == null ) {

			// instantiate component creation request
			CreateRequest createRequest = new CreateRequest();
			// The shared factory is told which part to copy before every request, so it always
			// creates from the latest copied part.
			factory.setCopiedComponent( copiedComponentEditPart );
			createRequest.setFactory( factory );

			// Fallback position, used when the active tool's location cannot be read below.
			Point location = new Point( 30, 30 );

			createRequest.setLocation( location );

			// compute the actual location of the click
			AbstractTool tool = (AbstractTool)viewer.getEditDomain().getActiveTool();
			Method m;
			try {
				// AbstractTool.getLocation() is protected, so reflection with setAccessible is
				// used to read the position of the last mouse event. Any failure below is only
				// printed, and the request keeps the (30, 30) fallback.
				m = AbstractTool.class.getDeclaredMethod( "getLocation" ); //$NON-NLS-1$
				m.setAccessible( true );
				location = (Point)m.invoke( tool );
				createRequest.setLocation( location );
			} catch( SecurityException e ) {
				e.printStackTrace();
			} catch( NoSuchMethodException e ) {
				e.printStackTrace();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			} catch( InvocationTargetException e ) {
				e.printStackTrace();
			} catch( ClassCastException e ) {
				e.printStackTrace();
			}
			// The drop target is whatever edit part lies under the location. If no component
			// container is found there, nothing is inserted and no message is shown.
			Object diagramDomainEditPart = viewer.findObjectAt( location );

			// check that a component container has been found 
			if( diagramDomainEditPart instanceof AbstractComponentContainerEditPart ) {
				// retrieve the command required to create the requested component and try to execute it
				Command command = ( (AbstractComponentContainerEditPart)diagramDomainEditPart ).getCommand( createRequest );

				// A null command, or any other command type, is ignored, and the action stays
				// enabled.
				if( command instanceof ComponentCreateCommand ) {
					targetEditor.executeCommand( command );
					// after insertion, no self insertion is possible
					setEnabled( false );
				}
			}
		} else {
			// Messages from deepCheck are shown in a modal error box on the active workbench
			// window.
			Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			MessageDialog.openError( currentShell, errorMsgBoxTitle, errorMsg );
		}
	}

	/** 
	 * This method should check the preconditions for a component being pasted 
	 * into an editor. It is called on construction and based on its result
	 * the paste action is enabled or disabled.
	 * 
	 * @param targetEditor  the editor where the copied component is to be pasted
	 * @return  whether the paste action should be enabled
	 */
	protected abstract boolean quickCheck( AutegEditor targetEditor );

	/**
	 * This method should check whether all pre-conditions are fulfilled for the insertion of
	 * the given component into the target domain. This method is called each time in {@link #runWithEvent(Event)}.
	 * 
	 * @param targetDomain	the target domain into which the component is to be inserted
	 * @param componentEditPart 	the component edit part to be copied
	 * @return 	null if all preconditions are fulfilled, an informative error message in other case
	 */
	protected abstract String deepCheck( AbstractDiagramDomain targetDomain, EditPart componentEditPart );

	/**
	 * Returns the target editor of the wizard.
	 * 
	 * @return the target editor of the wizard
	 */
	protected AutegEditor getTargetEditor() {
		return targetEditor;
	}

	/**
	 * Returns the factory that is used to create the target component.
	 * 
	 * @return the factory that is used to create the target component
	 */
	protected IComponentCopyCreationFactory getFactory() {
		return factory;
	}

	/**
	 * Returns the copy context describing the intents of the wizard.
	 *
	 * @return  the intent of the wizard
	 */
	protected CopyContext getCopyActionType() {
		return copyActionType;
	}

}
