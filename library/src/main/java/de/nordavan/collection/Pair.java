package de.nordavan.collection;

/**
 * Two values, a left and a right one, that can be replaced one by one.
 */
public class Pair<L, R> {

	private L left;

	private R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return this.left;
	}

	public void setLeft(L left) {
		this.left = left;
	}

	public R getRight() {
		return this.right;
	}

	public void setRight(R right) {
		this.right = right;
	}

}
