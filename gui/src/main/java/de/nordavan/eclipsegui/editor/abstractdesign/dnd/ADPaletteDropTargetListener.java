/*
 * Handles drops of palette templates onto the abstract design editor, turning each drop into a
 * create request carrying the dropped factory and drop location. Move operations are always turned
 * into copy before the request is built or checked. A copy drop marks an
 * ADEComponentCreationFactory as a new component, and a link drop marks it as a reference. After
 * each drag-over or operation change, the feedback is set to "no drop" when the target edit part
 * offers no executable command.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.dnd;

import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEComponentCreationFactory;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

public class ADPaletteDropTargetListener extends AbstractTransferDropTargetListener {

    public ADPaletteDropTargetListener(EditPartViewer viewer) {
        super(viewer, TemplateTransfer.getInstance());
    }

    /**
     * Vetoes the drop by setting the event detail to DND.DROP_NONE. It does so when there is no
     * target edit part under the cursor, or when that part returns no command or a command that
     * cannot execute. It must run after super, so that the target edit part and request are
     * current.
     */
    private void checkContainer() {
        EditPart ep = getTargetEditPart();
        if (ep == null) {
            getCurrentEvent().detail = DND.DROP_NONE;
        } else {
            CreateRequest r = (CreateRequest) getTargetRequest();
            Command c = ep.getCommand(r);
            if (c == null || !c.canExecute()) {
                getCurrentEvent().detail = DND.DROP_NONE;
            }
        }
    }

    /**
     * A CreationFactory template is used as it is, and a Class template is wrapped in a
     * SimpleFactory. Any other template yields null, so the request then has no factory.
     */
    private CreationFactory getFactory(Object template) {
        if (template instanceof CreationFactory) {
            return (CreationFactory) template;
        } else if (template instanceof Class) {
            return new SimpleFactory((Class) template);
        }
        return null;
    }

    @Override
    protected Request createTargetRequest() {
        // The move is rewritten before the factory is configured, so that a move drop configures
        // the factory the same way a copy drop does.
        if (getCurrentEvent().detail == DND.DROP_MOVE) {
            getCurrentEvent().detail = DND.DROP_COPY;
        }
        CreateRequest request = new CreateRequest();
        request.setLocation(getDropLocation());
        CreationFactory f = getFactory(TemplateTransfer.getInstance().getTemplate());
        request.setFactory(f);
        // The reference flag is decided only here, when the request is built. updateTargetRequest
        // never touches the factory again.
        if (getCurrentEvent().detail == DND.DROP_COPY) {
            if (f instanceof ADEComponentCreationFactory) {
                ((ADEComponentCreationFactory) f).setReference(false);
            }
        } else if (getCurrentEvent().detail == DND.DROP_LINK) {
            if (f instanceof ADEComponentCreationFactory) {
                ((ADEComponentCreationFactory) f).setReference(true);
            }
        }
        return request;
    }

    @Override
    protected void updateTargetRequest() {
        // Only the location is updated; the factory stays as set when the request was first
        // created.
        ((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        if (getCurrentEvent().detail == DND.DROP_MOVE) {
            getCurrentEvent().detail = DND.DROP_COPY;
        }
        super.dragEnter(event);
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        // DROP_NONE is reset too, so that a veto left by checkContainer on an earlier pass does
        // not stick. Each drag-over starts again from copy and is then checked afresh.
        if (getCurrentEvent().detail == DND.DROP_MOVE || getCurrentEvent().detail == DND.DROP_NONE) {
            getCurrentEvent().detail = DND.DROP_COPY;
        }
        super.dragOver(event);
        checkContainer();
    }

    @Override
    public void dragOperationChanged(DropTargetEvent event) {
        if (getCurrentEvent().detail == DND.DROP_MOVE) {
            getCurrentEvent().detail = DND.DROP_COPY;
        }
        super.dragOperationChanged(event);
        checkContainer();
    }
}
