package de.nordavan.model.util.jaxb;

/**
 * interface for CustomIDResolverErrorListeners
 * 
 * use the addCustomIDResolverErrorListener method on the CustomIDResolver to add any number of listeners
 *
 */
public interface CustomIDResolverErrorListener {

    /**
     * called if there is an unresolvedReference, that means an ID can not be found in the class structure.
     * @param id
     * @param targetType
     */
    public void unresolvedReference(String id, Class targetType);

    /**
     * called if there is an multiBinding e.g. there is an object with exactly this id.
     * If there is a object with the id it will be overwritten!
     * @param id
     * @param oldObject
     * @param newObject
     */
    public void multiBinding(String id, Object oldObject, Object newObject);

}
