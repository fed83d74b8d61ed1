/*
 * A pair whose two sides share one type, which lets invert swap them in place.
 */
package de.nordavan.collection;

public class SymmetricPair<T> extends Pair<T,T> {

	public SymmetricPair(T left, T right) {
		super(left, right);
	}
	
	public void invert() {
		T left = this.getLeft();
		this.setLeft(this.getRight());
		this.setRight(left);
	}

}
