/*
 * Violation sorts in this declaration order, ERROR first, INFORMATION last.
 */
package de.nordavan.verification.verificator;

public enum ViolationSeverity
{
	ERROR,
	WARNING,
	INFORMATION
}
