/*
 * Maps each serializer kind to a one-byte code, and maps a code back to its kind.
 */
package de.dortario.commservices.basis.persistence.interfaces;

public enum Serializer {
	NONE(-1),
	OBJECT(0),
	JAXB(1),
	XSTREAM(2),
	KRYO(3),
	JAXB_BASONT(4);

	private final byte type;

	Serializer(int type) {
		this.type = (byte) type;
	}

	public byte type() {
		return type;
	}

	public static Serializer getSerializer(byte type) {
		switch (type) {
		case 0:
			return OBJECT;
		case 1:
			return JAXB;
		case 2:
			return XSTREAM;
		case 3:
			return KRYO;
		case 4:
			return JAXB_BASONT;
		// Any code outside 0 to 4, including NONE's own -1, falls through to NONE.
		default:
			return NONE;
		}
	}
	
}
