package de.nordavan.eclipsegui.editor.common.model.memento;

import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.model.detaileddesign.DeviceInstance;

import java.util.List;

/**
 * Public fields with no logic. Values are stored exactly as assigned.
 */
public class ComponentMemento {
    /**
     * a device instances that contains all data of a device instance in the
     * detailed design
     */
    public DeviceInstance deviceInstance;
    /**
     * a object that contains all connections of a device instance in the
     * detailed design
     */
    @SuppressWarnings("rawtypes")
    public List<AConnection> Connections;
}
