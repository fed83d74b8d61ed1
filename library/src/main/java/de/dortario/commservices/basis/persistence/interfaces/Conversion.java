package de.dortario.commservices.basis.persistence.interfaces;

import java.io.IOException;

/**
 * restoreObjFromByteArray must reverse convertObjToByteArray. A ClassNotFoundException means the
 * stored type cannot be loaded by the reading side.
 */
public interface Conversion {

	/**
	 * Converts an object to a byte array for the purpose of saving it to a database
	 * @param object the object to convert
	 * @return the byte array
	 * @throws IOException
	 */
	public byte[] convertObjToByteArray(Object object) throws IOException;
	
	/**
	 * Converts a byte array to the original object
	 * @param bFile the byte array
	 * @return the object
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public Object restoreObjFromByteArray(byte[] bFile) throws ClassNotFoundException, IOException;
}
