package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is the container component for abstract design segments only of
 * kind {@link FunctionBlockType.FunctionBlockKind#APPLICATION}.
 * 
 */
public class ADSegmentFunctionComponentContainer extends ADFunctionComponentContainer {

    /** temporary list of removed components */
    private Map<ADComponentBase, Object> removedComponents = new HashMap<ADComponentBase, Object>();

    /**
     * Constructor, creates a new application component container as child container
     * of a {@link ADDiagramDomain}.
     * 
     * @param diagramDomain               containing domain of this container
     * @param abstractDesignSegmentBase portable model template object
     * @param name                       name of container
     */
    public ADSegmentFunctionComponentContainer(final ADDiagramDomain diagramDomain,
            final AbstractDesignTemplateBase abstractDesignSegmentBase, final String name) {
        super(diagramDomain, abstractDesignSegmentBase, name);
    }

    /**
     * Brings the children in line with the template: components whose block has left it are
     * removed and stashed with their inner state, and application blocks without a component are
     * restored from the stash or created anew.
     */
    @Override public void update() {

        /* get all FunctionBlocks of this segment */
        Set<FunctionBlockInstance> fbInstances = this.getAbstractDesignTemplate().getFunctionBlockInstances();
        Set<FunctionBlockReference> fbReferences = this.getAbstractDesignTemplate().getFunctionBlockReferences();
        // Collects the blocks that already have a component, so the second pass does not add them
        // twice.
        Set<FunctionBlock> segmentFBs = new HashSet<FunctionBlock>();

        /* remove every component that is not anymore part of the segment model */
        for (AbstractComponent component : this.getAbstractComponents()) {
            // Components that are not ADComponentBase are never removed here.
            if (component instanceof ADComponentBase) {
                if (component instanceof ADComponent) {
                    // cast to AD component
                    FunctionBlockInstance ins = ((ADComponent) component).getFunctionBlockInstance();
                    if (fbInstances.contains(ins)) {
                        segmentFBs.add(ins);
                        continue;
                    }
                }
                if (component instanceof ADComponentReference) {
                    // cast to AD reference
                    FunctionBlockReference ref = ((ADComponentReference) component).getFunctionBlockReference();
                    if (fbReferences.contains(ref)) {
                        segmentFBs.add(ref);
                        continue;
                    }
                }
                /* component is not part of model segment */
                this.removedComponents.put((ADComponentBase) component, component.getInnerState());
                // Stash entries stay in the map until the block reappears; only a restore removes
                // them.
                this.removeChild(component);
            }
        }

        /* get all FunctionBlocks of model segment */
        Set<FunctionBlock> modelFBs = new HashSet<FunctionBlock>();
        // Example: the template holds instances A and B and reference R, and the view shows A and
        // C. C is stashed, and B and R are then restored or created if their kind is application.
        modelFBs.addAll(fbInstances);
        modelFBs.addAll(fbReferences);

        /* check if recreation or resetting of removed components is required */
        blocks: for (FunctionBlock fb : modelFBs) {
            /* only components of kind "application" will be added */
            if (fb.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)) {
                // Blocks of other kinds never get a component in this container, even when they
                // are in the template.
                if (!segmentFBs.contains(fb)) {
                    ADComponentBase newComponent = null;
                    /* check if component was already removed */
                    for (ADComponentBase component : this.removedComponents.keySet()) {
                        if (fb.equals(component.getFunctionBlockInstance())) {
                            /* if yes re add to container, restore old state and go on with the next block */
                            component.setInnerState(this.removedComponents.get(component));
                            this.addChild(component);
                            // The key set is changed during iteration, but the loop is left at
                            // once, so the iterator is not advanced again.
                            this.removedComponents.remove(component);
                            continue blocks;
                        }
                    }
                    /* if not create new component from template */
                    if (fb instanceof FunctionBlockInstance) {
                        newComponent = new ADComponent((FunctionBlockInstance) fb, getADDiagramDomain());
                    }
                    // If the block is neither an instance nor a reference, newComponent stays null
                    // and nothing is added.
                    if (fb instanceof FunctionBlockReference) {
                        newComponent = new ADComponentReference((FunctionBlockReference) fb, getADDiagramDomain());
                    }
                    if (newComponent != null) {
                        this.addAbstractComponent(newComponent);
                    }
                }
            }
        }

        /* update the rest of components */
        super.update();
    }

}
