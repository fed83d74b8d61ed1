package de.nordavan.model.deviceplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Rules of {@link Position} beyond those in its own test: read-only and modifiable positions of
 * the same coordinates are one value, whatever the sign of a zero, and angles of parallel vectors
 * stay defined.
 */
public class PositionRulesTest {

	@Test
	public void readOnlyAndModifiablePositionsOfOneValueAreEqual() {
		Position read = new Position(1.0, 0.0, 0.0);
		assertEquals(Position.eX, read);
		assertEquals(read, Position.eX);
		assertEquals(Position.eX.hashCode(), read.hashCode());
		assertEquals(Position.ZERO, Position.ZERO.negate());
		assertEquals(Position.ZERO.hashCode(), Position.ZERO.negate().hashCode());

		// A copy of a constant can be moved; the read-only view of a position can not.
		Position copy = Position.eX.clone();
		copy.setX(2.0);
		assertEquals(1.0, Position.eX.getX(), 0.0);
		Position view = Position.unmodifiablePosition(copy);
		assertNotSame(copy, view);
		assertEquals(copy, view);
		try {
			view.setLocation(0.0, 0.0, 0.0);
			fail("A read-only position was changed");
		} catch (UnsupportedOperationException e) {
			// expected
		}
	}

	@Test
	public void angleOfParallelVectorsIsZeroDespiteRounding() {
		// |ONE|² rounds below 3, so the cosine rounds above 1.
		assertEquals(0.0, Position.ONE.angle(Position.ONE), 0.0);
		assertEquals(Math.PI, Position.ONE.angle(Position.ONE.scalarMult(-2.0)), 0.0);
	}
}
