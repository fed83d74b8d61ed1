package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * This class serves as instanciation for a given datapoint of a given functional profile. This will be used for
 * connection the datapoints that are part of the input and output lists of functional profile instances.
 */
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignOutputDatapointInstance")
public class OutputDatapointInstance extends DatapointInstance implements Serializable
{

	private static final long serialVersionUID = 3990808298888585787L;

	/**
     * empty default constructor needed for XMLization
     */
    @SuppressWarnings("unused")
	private OutputDatapointInstance()
    {
        super();
    }

    /**
     * Constructor for datapoint instance
     * 
     * @param datapoint Datapoint which is instantiated
     */
    public OutputDatapointInstance( Datapoint datapoint )
    {
        super( datapoint );
    }

    /**
     * Prints a summary of the DatapointInstance (i.e. all bindings) Usable for debugging.
     * 
     * See also {@link java.lang.Object#toString()}
     * 
     * @return string described above.
     */
    @Override
    public String toString()
    {
        // The header with the binding count is always printed. The brace list appears only when at
        // least one binding exists.
        int size = this.bindings.size();
        String s = "";
        s += "(" + this.datapoint.getNumber() + ")" + "  " + this.datapoint.getName() + " has " + size + "\n";
        if ( 0 < size )
        {
            s += "\t\tbindings with {";
            for ( Binding binding : this.bindings )
            {
                FunctionalProfileInstance fpi = binding.getInputDatapointInstance().getFunctionalProfileInstance();
                // Entries are appended without a separator. "Code" is the partner instance's
                // hashCode, which tells apart instances with equal names.
                s += fpi.getFunctionalProfile().getName() + "|" + "FBCombination:" + fpi.getFBCombination() + "|"
                        + "Name: " + fpi.getLocalName() + "|" + "Code: " + fpi.hashCode();
            }
            s += "}" + "\n";
            return s;
        }

        return s;
    }
}
