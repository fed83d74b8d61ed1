package de.nordavan.eclipsegui.editor.abstractdesign.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Deletes an abstract design component and restores the function block
 * references of other templates that pointed to it on undo.
 */
public class ADComponentDeleteCommand extends ComponentDeleteCommand {

	/**
	 * Caption and headline of the confirmation dialog shown when other templates still refer to
	 * the instance being deleted.
	 */
	private static String ERROR_DIALOG_CAPTION = (Messages.ADComponentDeleteCommand_ERROR_DIALOG_CAPTION);
	private static String ERROR_DIALOG_HEADLINE = (Messages.ADComponentDeleteCommand_ERROR_DIALOG_HEADLINE);

	/**
	 * For each function block reference of another template that refers to the
	 * deleted function block instance, the template instances it referred to,
	 * so that they can be restored on undo.
	 */
	private Map<FunctionBlockReference, Map<AbstractDesignTemplateInstance, AbstractDesignTemplateInstance>> referentInstanceMaps = new HashMap<FunctionBlockReference, Map<AbstractDesignTemplateInstance, AbstractDesignTemplateInstance>>();
	/**
	 * Function block references in other templates that point at the deleted instance. They are
	 * collected in execute and unbound in redo, then rebound in undo.
	 */
	private List<FunctionBlockReference> references = new ArrayList<FunctionBlockReference>();

	/**
	 * @param parent
	 *            The parent container from which the passed component will be
	 *            removed if executed.
	 * @param child
	 *            The component which will be removed.
	 */
	public ADComponentDeleteCommand(AbstractComponentContainer parent, ADComponentBase child) {
		super(parent, child);
	}

	/**
	 * Same as {@link ComponentDeleteCommand#execute()} but only executes if
	 * either the deleted object was a reference, the deleted instance is not
	 * referenced by other templates, or the deletion was confirmed by the user.
	 */
	@Override
	public void execute() {
		// Stays false for a child that is neither an ADComponentReference nor an ADComponent, so
		// nothing is deleted for such a child.
		boolean isExecute = false;
		if (child instanceof ADComponentReference) {
			// Deleting a reference never needs confirmation, because no other template can point
			// at it.
			isExecute = true;
		} else if (child instanceof ADComponent) {
			/*
			 * Warn if used by other ADT that are not the same as parent
			 */
			FunctionBlockInstance thisInstance = ((ADComponent) child).getFunctionBlockInstance();
			// The parent is cast to ADComponentContainer so its own template can be skipped.
			// References inside the same template do not count as outside users.
			AbstractDesignTemplateBase currentDesignTemplate = ((ADComponentContainer) parentContainer)
					.getAbstractDesignTemplate();
			for (AbstractDesignTemplateBase otherTemplate : AutegWorkbenchModelProvider.getInstance().getLoadedProject()
					.getAvailableAbstractDesignTemplates()) {
				if (!otherTemplate.equals(currentDesignTemplate)) {
					for (FunctionBlockReference ref : otherTemplate.getFunctionBlockReferences()) {
						FunctionBlockInstance otherInstance = ref.getReferent();
						// References without a referent are skipped. Only references currently
						// bound to this exact instance are collected.
						if (otherInstance != null && otherInstance.equals(thisInstance)) {
							references.add(ref);
						}
					}
				}
			}
			if (references.size() > 0) {
				// The message is the headline followed by one tab-indented "template : reference"
				// line per collected reference.
				StringBuffer errorMsg = new StringBuffer(ERROR_DIALOG_HEADLINE);

				/*
				 * display list of references: ADT1: REF_NAME1 ADT2: REF_NAME2
				 * ...
				 */
				for (FunctionBlockReference ref : references) {
					AbstractDesignTemplateBase template = ref.getAbstractDesignTemplate();
					errorMsg.append("\t" + template.getName() + " : " + ref.getName() + "\n");
				}

				// openQuestion returns true only on confirmation. Declining leaves the model
				// unchanged.
				if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						ERROR_DIALOG_CAPTION, errorMsg.toString())) {
					isExecute = true;
				} else {
					isExecute = false;
					references.clear();
				}
			} else {
				isExecute = true;
			}
		}

		if (isExecute) {
			// The actual removal is done only by the superclass.
			super.execute();
		}
	}

	/**
	 * calls {@link ComponentDeleteCommand#undo()} and sets again the references
	 * to the correct targets if the deleted component was referred by imported
	 * functionblockreferences.
	 */
	@Override
	public void undo() {
		// The component is restored first, so its function block instance exists again before the
		// references are pointed back at it.
		super.undo();
		if (references.size() > 0) {
			AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
			// The cast holds because references is only filled when child is an ADComponent.
			FunctionBlockInstance referentInstance = ((ADComponent) child).getFunctionBlockInstance();
			for (FunctionBlockReference ref : references) {
				ref.setReferent(referentInstance);
				Map<AbstractDesignTemplateInstance, AbstractDesignTemplateInstance> referentInstanceMap = referentInstanceMaps.get(ref);
				AbstractDesignTemplateBase template = ref.getAbstractDesignTemplate();
				for (AbstractDesignTemplateInstance templateInstance : template.getTemplateInstances()) {
					// Each template instance gets back the value redo stored for it in
					// referentInstanceMap. An instance with no entry gets null.
					templateInstance.setReferencedTemplateInstance(ref, referentInstanceMap.get(templateInstance));
				}
				// Tells listeners that this reference's referent changed, so views refresh.
				provider.fireGeneralChange(new GeneralEvent(provider, EventTypes.REFERENT_CHANGED, null, ref));
			}
		}
	}

	/**
	 * calls {@link ComponentDeleteCommand#redo()} and sets the references to
	 * null if needed
	 */
	@Override
	public void redo() {
		// References are unbound and their old targets recorded before the superclass removes the
		// component.
		if (references.size() > 0) {
			AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
			for (FunctionBlockReference ref : references) {
				ref.setReferent(null);
				Map<AbstractDesignTemplateInstance, AbstractDesignTemplateInstance> referentInstanceMap = new HashMap<AbstractDesignTemplateInstance, AbstractDesignTemplateInstance>();
				referentInstanceMaps.put(ref, referentInstanceMap);
				AbstractDesignTemplateBase template = ref.getAbstractDesignTemplate();
				for (AbstractDesignTemplateInstance ins : template.getTemplateInstances()) {
					AbstractDesignTemplateInstance referentTemplateInstance = ins.getReferencedTemplateInstance(ref);
					// The current target is read before it is cleared, or undo would have nothing
					// to restore.
					referentInstanceMap.put(ins, referentTemplateInstance);
					ins.setReferencedTemplateInstance(ref, null);
				}
				provider.fireGeneralChange(new GeneralEvent(provider, EventTypes.REFERENT_CHANGED, null, ref));
			}
		}

		// The component is removed only after every outside reference has been detached.
		super.redo();
	}

}
