package de.dortario.commservices.basis.interfaces;

import java.util.HashMap;

/**
 * Criteria are joined by the literal "AND" with no spaces, e.g. "NUMBER>5ANDNUMBER<9". The map
 * overload tests values, not keys, and neither overload sorts.
 */
public interface IStrainerFramework {

	/**
	 * Strains an <i>Object</i> array via one or more filtered criterials. e.g. "NUMBER>5". The results will not be sorted.
	 * @param objects the objects provided as an <i>Object</i> array which are filtered
	 * @param criterials a set of criterials in one string. Criterials are seperated by "AND': "NUMBER>5ANDNAME=Hans"
	 * @see IStrainerFramework
	 */
	public Object[] filter(Object[] objects, String criterials);
	/**
	 * Strains an <i>HashMap</i> of Objects via one or more filtered criterials. e.g. "NUMBER>5". The results will not be sorted.
	 * @param objects the objects provided as an <i>HashMap<String, Object></i> which are filtered over the content.
	 * @param criterials a set of criterials in one string. Criterials are seperated by "AND': "NUMBER>5ANDNAME=Hans"
	 * @see IStrainerFramework
	 */
	public HashMap<String, Object> filter(HashMap<String, Object> objects, String criterials);
}
