/*
 * Pairs one metric kind with a numeric value and the IndividualValues it belongs to. printValue
 * turns the number into display text depending on the kind. isDisposed answers from the parent
 * rather than from state held here.
 */
package de.nordavan.detaileddesigngenerator;

import java.text.DecimalFormat;

public class IndividualValue {

	// ----------------------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------------------

	public static enum Type {
		INTEROP, COSTS, DEVICES, MANUFACTORES
	}

	private Type type;
	private Number value;
	private IndividualValues parent;

	// ----------------------------------------------------------------------------
	// Getter/Setters
	// ----------------------------------------------------------------------------

	public Type getType() {
		return type;
	}

	public Number getValue() {
		return value;
	}

	public IndividualValue(Type type, Number value, IndividualValues parent) {
		this.type = type;
		this.value = value;
		this.parent = parent;
	}

	// ----------------------------------------------------------------------------
	// Logic
	// ----------------------------------------------------------------------------

	public String printValue() {
		String result = "";
		
		// A null type makes this switch throw NullPointerException.
		switch (type) {
		case INTEROP:
			// One decimal plus a percent sign, e.g. 45.67 gives "45.7%"; DecimalFormat uses the
			// default locale, so the separator may be a comma.
			DecimalFormat df0 = new DecimalFormat("0.0");
			result = df0.format(value.doubleValue()) + "%";
			break;
		case COSTS:
			// Two decimals plus a euro sign, e.g. 12.5 gives "12.50€".
			DecimalFormat df1 = new DecimalFormat("0.00");
			result = df1.format(value.doubleValue()) + "€";
			break;
		case DEVICES:
			DecimalFormat df2 = new DecimalFormat("0");
			// longValue drops any fraction before formatting, so 3.9 shows as "3".
			result = df2.format(value.longValue());
			break;
		case MANUFACTORES:
			DecimalFormat df3 = new DecimalFormat("0");
			result = df3.format(value.longValue());
			break;
		// Every current constant has a case, so this branch only keeps the empty result.
		default:
			break;
		}

		return result;
	}

	public IndividualValues getParent() {
		return parent;
	}

	public boolean isDisposed() {
		// A value built with a null parent throws NullPointerException here.
		return getParent().isDisposed();
	}
}
