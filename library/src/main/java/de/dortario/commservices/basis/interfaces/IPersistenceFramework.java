package de.dortario.commservices.basis.interfaces;

import de.dortario.commservices.basis.persistence.interfaces.Serializer;

import java.util.HashMap;

/**
 * Keys are the unified keys of IBasisFramework. readObject gets no Serializer, so the format must
 * be recoverable from what is stored under the key.
 */
public interface IPersistenceFramework {
	
	/**
	 * Persists an object in a database or some kind of persistence storage
	 * @param key the unified location and identifier of the object
	 * @param data the object itself
	 * @param serializer enum which serializer of a preferred generated framework will be used for serialization
	 */
	public void persistObject(String key, Object data, Serializer serializer);
	/**
	 * Reads a persisted object from the underlying persistence storage 
	 * @param key the key identifying the object
	 * @return the read object
	 */
	public Object readObject(String key);
	/**
	 * Removes a persisted object from the persistence storage
	 * @param key the key identifying the object and its location
	 */
	public void removeObject(String key);
	/**
	 * Returns all persisted objects in a <i>HashMap</i>. 
	 */
	public HashMap<String, Object> getPersistedObjects(Serializer serializer);
}
