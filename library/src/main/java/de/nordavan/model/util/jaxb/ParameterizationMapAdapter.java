/*
 * Converts a map from names to Byte arrays into a list of parameterization elements for JAXB and
 * back. marshal wraps every map entry in a ParameterizationEntry that carries the name and the
 * bytes as attributes, and unmarshal rebuilds a HashMap keyed by name. Both directions return null
 * for null input.
 */
package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
* EXPLANATION:
*
* The underlying data in the model is a Map of names to arrays of Byte objects.
* This adapter stores it as a list of name/value entries, the bytes being written as a list attribute.
*
*/
public final class ParameterizationMapAdapter extends XmlAdapter<ParameterizationMapAdapter.ParameterizationList, Map<String, Byte[]>> {

       @Override
       public ParameterizationList marshal(Map<String, Byte[]> map) throws Exception {
              if (map == null) {
                     return null;
              }
              List<ParameterizationList.ParameterizationEntry> newList = new ArrayList<>(map.size());
              for (Map.Entry<String, Byte[]> entry : map.entrySet()) {
                     // The Byte array is handed over by reference, so the entry and the map share
                     // it.
                     newList.add(new ParameterizationList.ParameterizationEntry(entry.getKey(), entry.getValue()));
              }
              ParameterizationList newParamList = new ParameterizationList(newList);
              return newParamList;
       }

       @Override
       public Map<String, Byte[]> unmarshal(ParameterizationList paramList) throws Exception {
              if (paramList == null) {
                     return null;
              }            
              // Sized from the entry count; entries with the same name leave only the last one's
              // bytes in the map.
              Map<String, Byte[]> newMap = new HashMap<>(paramList.getList().size());
              for (ParameterizationList.ParameterizationEntry param : paramList.getList()) {
                     newMap.put(param.getName(), param.getValue());
              }
        
              return newMap;
       }
    
    /**
     * Helper class holding the annotated field <code>parameterizationList</code> for JAXB.
     *
     */
    public static class ParameterizationList {
        
       /**
        * Each entry is written as its own parameterization element, in the iteration order of the
        * marshalled map.
        */
       @XmlElement(name = "parameterization")
       private List<ParameterizationEntry> parameterizationList;          

       /**
        * Starts with an empty list so a list read with no elements unmarshals to an empty map
        * instead of failing on a null list.
        */
       @SuppressWarnings("unused")
       private ParameterizationList() {
        //Used by JAXB only
           parameterizationList = new ArrayList<ParameterizationEntry>();
       }
        
       public ParameterizationList(List<ParameterizationEntry> parameterizationList) {
              this.parameterizationList = parameterizationList;
       }
        
       public List<ParameterizationEntry> getList() {
           return parameterizationList;
        }
        
        public static class ParameterizationEntry {
        
           @XmlAttribute(name = "name")
           private String name;
           /**
            * With XmlList the array is written as one whitespace-separated attribute, so the bytes
            * 1, -2 and 127 become the value 1 -2 127; each item must fit a signed byte, from -128
            * to 127.
            */
           @XmlAttribute(name = "value")
           @XmlList
           private Byte[] value; 
            
           @SuppressWarnings("unused")
           private ParameterizationEntry() {
            //Used by JAXB only
           }
           
           public ParameterizationEntry(String name, Byte[] value) {
              this.name = name;
              this.value = value;
           }
              
           public String getName() {
            return this.name;
           }
           
           public Byte[] getValue() {
            return this.value;
           }            
        }         
    }
}
