package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

/**
 * This class is the container for all segments not of kind "application"
 * 
 */
public class ADSystemComponentContainer extends ADComponentContainer {

    /**
     * Constructor to create a new component container.
     * 
     * @param diagramDomain               containing domain of container
     * @param abstractDesignSegmentBase  the abstract design segment of the
     *            container
     * @param name                       name of new container
     */
    public ADSystemComponentContainer(final ADDiagramDomain diagramDomain,
            final AbstractDesignTemplateBase abstractDesignSegmentBase, final String name) {
        // Only passes its arguments on; all behaviour comes from ADComponentContainer, and the
        // reconciliation is added by ADSegmentSystemComponentContainer.
        super(diagramDomain, abstractDesignSegmentBase, name);
    }
}
