/*
 * Checks a proposed template name for JFace dialogs and cell editors. It returns null when the
 * name is valid and a message otherwise. The template type picks one list of templates from the
 * loaded project. A name that is blank after trimming, or that matches another template in that
 * list regardless of case, is rejected. The validator can be built from an existing template,
 * which is then left out of the duplicate check, or from a bare type for a template not yet
 * created.
 */
package de.nordavan.eclipsegui.common.util.validator;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validator for template names.
 *
 */
public class TemplateNameValidator implements IInputValidator, ICellEditorValidator {

    /**
     * Stays null when the template passed to the first constructor matches none of its instanceof
     * tests, and then the switch in isValid throws NullPointerException.
     */
    private DesignTemplateType templateType;

    private TemplateBase<?, ?> currentTemplate;

    public TemplateNameValidator(TemplateBase<?, ?> t) {
        currentTemplate = t;
        if (t instanceof AbstractDesignTemplateBase) {
            templateType = DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE;
        } else if (t instanceof DetailedDesignTemplate) {
            templateType = DesignTemplateType.DETAILED_DESIGN_TEMPLATE;
        } else if (t instanceof RequirementTemplateBase) {
            templateType = DesignTemplateType.REQUIREMENT_TEMPLATE;
        } else if (t instanceof FloorTemplate) {
            templateType = DesignTemplateType.FLOOR_TEMPLATE;
        }
    }

    /**
     * currentTemplate stays null here, so any existing template with an equal name counts as a
     * duplicate.
     */
    public TemplateNameValidator(DesignTemplateType templateType) {
        this.templateType = templateType;
    }

    @Override
    public String isValid(String newText) {
        List<? extends TemplateBase<?, ?>> templates;
        AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
        newText = newText.trim();
        if (newText.equals("")) {
            return Messages.TemplateNameValidator_EMPTY_NAME_TEXT;
        }
        switch (templateType) {
            // Segment types share the list of their room counterparts, so a segment template name
            // must differ from the room template names too.
            case REQUIREMENT_TEMPLATE:
            case REQUIREMENT_SEGMENT_TEMPLATE:
                templates = modelProvider.getLoadedProject().getAvailableRequirementTemplates();
                break;
            case ABSTRACT_DESIGN_TEMPLATE:
            case ABSTRACT_SEGMENT_TEMPLATE:
                templates = modelProvider.getLoadedProject().getAvailableAbstractDesignTemplates();
                break;
            case DETAILED_DESIGN_TEMPLATE:
                templates = modelProvider.getLoadedProject().getAvailableDetailedDesignTemplates();
                break;
            case FLOOR_TEMPLATE:
                templates = modelProvider.getLoadedProject().getAvailableFloorTemplates();
                break;
            // Reached by any enum value not listed above.
            default:
                throw new IllegalArgumentException("unknown template type");
        }

        for (TemplateBase<?, ?> t : templates) {
            // Uses the trimmed text, so " Office" matches an existing "office" unless that
            // template is the one being renamed.
            if (t != currentTemplate && t.getName().equalsIgnoreCase(newText)) {
                return MessageFormat.format(Messages.TemplateNameValidator_NAME_ALREADY_EXIST_TEXT, newText);
            }
        }

        return null; // all templates passed without
                     // error

    }

    @Override
    public String isValid(Object value) {
        if (value instanceof String) {
            return isValid((String) value);
        } else {
            return Messages.TemplateNameValidator_UNKNOWN_VALUE_TYPE_TEXT;
        }
    }

}
