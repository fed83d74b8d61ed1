/*
 * Undoable operation that assigns a component repository search to one of four model object kinds.
 * The caller supplies both the previous and the new search. Execute and redo write the new one,
 * and undo writes back the old one, each choosing the setter by the object's runtime type through
 * the same instanceof chain. Design templates and projects use setDeviceSearch, while function
 * block instances and connections use setBaseDeviceSearch.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.location.Project;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Operation to set a component repository search for a object
 * used by a Base Device Search
 */
public class SetCRSearchOperation extends AbstractOperation {

    /**
     * Target object whose type picks the setter; its type is checked only when execute or undo
     * runs, not in the constructor.
     */
    private Object obj;
    /**
     * Value restored by undo; it comes from the caller and is not read from the object, so it must
     * be the search actually in place before execute.
     */
    private CRSearch oldCR;
    private CRSearch newCR;

    /**
     * The label appends obj's toString output to the localized text.
     */
    public SetCRSearchOperation(Object obj, CRSearch oldCR, CRSearch newCR) {
        super(Messages.SetCRSearchOperation_TEXT + obj);
        this.obj = obj;
        this.oldCR = oldCR;
        this.newCR = newCR;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

        if (obj instanceof AbstractDesignTemplateBase) {
            ((AbstractDesignTemplateBase) obj).setDeviceSearch(newCR);
            return Status.OK_STATUS;
        } else if (obj instanceof Project) {
            ((Project) obj).setDeviceSearch(newCR);
            return Status.OK_STATUS;
        } else if (obj instanceof FunctionBlockInstance) {
            ((FunctionBlockInstance) obj).setBaseDeviceSearch(newCR);
            return Status.OK_STATUS;
        } else if (obj instanceof AbstractConnection) {
            ((AbstractConnection) obj).setBaseDeviceSearch(newCR);
            return Status.OK_STATUS;
        } else {
            // Any other type, including a null obj, ends here with an unchecked exception rather
            // than an error status or ExecutionException.
            throw new IllegalStateException("unsupported type.");
        }
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // Redo simply re-applies newCR.
        return execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

        // Mirrors execute branch for branch, so a new target type must be added to both chains.
        if (obj instanceof AbstractDesignTemplateBase) {
            ((AbstractDesignTemplateBase) obj).setDeviceSearch(oldCR);
            return Status.OK_STATUS;
        } else if (obj instanceof Project) {
            ((Project) obj).setDeviceSearch(oldCR);
            return Status.OK_STATUS;
        } else if (obj instanceof FunctionBlockInstance) {
            ((FunctionBlockInstance) obj).setBaseDeviceSearch(oldCR);
            return Status.OK_STATUS;
        } else if (obj instanceof AbstractConnection) {
            ((AbstractConnection) obj).setBaseDeviceSearch(oldCR);
            return Status.OK_STATUS;
        } else {
            throw new IllegalStateException("unsupported type.");
        }
    }
}
