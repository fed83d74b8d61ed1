/*
 * Keeps the shared, ordered list of trouble items shown in the troubleshooting table, and tells
 * registered change listeners after each change. Callers append items and remove them by object,
 * id, domain, component, or kind plus domain; each of these methods ends with updateListener. The
 * instance also observes the workbench model and empties the list when a project is closed. The
 * two static arrays describe the table columns index by index.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.IComponent;
import de.nordavan.eclipsegui.editor.common.model.IDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;

public class TroubleshootingProvider implements IAutegObserver {

    /*
     * The shared instance of the TroubleshootingProvider
     */
    private static TroubleshootingProvider INSTANCE;

    /**
     * Column titles in display order: the narrow "!" column, then type, component, description and
     * domain.
     */
    public static String[] troubleItemPropertys = { "!", Messages.TroubleshootingProvider_troubleItemPropertysType, //$NON-NLS-1$
            Messages.TroubleshootingProvider_troubleItemPropertysComponent,
            Messages.TroubleshootingProvider_troubleItemPropertysDescription,
            Messages.TroubleshootingProvider_troubleItemPropertysDomain };

    /**
     * One layout per title above, matched by index: widths 16, 90, 220, 400 and 220 pixels; only
     * the first two add trim, and only the 400-pixel description column is resizable.
     */
    public static ColumnLayoutData[] columnLayouts = { new ColumnPixelData(16,
            false, true), new ColumnPixelData(90, false, true),
            new ColumnPixelData(220, false), new ColumnPixelData(400, true),
            new ColumnPixelData(220, false) };

    /**
     * Lazily creates the shared instance on first call; synchronized, so two threads calling at
     * once get the same object.
     */
    public synchronized static TroubleshootingProvider getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TroubleshootingProvider();
        }
        return INSTANCE;
    }

    /**
     * Live list returned by getTroubleItems; its insertion order is the order getElements hands to
     * the viewer.
     */
    private LinkedList<TroubleItem> troubleItems;

    /**
     * Duplicates are kept, so a listener added twice is called twice and needs two removals.
     */
    private List<ITroubleshootingChangeListener> changeListener = new ArrayList<ITroubleshootingChangeListener>();

    public TroubleshootingProvider() {
        this.troubleItems = new LinkedList<TroubleItem>();
        AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);
    }

    /**
     * @return the troubleItems
     */
    public LinkedList<TroubleItem> getTroubleItems() {
        return this.troubleItems;
    }

    /**
     * @param troubleItems the troubleItems to set
     */
    public void setTroubleItems(final LinkedList<TroubleItem> troubleItems) {
        this.troubleItems = troubleItems;
    }

    public void addTroubleItem(final TroubleItem item) {
        this.troubleItems.addLast(item);
        this.updateListener();
    }

    public void removeTroubleItem(final TroubleItem item) {
        this.troubleItems.remove(item);
        this.updateListener();
    }

    /**
     * @return the troubleItemPropertys
     */
    public static String[] getTroubleItemPropertys() {
        return TroubleshootingProvider.troubleItemPropertys;
    }

    public void addChangeListener(final ITroubleshootingChangeListener provider) {
        this.changeListener.add(provider);

    }

    public void removeChangeListener(final ITroubleshootingChangeListener provider) {
        this.changeListener.remove(provider);
    }

    /**
     * Calls update on each listener in registration order; a listener must not add or remove
     * listeners inside update, or the iterator throws ConcurrentModificationException.
     */
    public void updateListener() {
        for (final Iterator<ITroubleshootingChangeListener> iter = this.changeListener
                .iterator(); iter.hasNext();) {
            final ITroubleshootingChangeListener provider = iter.next();
            provider.update();

        }

    }

    /**
     * Removes only PROBLEM items whose domain name equals the given domain's name; Objects.equals
     * also matches two null names. Every PROBLEM item must carry a domain, because its getName is
     * called.
     */
    public void removeProblemItemsOfDomain(final AbstractDiagramDomain domain) {
        final ArrayList<TroubleItem> deleteItems = new ArrayList<TroubleItem>();
        for (final TroubleItem item : this.troubleItems) {
            if (item.getKind() == TroubleItem.TroubleKind.PROBLEM) {
                if (Objects.equals(item.getDomain().getName(), domain.getName())) {
                    deleteItems.add(item);
                }
            }
        }
        this.troubleItems.removeAll(deleteItems);
        this.updateListener();
    }

    /**
     * Same as removeProblemItemsOfDomain, matching on NAME_PROPERTY; every PROBLEM item needs a
     * component here.
     */
    public void removeProblemItemsOfComponent(final AbstractComponent component) {
        final ArrayList<TroubleItem> deleteItems = new ArrayList<TroubleItem>();
        for (final TroubleItem item : this.troubleItems) {
            if (item.getKind() == TroubleItem.TroubleKind.PROBLEM) {
                if (Objects.equals(item.getComponent().getPropertyValue(
                        AbstractComponent.NAME_PROPERTY), component
                        .getPropertyValue(AbstractComponent.NAME_PROPERTY))) {
                    deleteItems.add(item);
                }
            }
        }

        this.troubleItems.removeAll(deleteItems);
        this.updateListener();
    }

    /**
     * Matches by object identity and ignores the kind, so problems and messages of exactly this
     * domain are both removed.
     */
    public void removeItemsOfDomain(final IDomain domain) {
        final ArrayList<TroubleItem> deleteItems = new ArrayList<TroubleItem>();
        for (final TroubleItem item : this.troubleItems) {
            if (item.getDomain() == domain) {
                deleteItems.add(item);
            }
        }

        this.troubleItems.removeAll(deleteItems);
        this.updateListener();
    }

    /**
     * Matches items of any kind by component NAME_PROPERTY; items without a component are skipped
     * and stay.
     */
    public void removeItemsOfComponent(final IComponent component) {
        final ArrayList<TroubleItem> deleteItems = new ArrayList<TroubleItem>();
        for (final TroubleItem item : this.troubleItems) {
            if (item.getComponent() != null) {
                if (Objects.equals(item.getComponent().getPropertyValue(
                        AbstractComponent.NAME_PROPERTY), component
                        .getPropertyValue(AbstractComponent.NAME_PROPERTY))) {
                    deleteItems.add(item);
                }
            }
        }
        this.troubleItems.removeAll(deleteItems);
        this.updateListener();
    }

    /**
     * Keeps the last match when ids repeat: with items of ids 3, 5, 3 and id 3, only the third
     * item is removed. Listeners are told only when a match was found.
     */
    public void removeItemWithId(final int id) {
        TroubleItem delteItem = null;
        for (final TroubleItem item : this.troubleItems) {
            if (item.getId() == id) {
                delteItem = item;
            }
        }
        if (delteItem != null) {
            this.troubleItems.remove(delteItem);
            this.updateListener();
        }
    }

    /**
     * Removes the given TroubleItem <code>item</code> from the
     * troubleItem list.
     * @param item the item to remove
     */
    public void removeItem(final TroubleItem item) {
        this.troubleItems.remove(item);
        this.updateListener();
    }

    /**
     * Removes all Items from TroubleItemProvider
     */
    public void removeAllItems() {
        this.troubleItems.clear();
        this.updateListener();
    }


    /**
     * Compares kind and domain with equals, so each item must have a non-null kind and domain.
     */
    public void removeItemsOfKind(final TroubleItem.TroubleKind kind, final AbstractDiagramDomain domain) {
        final ArrayList<TroubleItem> delteItem = new ArrayList<TroubleItem>();
        for (final TroubleItem item : this.troubleItems) {
            if (item.getKind().equals(kind) && item.getDomain().equals(domain)) {
                delteItem.add(item);
            }
        }
        this.troubleItems.removeAll(delteItem);
        this.updateListener();
    }

    @Override
    public void handleGeneralEvent(final GeneralEvent event) {
        final GeneralEvent castedEvent = event;
        // Clears only for an event of type PROJECT_CLOSED; PROJECT_LOADED events never clear.
        if (!castedEvent.getEventType().equals(EventTypes.PROJECT_LOADED)
                && castedEvent.getEventType().equals(EventTypes.PROJECT_CLOSED)) {
            this.removeAllItems();
        }
    }

}
