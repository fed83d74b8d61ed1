/*
 * Stand-in for org.eclipse.jface.util.Assert, which GEF and Draw2D 3.2 call and which today's JFace
 * no longer has: the four methods they call, handed on to org.eclipse.core.runtime.Assert.
 */
package org.eclipse.jface.util;

/**
 * Checks of arguments and states; a failed check throws
 * org.eclipse.core.runtime.AssertionFailedException.
 */
public final class Assert {

	private Assert() {
	}

	/**
	 * Fails if the object is null.
	 * 
	 * @param object
	 *          the object to check
	 */
	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	/**
	 * Fails with the message if the object is null.
	 * 
	 * @param object
	 *          the object to check
	 * @param message
	 *          the text of the failure
	 */
	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	/**
	 * Fails if the expression is false.
	 * 
	 * @param expression
	 *          the checked expression
	 * @return true
	 */
	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	/**
	 * Fails with the message if the expression is false.
	 * 
	 * @param expression
	 *          the checked expression
	 * @param message
	 *          the text of the failure
	 * @return true
	 */
	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
