/*
 * Converts a nested map of sender device to receiver device to connection quality into a flat list
 * of entries for XML, and back again. marshal emits one entry per inner pair, and unmarshal
 * regroups the entries by sender. Devices are written as XmlIDREF attributes, so
 * RealDeviceInstance needs an XmlID property and the referenced devices must appear in the same
 * document.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.deviceplacement.RealDeviceInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public final class ConnectionTableJAXBadapter
        extends
        XmlAdapter<ConnectionTableJAXBadapter.ConnectionTableList, HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>>> {

  ConnectionTableList x; // dummy - do not use

  @Override
  public ConnectionTableList marshal(
          HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> matrix) throws Exception {
    // For example, {A:{B:0.8, C:0.5}} becomes the entries (A,B,0.8) and (A,C,0.5); a sender whose
    // inner map is empty produces no entry, so it does not come back after unmarshalling.
    ArrayList<ConnectionTableList.ConnectionTableEntry> res = new ArrayList<ConnectionTableList.ConnectionTableEntry>();
    for (Map.Entry<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> entry1 : matrix
            .entrySet()) {
      for (Map.Entry<RealDeviceInstance, Double> entry2 : entry1.getValue().entrySet()) {
        ConnectionTableList.ConnectionTableEntry listentry = new ConnectionTableList.ConnectionTableEntry(
                entry1.getKey(), entry2.getKey(), entry2.getValue());
        res.add(listentry);
      }
    }
    return new ConnectionTableList(res);
  }

  @Override
  public HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> unmarshal(
          ConnectionTableList list) throws Exception {
    HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> connectionMatrix = new HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>>();
    for (ConnectionTableList.ConnectionTableEntry listentry : list.getList()) {
      // Each sender's row is created on its first entry and reused after that; if a (sender,
      // receiver) pair appears twice, the later quality overwrites the earlier one.
      HashMap<RealDeviceInstance, Double> devicerow = connectionMatrix.get(listentry.sender);
      if (devicerow == null) {
        devicerow = new HashMap<RealDeviceInstance, Double>();
        connectionMatrix.put(listentry.sender, devicerow);
      }
      devicerow.put(listentry.receiver, listentry.connectionQuality);
    }
    return connectionMatrix;
  }

  public static class ConnectionTableList {

    /**
     * The no-argument constructor used when reading XML starts with an empty list, so getList
     * returns an empty list rather than null when no entries are added.
     */
    private ConnectionTableList() {
      entries = new ArrayList<ConnectionTableEntry>();
    }

    public ConnectionTableList(ArrayList<ConnectionTableEntry> entries) {
      this.entries = entries;
    }

    public ArrayList<ConnectionTableEntry> getList() {
      return entries;
    }

    /**
     * Each entry is written as a repeated "entry" element directly inside the list element.
     */
    @XmlElement(name = "entry")
    private ArrayList<ConnectionTableEntry> entries;

    @XmlType(name = "connectiontableentry")
    public static class ConnectionTableEntry {

      private ConnectionTableEntry() {
      }

      public ConnectionTableEntry(RealDeviceInstance sender, RealDeviceInstance receiver,
              double connectionQuality) {
        this.sender = sender;
        this.receiver = receiver;
        this.connectionQuality = connectionQuality;
      }

      /**
       * Written as the ID of the referenced device, not as a nested copy of it.
       */
      @XmlAttribute(name = "sender")
      @XmlIDREF
      RealDeviceInstance sender;
      @XmlAttribute(name = "receiver")
      @XmlIDREF
      RealDeviceInstance receiver;
      /**
       * A primitive double, so an entry read without a quality attribute keeps 0.0.
       */
      @XmlAttribute(name = "quality")
      double connectionQuality;
    }
  }
}
