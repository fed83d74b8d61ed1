package de.nordavan.collection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Inverting a symmetric pair swaps its sides in place.
 */
public class SymmetricPairTest {

	@Test
	public void invertSwapsSides() {
		SymmetricPair<String> pair = new SymmetricPair<String>("left", "right");
		pair.invert();
		assertEquals("right", pair.getLeft());
		assertEquals("left", pair.getRight());
	}
}
