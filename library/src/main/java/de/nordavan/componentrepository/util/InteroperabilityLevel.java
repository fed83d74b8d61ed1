/*
 * Four levels declared from LEVEL_0 to LEVEL_3; ordinal() follows that order.
 */
package de.nordavan.componentrepository.util;

public enum InteroperabilityLevel {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3;
}
