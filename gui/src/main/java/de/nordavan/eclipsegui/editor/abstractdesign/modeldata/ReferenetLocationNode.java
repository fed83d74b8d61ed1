package de.nordavan.eclipsegui.editor.abstractdesign.modeldata;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;

/**
 * Diese Klasse dient als Wrapper fuer einen Knoten aus Vorlageninstanz und Funktionsblockinstanz.
 * Sie liefert ein eindeutiges Vergleichsmodell, "getTemplateInstance" und "getFunctionBlockInstance"
 * zum Extrahieren der gespeicherten Objekte.
 *
 */
public class ReferenetLocationNode implements Comparable<ReferenetLocationNode>{
	/**
	 * die Vorlage fuer diese Instanz
	 */
	private AbstractDesignTemplateInstance template;
	/**
	 * die zugehoerige Funktionsblockinstanz
	 */
	private FunctionBlockInstance fbInstance;
	
	/**
	 * Konstruktor zum Erzeugen eines Wrappers fuer modellgetriebenen Modellzugriff
	 * @param template Vorlage fuer die folgende Instanz
	 * @param fb zugeordneter Funktionsblock
	 */
	public ReferenetLocationNode(AbstractDesignTemplateInstance template, FunctionBlockInstance fb){
		// Both parts must be non-null, so equals, hashCode and compareTo can dereference them
		// without checks.
		if(template == null || fb == null ){
			throw new IllegalArgumentException();
		} else {
			this.template = template;
			this.fbInstance = fb;
		}
	}
	
	/**
	 * Accessor fuer die gekapselte Vorlageninstanz
	 * @return Vorlageninstanz dieses Objektes
	 */
	public AbstractDesignTemplateInstance getTemplateInstance(){
		return template;
	}
	
	/**
	 * Accessor fuer den Funktionsblock
	 * @return Instanz des gekapselten Funktionsblock
	 */
	public FunctionBlockInstance getFunctionBlockInstance(){
		return fbInstance;
	}
	
	/**
	 * Custom Equals-Methode zum Anpassen der Modellobjekte auf diese Darstellung
	 * @param obj zu vergleichendes Objekt
	 * @return true wenn identisch, sonst false
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof ReferenetLocationNode){
			FunctionBlockInstance fb = ((ReferenetLocationNode)obj).fbInstance;
			AbstractDesignTemplateInstance template = ((ReferenetLocationNode)obj).template;
			// Equality needs both the function block and the template to be equal, which matches
			// the fields combined in hashCode.
			if(fbInstance.equals(fb) && this.template.equals(template)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode(){
		// For example, template hash 2 and block hash 5 give 31*2+5 = 67.
		return 31 * template.hashCode() + fbInstance.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(ReferenetLocationNode o) {
		// Nodes sort by template first, compared as "templateName@locationName", then by function
		// block name.
		if(!template.equals(o.template)){
			String thisID = template.getTemplate().getName() + "@" + template.getLocation().getName(); //$NON-NLS-1$
			String otherID = o.template.getTemplate().getName() + "@" + o.template.getLocation().getName(); //$NON-NLS-1$
			return thisID.compareTo(otherID);
		} else {
			return fbInstance.getName().compareTo(o.fbInstance.getName());
		}
		
	}
}
