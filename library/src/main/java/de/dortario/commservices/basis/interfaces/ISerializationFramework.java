package de.dortario.commservices.basis.interfaces;

import de.dortario.commservices.basis.persistence.interfaces.Serializer;

/**
 * deserializeObject takes no Serializer, so the byte array alone must determine how it is decoded.
 */
public interface ISerializationFramework {

	/**
	 * Serializes a POJO object into a byte[].
	 * @param object the object as an <i>Object</i>
	 * @param serializer the type of the serializer
	 * @return the serialized object in byte[]
	 */
	public byte[] serializeObject(Object object, Serializer serializer);
	/**
	 * Deserializes a byte[] back into an object.
	 * @param bytestream the serialized object in byte[]
	 * @return the deserialized object
	 */
	public Object deserializeObject(byte[] bytestream);
}
