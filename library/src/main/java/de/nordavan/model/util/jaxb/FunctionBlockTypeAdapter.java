/*
 * Converts function block types to and from their names for JAXB, turning names back into types
 * through a FunctionBlockLibrary when reading.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class FunctionBlockTypeAdapter
        extends
        XmlAdapter<String, FunctionBlockType> {

    private FunctionBlockLibrary functionBlockLibrary;

    public FunctionBlockTypeAdapter(final FunctionBlockLibrary fbLib) {
        this.functionBlockLibrary = fbLib;
    }

    /**
     * Leaves the library unset; marshal does not use it, but unmarshal dereferences it, so this
     * form suits writing only.
     */
    public FunctionBlockTypeAdapter() {
    }

    @Override
    public synchronized String marshal(final FunctionBlockType fbType) throws Exception {
        if (fbType == null) {
            // A null type is written as this fixed string rather than omitted.
            return "???";
        }
        return fbType.getName();

    }

    @Override
    public synchronized FunctionBlockType unmarshal(final String fbTypeName) throws Exception {
        final FunctionBlockType fbType = functionBlockLibrary.getFunctionBlockType(fbTypeName);
        // An unknown name is only printed to standard output; null is returned and reading
        // continues.
        if (fbType == null) {
            System.out.println("Unknown function block type: " + fbTypeName);
        }
        return fbType;
    }

}
