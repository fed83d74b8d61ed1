/*
 * Groups project-store helpers: an inner class implementing IAutegObserver that carries a session
 * service and a project UUID, an inner JFace Dialog subclass with a Combo, a list of names and a
 * selected name, and a static logger and owner field. The thrown type is Error, which is not a
 * subclass of Exception, so a caller's catch (Exception) block lets every one of these failures
 * propagate. Both nested classes are inner, not static, so creating either one needs an enclosing
 * StoredProjectsUtil instance, and the outer constructor throws as well. The static fields are the
 * only members usable without going through a throwing body.
 */
package de.nordavan.eclipsegui.common.util;

import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.sessions.interfaces.ISessionManagement;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;

import unnamed.KnownOwners;
import unnamed.ModelElement;

/*
 * This class was built against unresolved dependencies, so every constructor
 * and method fails with an Error describing the missing types.
 */
public class StoredProjectsUtil {
/**
 * Observer type that keeps the session service and project UUID given to its constructor.
 * handleGeneralEvent is its IAutegObserver entry point and deleteCRSearch is a package-private
 * helper taking a ModelElement. Its constructor throws before it stores either argument, so no
 * instance is ever produced.
 */
@SuppressWarnings("javadoc")
public class AuterasStoreSaveListener implements IAutegObserver {

	/** SessionService holding the current Session */
	private ISessionManagement sessionService;
	/** UUID of selected Project */
	private UUID sessionId;
	
	/**
	 * Constructor of AuterasStoreSaveListener
	 * 
	 * @param sessionService SessionServie holding the current session
	 * @param sessionId	 UUID representing the selected project
	 */
	public AuterasStoreSaveListener(ISessionManagement sessionService, UUID sessionId) {
		// Throws unconditionally, so sessionService and sessionId are never assigned and no object
		// reaches the caller; the message is one fixed string.
		throw new Error("Unresolved compilation problems: \n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tKnownOwners cannot be resolved to a type\n\tIAuterasStoreAdminWS cannot be resolved to a type\n\tAuterasStoreWSFactory cannot be resolved\n\tde.nordavan.basmodel cannot be resolved to a type\n\tmodelbridgeService cannot be resolved or is not a field\n\tKnownOwners cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tProjectSerializer cannot be resolved to a type\n\tModelBridgeException cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tModelElement cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALFunction cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALBinding cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLFunction cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDevice cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLBinding cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLConstraint cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLFunctionality cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n");
	}

	/**
	 * IAutegObserver callback that receives a GeneralEvent; every call throws, so the Error goes
	 * back to whatever code delivered the event.
	 */
	@Override
	public void handleGeneralEvent(GeneralEvent e) {
		throw new Error("Unresolved compilation problems: \n\tIAuterasStoreAdminWS cannot be resolved to a type\n\tAuterasStoreWSFactory cannot be resolved\n\tde.nordavan.basmodel cannot be resolved to a type\n\tmodelbridgeService cannot be resolved or is not a field\n\tKnownOwners cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tProjectSerializer cannot be resolved to a type\n\tModelBridgeException cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n");
	}
	
	/**
	 * Package-private, so only code in de.nordavan.eclipsegui.common.util can call it; any call
	 * throws whatever ModelElement is passed, null included.
	 */
	void deleteCRSearch(ModelElement me)
	{
		throw new Error("Unresolved compilation problems: \n\tModelElement cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALFunction cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALBinding cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLFunction cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDevice cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLBinding cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLConstraint cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLFunctionality cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n");
	}
	
}

/**
 * Private and static, so the outer class and both inner classes share this one reference.
 */
private static Logger logger;

/**
 * Public, static and non-final, so any code can read or replace it and every user of
 * StoredProjectsUtil sees the same value; it starts as null, the default for a static reference
 * field.
 */
public static KnownOwners projectOwner;

/**
 * Throws on every call, so StoredProjectsUtil cannot be instantiated, and neither inner class can
 * be created without an enclosing instance; static members stay reachable through the class
 * itself.
 */
public StoredProjectsUtil() {
	throw new Error("Unresolved compilation problems: \n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tKnownOwners cannot be resolved to a type\n\tIAuterasStoreAdminWS cannot be resolved to a type\n\tAuterasStoreWSFactory cannot be resolved\n\tde.nordavan.basmodel cannot be resolved to a type\n\tmodelbridgeService cannot be resolved or is not a field\n\tKnownOwners cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tProjectSerializer cannot be resolved to a type\n\tModelBridgeException cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tModelElement cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALFunction cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALBinding cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLFunction cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDevice cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLBinding cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLConstraint cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLFunctionality cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n");
}

/**
 * JFace Dialog subclass holding a list of strings, a selected string and a Combo; createDialogArea
 * is the JFace hook that builds the dialog's content.
 */
public class OpenStoredProjectDialog extends Dialog
{
	/**
	 * Declared as a List although the constructor takes a Collection; the constructor throws
	 * before storing anything here.
	 */
	private List<String> items;
	
	private String selectedProject;
	
	/**
	 * SWT widget, so like any SWT control it may only be used from the display thread that created
	 * it.
	 */
	private Combo combo;
	
	public OpenStoredProjectDialog(Shell parentShell, Collection<String> items) {
		// The cast selects Dialog(Shell) over Dialog(IShellProvider), since a bare null would be
		// an ambiguous call; Java requires this super call to come first, so it runs before the
		// throw below.
		super((Shell) null);
		// Reached right after the superclass constructor returns, so the dialog object never
		// reaches the caller.
		throw new Error("Unresolved compilation problems: \n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.auteras cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tThe import de.nordavan.basmodel cannot be resolved\n\tKnownOwners cannot be resolved to a type\n\tIAuterasStoreAdminWS cannot be resolved to a type\n\tAuterasStoreWSFactory cannot be resolved\n\tde.nordavan.basmodel cannot be resolved to a type\n\tmodelbridgeService cannot be resolved or is not a field\n\tKnownOwners cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tProjectSerializer cannot be resolved to a type\n\tModelBridgeException cannot be resolved to a type\n\tAuterasStoreException cannot be resolved to a type\n\tModelElement cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tProject cannot be resolved to a type\n\tde.nordavan.basmodel cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALFunction cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALBinding cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tALDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLFunction cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDevice cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLBinding cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tCLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLConstraint cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLFunctionality cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n\tRLDesignTemplate cannot be resolved to a type\n");
	}
	
	/**
	 * JFace calls this while it creates the dialog's contents, so opening a dialog would throw
	 * here as well.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	/**
	 * Public accessor for selectedProject; throws on every call, like the other members.
	 */
	public String getSelectedProject() {
		throw new Error("Unresolved compilation problem: \n");
	}
}

/**
 * Public instance method taking the session service; it needs a StoredProjectsUtil instance, and
 * any call throws.
 */
public void hookOpenStoredProjects(ISessionManagement sessionService)
{
	throw new Error("Unresolved compilation problem: \n");
}

/**
 * Private, so only StoredProjectsUtil and its inner classes can call it; throws for any
 * projectName, null included.
 */
private void openProjectFromStore(String projectName)
{
	throw new Error("Unresolved compilation problem: \n");
}

}
