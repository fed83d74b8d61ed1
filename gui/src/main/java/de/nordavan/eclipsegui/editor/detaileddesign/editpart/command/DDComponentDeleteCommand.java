/*
 * Deletes a component from a detailed-design diagram while guarding functional profile instances
 * shared with other templates. execute refuses to delete a component whose local instance belongs
 * to another template. When other loaded templates reference that instance, it asks for
 * confirmation and keeps the references in referenceMap. redo detaches each such reference. If an
 * editor for that template is open, it removes the diagram components showing the reference;
 * otherwise it removes the reference from the template directly. In both cases it saves bindings
 * and component state first. undo restores the deleted component, then rebuilds each reference
 * from those saved states and fires counter and referent events.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.memento.FunctionalProfileInstanceMemento;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DDComponentDeleteCommand extends ComponentDeleteCommand {

    private static final String ERROR_DIALOG_CAPTION = Messages.DDComponentDeleteCommand_ERROR_DIALOG_CAPTION;
    private static final String ERROR_DIALOG_REFERENCES_FOUND_MSG = Messages.DDComponentDeleteCommand_ERROR_DIALOG_REFERENCES_FOUND_MSG;
    private static final String ERROR_DIALOG_EXTERNAL_PROFILE_MSG = Messages.DDComponentDeleteCommand_ERROR_DIALOG_EXTERNAL_PROFILE_MSG;
    private static final String WARNING_DIALOG_CAPTION = Messages.DDComponentDeleteCommand_WARNING_DIALOG_CAPTION;

    /**
     * Filled by execute with every reference to the deleted component's local instance found in
     * another loaded template, mapped to the template it was found in; redo and undo iterate over
     * its keys.
     */
    private Map<FunctionalProfileInstanceReference, DetailedDesignTemplate> referenceMap = new HashMap<FunctionalProfileInstanceReference, DetailedDesignTemplate>();

    /**
     * This map and the next two are rebuilt by each redo and read by undo. They hold the container
     * each removed reference component sat in, that component's inner state, and the datapoint
     * bindings of each reference.
     */
    private Map<DDComponentReference, DDComponentContainer> containerMap;
    private Map<DDComponentReference, Object> componentStateMap;
    private Map<FunctionalProfileInstanceReference, FunctionalProfileInstanceMemento> fpiStateMap;

    public DDComponentDeleteCommand(DDComponentContainer parentContainer,
            DDComponentBase child) {
        super(parentContainer, child);
    }

    /**
     * The cast holds because the constructor only accepts a DDComponentContainer as parent.
     */
    private DDComponentContainer getCastedContainer() {
        return (DDComponentContainer) parentContainer;
    }

    @Override
    public void execute() {
        // Stays false for a child that is neither a reference nor a DDComponent, so such a child
        // is never deleted.
        boolean execute = false;

        // A component that only shows a reference is deleted without any checks or dialogs.
        if (child instanceof DDComponentReference) {
            execute = true;
        } else if (child instanceof DDComponent) {
            final DDComponent castedComponent = (DDComponent) child;

            LocalFunctionalProfileInstance localFPI = castedComponent
                    .getLocalFunctionalProfileInstance();
            DDDiagramDomain castedDomain = getCastedContainer()
                    .getDDDiagramDomain();
            DetailedDesignTemplate currentDesignTemplate = castedDomain
                    .getRefDetailTemplate();

            // Non-null means the local instance belongs to another template than this diagram's,
            // for example an external profile; deletion is then refused.
            DetailedDesignTemplate externalProfile = null;
            if (!currentDesignTemplate.equals(localFPI
                    .getDetailedDesignTemplate())) {
                externalProfile = localFPI.getDetailedDesignTemplate();
            }

            // search if the local instance of this functional profile is
            // referenced in any other detail-design
            for (DetailedDesignTemplate otherTemplate : AutegWorkbenchModelProvider
                    .getInstance().getLoadedProject()
                    .getAvailableDetailedDesignTemplates()) {
                // Only references in other templates are collected; references inside the current
                // template do not trigger the prompt.
                if (!otherTemplate.equals(currentDesignTemplate)) {
                    Set<FunctionalProfileInstanceReference> references = otherTemplate
                            .getFunctionalProfileInstanceReferences(localFPI);
                    if (references.size() > 0) {
                        for (FunctionalProfileInstanceReference ref : references) {
                            referenceMap.put(ref, otherTemplate);
                        }
                    }
                }
            }

            // The external check comes before the reference prompt: the error is shown and nothing
            // is deleted, whatever references were found.
            if (externalProfile != null) {
                StringBuffer errorMsg = new StringBuffer(
                        ERROR_DIALOG_EXTERNAL_PROFILE_MSG);

                errorMsg.append("\t "
                        + externalProfile.getName()
                        + "\n");

                MessageDialog
                        .openError(
                                PlatformUI.getWorkbench()
                                        .getActiveWorkbenchWindow().getShell(),
                                ERROR_DIALOG_CAPTION, errorMsg.toString());
                execute = false;
                return;
            }

            // Each found reference is listed as its template name and local name; answering no in
            // the question dialog cancels the delete.
            if (referenceMap.size() > 0) {
                StringBuffer errorMsg = new StringBuffer(
                        ERROR_DIALOG_REFERENCES_FOUND_MSG);

                for (FunctionalProfileInstanceReference ref : referenceMap
                        .keySet()) {
                    DetailedDesignTemplate template = ref
                            .getDetailedDesignTemplate();
                    errorMsg.append("   " + template.getName()
                            + " : "
                            + ref.getLocalName() + "\n");
                }

                if (!MessageDialog
                        .openQuestion(
                                PlatformUI.getWorkbench()
                                        .getActiveWorkbenchWindow().getShell(),
                                WARNING_DIALOG_CAPTION, errorMsg.toString())) {
                    execute = false;
                    return;
                } else {
                    execute = true;
                }
            } else {
                execute = true;
            }
        }

        if (execute) {
            super.execute();
        }
    }

    @Override
    public void redo() {

        // Fresh maps on each redo, so state saved by an earlier redo is dropped before the
        // references are detached again.
        containerMap = new HashMap<DDComponentReference, DDComponentContainer>();
        componentStateMap = new HashMap<DDComponentReference, Object>();
        fpiStateMap = new HashMap<FunctionalProfileInstanceReference, FunctionalProfileInstanceMemento>();

        for (FunctionalProfileInstanceReference fpiReference : referenceMap
                .keySet()) {

            DetailedDesignTemplate template = fpiReference
                    .getDetailedDesignTemplate();

            // Bindings are saved before anything is removed, so undo can put them back if the
            // reference has to be re-added to the template.
            fpiStateMap.put(fpiReference, getFPIInnerState(fpiReference));

            // With no editor open on the template there are no diagram components to remove, so
            // the reference is dropped from the model directly and nothing is put in containerMap
            // for it.
            DDDiagramDomain domain = getDiagramDomainByTemplate(template);
            if (domain == null) {
                template.removeFunctionalProfileInstance(fpiReference);
                continue;
            }
            // Every component showing this reference is removed from its own parent container,
            // which need not be the diagram root; the container and inner state are kept for undo.
            for (AbstractComponent comp : domain.getAllComponents()) {
                if (comp instanceof DDComponentReference
                        && ((DDComponentReference) comp)
                                .getFunctionalProfileRef().equals(
                                        fpiReference)) {
                    DDComponentReference ddComponentReference = (DDComponentReference) comp;
                    AbstractComponentContainer container = ddComponentReference
                            .getParentContainer();
                    containerMap.put(ddComponentReference,
                            (DDComponentContainer) container);

                    componentStateMap.put(ddComponentReference,
                            ddComponentReference.getInnerState());
                    container.removeAbstractComponent(ddComponentReference);
                }
            }
        }
        // The inherited redo runs only after all references are detached, then the counter event
        // follows.
        super.redo();
        updateFunctionalProfileCounter();

    }

    @Override
    public void undo() {
        // The inherited undo runs first; the references are restored after it.
        super.undo();

        for (FunctionalProfileInstanceReference fpiReference : referenceMap
                .keySet()) {
            // The editor is looked up again, because the open editors may have changed since redo;
            // if the editor was closed meanwhile, the reference goes back through the template
            // instead of through components.
            DetailedDesignTemplate template = referenceMap.get(fpiReference);
            DDDiagramDomain domain = getDiagramDomainByTemplate(template);
            boolean isAdded = false;

            if (domain != null) {
                for (DDComponentReference ddComponentReference : containerMap
                        .keySet()) {
                    DDComponentContainer container = containerMap
                            .get(ddComponentReference);

                    // Only components showing this reference whose container lies in this
                    // template's open diagram are put back. Restoring at least one counts as
                    // restoring the reference.
                    if (domain.equals(container.getDDDiagramDomain())
                            && ddComponentReference.getFunctionalProfileRef()
                                    .equals(fpiReference)) {
                        // Inner state is restored before the component is added back to its
                        // container.
                        ddComponentReference.setInnerState(componentStateMap
                                .get(ddComponentReference));
                        container.addAbstractComponent(ddComponentReference);
                        // if at least one component was found add the fpiRef
                        isAdded = true;
                    }
                }
            }
            // When no component was put back, either because no editor is open or none matched,
            // the saved bindings are restored and the reference is added to the template directly.
            if (!isAdded) {
                setFPIInnerState(fpiReference, fpiStateMap.get(fpiReference));
                template.addFunctionalProfileInstance(fpiReference); // add the
                                                                     // component
                                                                     // refs
                                                                     // to the
                                                                     // file

                if (domain != null) {
                    // fire event
                    AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider
                            .getInstance();
                    // Only fired when an editor for the template is open, with the template as the
                    // event's subject, since no component was added to that diagram.
                    provider.fireGeneralChange(new GeneralEvent(provider,
                            EventTypes.REFERENT_CHANGED, template, null));
                }
            }
        }
        // Sent after every reference has been handled, matching the event fired at the end of
        // redo.
        updateFunctionalProfileCounter();
    }

    private void updateFunctionalProfileCounter() {
        AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider
                .getInstance();
        provider.fireGeneralChange(new GeneralEvent(provider,
                EventTypes.FUNCTIONAL_PROFILE_COUNTER_UPDATE));
    }

    /**
     * Finds the open detailed-design editor for a template. It scans the active page's editor
     * references for a DDDiagramDomain input whose name equals the template name. The first match
     * wins, and null means no such editor is open. Matching is by name only, so two templates with
     * the same name resolve to the same editor.
     */
    private DDDiagramDomain getDiagramDomainByTemplate(
            DetailedDesignTemplate template) {

        IEditorReference[] editorsRefs = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage()
                .getEditorReferences();
        for (IEditorReference editorRef : editorsRefs) {
            try {
                IEditorInput currentEditorInput = editorRef.getEditorInput();
                if (!(currentEditorInput instanceof DDDiagramDomain)) {
                    continue;
                }
                String currentTempateName = currentEditorInput.getName();
                if (!currentTempateName.equals(template.getName())) {
                    continue;
                }
                return (DDDiagramDomain) currentEditorInput;
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Records, for every input and output datapoint instance, the bindings it returns, keyed by
     * that datapoint, in a new memento.
     */
    private FunctionalProfileInstanceMemento getFPIInnerState(
            FunctionalProfileInstance fpi) {
        FunctionalProfileInstanceMemento memento = new FunctionalProfileInstanceMemento();

        for (InputDatapointInstance input : fpi.getInputDatapointInstanceList()) {
            memento.addInputBindings(input, input.getBindings());
        }
        for (OutputDatapointInstance output : fpi
                .getOutputDatapointInstanceList()) {
            memento.addOutputBindings(output, output.getBindings());
        }

        return memento;
    }

    /**
     * Adds the saved bindings back to each input and output datapoint of the instance; a null
     * memento leaves the instance unchanged.
     */
    private void setFPIInnerState(FunctionalProfileInstance fpi,
            FunctionalProfileInstanceMemento memento) {

        if (memento != null) {

            for (InputDatapointInstance input : fpi
                    .getInputDatapointInstanceList()) {
                for (Binding b : memento.getInputBindings(input)) {
                    input.addBinding(b);
                }
            }
            for (OutputDatapointInstance output : fpi
                    .getOutputDatapointInstanceList()) {
                for (Binding b : memento.getOutputBindings(output)) {
                    output.addBinding(b);
                }
            }
        }
    }
}
