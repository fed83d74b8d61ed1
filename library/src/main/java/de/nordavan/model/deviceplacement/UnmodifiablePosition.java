package de.nordavan.model.deviceplacement;

/**
 * Represents a position, which can not be modified (read only). Calls to set* throw an UnsupportedOperationException.
 */
public class UnmodifiablePosition extends Position {

	/**
	 * The default serial version uid.
	 */
	private static final long serialVersionUID = 4051878629620063228L;

	/**
	 * The coordinates can only be given here. The setters are final so that subclasses cannot make
	 * the position mutable again.
	 */
	public UnmodifiablePosition(double x, double y, double z) {
		super(x, y, z);
	}

	@Override
	public final void setLocation(double x, double y, double z) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setX(double x) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setY(double y) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setZ(double z) {
		throw new UnsupportedOperationException();
	}

}
