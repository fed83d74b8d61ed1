package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Proxy class as reference for a function block instance
 * <p>
 * <em>AD: Abstract Design Functional Profile Reference</em>
 *
 */
@XmlRootElement (name="functionblockref")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent ("boad:AbstractDesignFunctionalProfileReference")
public class FunctionBlockReference
	extends FunctionBlock
	implements Serializable
{
	private static final long serialVersionUID = -4372264781007255447L;
	
	/** Reference to referent */
	@XmlAttribute (name="referent")
	@XmlIDREF
	@OwlProperty ("bodd:refers")
	private FunctionBlockInstance referent;
	
	/**
	 * Private Constructor
	 * <p>
	 * Private because of JAXB!
	 */
	@SuppressWarnings("unused")
	private FunctionBlockReference()
	{
		super();
	}
	
	/**
	 * Constructor for function block which defines the referenced function block interface
	 * 
	 * @param name Name of reference
	 * @param fbType Function block type of referenced function block
	 */
	public FunctionBlockReference (String name, FunctionBlockType fbType)
	{
		super (name, fbType);
		// Defines only the interface; hasReferent stays false until setReferent is called.
		this.referent = null;
	}
	
	/**
	 * Constructor for reference of existing function block
	 * 
	 * @param name Name of reference
	 * @param referent Referenced function block
	 */
	public FunctionBlockReference (String name, FunctionBlockInstance referent)
	{
		// The referent must not be null. Taking its type keeps the reference consistent with the
		// identity check in setReferent.
		super (name, referent.getType());
		this.referent = referent;
	}
	
	/**
	 * Copy Constructor
	 * 
	 * @param name Name of new reference
	 * @param origReference Original reference
	 */
	public FunctionBlockReference (String name, FunctionBlockReference origReference)
	{
		super (name, origReference.getType());
		// The copy shares the same referent object rather than a copy of it.
		this.referent = origReference.referent;
	}
	
	@Override
	public boolean isReference ()
	{
		return true;
	}
	
	/**
	 * Get if reference has a referent
	 * 
	 * @return True, if reference has a referent, false otherwise
	 */
	public boolean hasReferent ()
	{
		if (referent != null)
			return true;
		return false;
	}
	
	/**
	 * Get string representation of current function block reference
	 * @return String representation
	 */
	@Override
	public String toString ()
	{
		// Example: "PumpRef( --> Pump@Heating)", or "PumpRef( --> ???)" without a referent.
		String globalReferentName = "???";
		if (referent != null)
		{
			globalReferentName = referent.getName();
			if (referent.getAbstractDesignTemplate() != null) 
				globalReferentName += ("@" + referent.getAbstractDesignTemplate().getName());
		}
		return this.name + "( --> " + globalReferentName + ")";
	}
	
	/**
	 * Get the referenced function block instance
	 * @return Referenced function block instance
	 */
	public FunctionBlockInstance getReferent ()
	{
		return this.referent;
	}
	
	/**
	 * Change the referenced function block of the reference
	 * @param newReferent Referenced function block
	 * @throws IllegalArgumentException Type of referenced function block does not match type of reference
	 */
	public void setReferent (FunctionBlockInstance newReferent)
	{
		// Types of reference have to match
		if (newReferent != null && newReferent.getType() != this.getType())
			throw new IllegalArgumentException
			("Type of reference and referenced FBI have to be equal.");
		// Types are compared by identity. A null argument clears the referent and is always
		// accepted.
		this.referent = newReferent;
	}
	
	/**
	 * Get the platform which is assigned to the referenced function block (may be null)
	 * <p>
	 * Will return <code>null</code>, if {@link #getReferent()} returns <code>null</code>.
	 * 
	 * @return Platform, which is assigned to the referenced function block
	 */
	@Override
	public String getRequestedPlatform ()
	{
		// Delegates to the referent, so every reference to the same instance reports the same
		// platform.
		return (this.referent != null ? this.referent.getRequestedPlatform() : null);
	}
	
	/**
	 * Set the platform which should be assigned to the referenced function block (may be null)
	 * <p>
	 * Does nothing, if {@link #getReferent()} returns <code>null</code>.
	 * 
	 * @param platform Platform, which should be assigned to the referenced function block
	 */
	@Override
	public void setRequestedPlatform (String platform)
	{
		// Writes to the referent itself, which changes the value for the instance and for all
		// references to it.
		if (this.referent != null)
			this.referent.setRequestedPlatform (platform);
	}
	
	/**
	 * Get the search method for the physical device responsible for this function block instance.
	 * <p>
	 * May return <code>null</code>, or if {@link #getReferent()} returns <code>null</code>.
	 * 
	 * @return The base device search object, may be <code>null</code>
	 */
	@Override
	public CRSearch getBaseDeviceSearch()
	{
		return (this.referent != null ? this.referent.getBaseDeviceSearch() : null);
	}
	
	/**
	 * This method should not be called.
	 * <p>
	 * It will throw an {@link UnsupportedOperationException} on every call.
	 * 
	 * @param baseDeviceSearch ignored
	 */
	@Override
	public void setBaseDeviceSearch (CRSearch baseDeviceSearch)
	{
		// The device search can only be set on the FunctionBlockInstance.
		throw new UnsupportedOperationException ();
	}
	
	/*
	 * XML specific stuff
	 */
	
	@Override
	protected void afterUnmarshal (Unmarshaller u, Object parent)
	{
		// No extra work; the referent is resolved through its ID reference.
		super.afterUnmarshal (u, parent);
	}
}
