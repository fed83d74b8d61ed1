package de.nordavan.eclipsegui.workbench.views.troubleshooting;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.model.IComponent;
import de.nordavan.eclipsegui.editor.common.model.IDomain;

import org.eclipse.swt.graphics.Image;

/**
 * One entry of the troubleshooting list. Every field may stay unset, but some removal methods of
 * TroubleshootingProvider expect a kind, a domain or a component.
 */
public class TroubleItem {

    public static enum TroubleType {
        AD, DD, REQ, NO_TYPE
    }

    public static enum TroubleKind {
        PROBLEM, MESSAGE
    }

    private TroubleType type = null;
    private String description = null;
    private IComponent component = null;
    private IDomain domain = null;
    private String tooltip = ""; //$NON-NLS-1$
    private TroubleKind kind = null;
    /**
     * The danger icon is the default until setIcon or setIconPath replaces it.
     */
    private Image icon = AutegStyleRegistry.getIcon("troubleshooting.DANGER"); //$NON-NLS-1$


    /**
     * IDs are handed out in the order 0, 1, 2 and so on, shared by all items. The counter is never
     * reset.
     */
    private static int idCounter = 0;
    public static int generateID(){
        final int result = idCounter;
        idCounter++;
        return result;
    }
    /**
     * -1 means no ID has been assigned. generateID is never called automatically, so
     * removeItemWithId only finds items whose ID was set with setId.
     */
    private int id = -1;

    /**
     * @return the type
     */
    public TroubleType getType() {
        return this.type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(final TroubleType type) {
        this.type = type;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the component
     */
    public IComponent getComponent() {
        return this.component;
    }

    /**
     * @param component
     *            the component to set
     */
    public void setComponent(final IComponent component) {
        this.component = component;
    }

    /**
     * @return the domain
     */
    public IDomain getDomain() {
        return this.domain;
    }

    /**
     * @param domain
     *            the domain to set
     */
    public void setDomain(final IDomain domain) {
        this.domain = domain;
    }

    /**
     * @return the id
     */
    public int getId() {
        return this.id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * @return the toolTip
     */
    public String getToolTip() {
        return this.tooltip;
    }

    /**
     * @param toolTip
     *            the toolTip to set
     */
    public void setToolTip(final String toolTip) {
        this.tooltip = toolTip;
    }

    /**
     * @return the kind
     */
    public TroubleKind getKind() {
        return this.kind;
    }

    /**
     * @param kind
     *            the kind to set
     */
    public void setKind(final TroubleKind kind) {
        this.kind = kind;
    }

    /**
     * @return the icon
     */
    public Image getIcon() {
        return this.icon;
    }

    /**
     * @param iconName
     *            the name of the icon to set
     */
    public void setIconPath(final String iconName) {
        // The name is resolved through the style registry when this is called.
        this.icon = AutegStyleRegistry.getIcon(iconName);
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(final Image icon) {
        this.icon = icon;
    }
}
