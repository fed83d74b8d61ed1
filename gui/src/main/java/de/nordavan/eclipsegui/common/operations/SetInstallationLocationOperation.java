/*
 * Undoable operation that changes a location's installation location, either to another location
 * or, through a sentinel from the property descriptor, to none. The target is resolved from the
 * view wrapper once, in the constructor. Execute records the current value before overwriting it,
 * and undo writes that recorded value back, so undo relies on a preceding execute or redo.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.propertiesview.InstallationLocationPropertyDescriptor;
import de.nordavan.model.location.Location;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This operation sets the installation location of a {@link Location}.
 *
 */
public class SetInstallationLocationOperation extends AbstractOperation {

	private static final String						OP_LABEL	= Messages.SetInstallationLocationOperation_OP_LABEL;

	private Location								targetLocation;
	private Object									installationLocation;
	/**
	 * Captured anew on every execute, so after a redo it holds the value that the redo replaced.
	 */
	private Location								oldInstallationLocation;

	/**
	 * @param refLocation
	 *            some Location
	 * @param installationLocation
	 *            the Location to set as installation location of 'refLocation' param or
	 *            {@link InstallationLocationPropertyDescriptor#UNSET_INSTALLATION_LOCATION}
	 */
	public SetInstallationLocationOperation(ViewLocationObject refLocation, Object installationLocation) {
		super(OP_LABEL);
		// Only the wrapped location is kept, so later changes to what the wrapper refers to do not
		// affect this operation.
		this.targetLocation = refLocation.getRefLocation();
		this.installationLocation = installationLocation;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		oldInstallationLocation = targetLocation.getInstallLocation();

		// The sentinel is tested first and maps to null; installationLocation must be non-null
		// here because equals is called on it.
		if (installationLocation.equals(InstallationLocationPropertyDescriptor.UNSET_INSTALLATION_LOCATION)) {
			targetLocation.setInstallLocation(null);
		} else if (installationLocation instanceof Location) {

			targetLocation.setInstallLocation((Location) installationLocation);
		} else {
			// A value that is neither the sentinel nor a Location throws before the target is
			// changed.
			throw new IllegalArgumentException(
					Messages.SetInstallationLocationOperation_IncalidInstallationLocationExceptionMessage);
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		targetLocation.setInstallLocation(this.oldInstallationLocation);
		return Status.OK_STATUS;
	}

}
