/*
 * Links arbitrary objects to a condition string of feature names separated by commas or
 * semicolons, and keeps the set of all feature names in use. setMappingCondition validates a
 * condition, then stores, replaces or removes the object's entry and keeps the feature set in
 * step. The lookup methods find an object's entry by equals and split its condition. An object
 * with no entry has the empty condition.
 */
package de.nordavan.model.variants;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;

public class FeatureMapping implements Serializable {
	private static final long serialVersionUID = -1384407107871779226L;
	/**
	 * Matches a comma or semicolon with any whitespace around it, so "a , b;c" splits into a, b
	 * and c.
	 */
	private static final String DELIMITER_PATTERN = "\\s*[,;]\\s*";
	/**
	 * A name must consist entirely of ASCII letters and digits, since matches() checks the whole
	 * string.
	 */
	private static final Pattern FEATURENAME_PATTERN = Pattern.compile("[a-zA-Z0-9]+");

	@XmlElement(name = "feature")
	private Set<String> features;
	@XmlElement(name = "mapping")
	private Set<FeatureMappingEntry> entries;

	public FeatureMapping() {
		features = new HashSet<String>();
		entries = new HashSet<FeatureMappingEntry>();
	}

	public Set<String> getFeatures() {
		return this.features;
	}

	public Set<FeatureMappingEntry> getFeatureMappingEntries() {
		return this.entries;
	}

	public String getConditionString(Object object) {
		// Linear scan; the first entry whose object equals the argument wins.
		for (FeatureMappingEntry mapping : entries) {
			if (mapping.getObject().equals(object)) return mapping.getCondition();
		}
		// No condition found
		return "";
	}

	public Set<String> getConditionFeatures(Object object) {
		String condition = getConditionString(object);
		return parseCondition(condition);
	}

	public boolean checkConditionValidity(String newCondition) {
		// newCondition must be non-null because trim is called on it.
		newCondition = newCondition.trim();
		if (newCondition.isEmpty())
			return true; // Empty condition ist valid; just no assigned feature!

		// Example: "a,,b" and ",a" both yield an empty name and are invalid, while "a," splits to
		// just "a" because split drops trailing empty strings; "a b" fails the name pattern.
		String[] featureNames = newCondition.split(DELIMITER_PATTERN);
		boolean allFeaturesValid = true;
		for (String featureName : featureNames) {
			if (featureName.isEmpty()) {
				allFeaturesValid = false;
				break;
			}
			if (!FEATURENAME_PATTERN.matcher(featureName).matches()) {
				allFeaturesValid = false;
				break;
			}
		}
		return allFeaturesValid;
	}

	/**
	 * Returns an empty set if the value of condition is:
	 *  * empty string
	 *  * not parsable to a suitable set of featues
	 * @param condition
	 */
	private Set<String> parseCondition(String condition) {
		Set<String> conditionFeatures = new HashSet<String>();
		condition = condition.trim();
		if (condition.isEmpty()) return Collections.emptySet();

		if (!checkConditionValidity(condition))
			return Collections.emptySet();

		String[] featureNames = condition.split(DELIMITER_PATTERN);
		for (String featureName : featureNames) {
			conditionFeatures.add(featureName);
		}

		return conditionFeatures;
	}

	public boolean isActive(Object object, String feature) {
		String cond = getConditionString(object);
		// With no condition, the object counts as active for every feature; otherwise the feature
		// must exactly equal one listed name.
		if (cond == null || cond.isEmpty()) return true;
		final String[] sub = cond.trim().split(DELIMITER_PATTERN);
		for (String featureName : sub) {
			if (feature.equals(featureName)) return true;
		}
		return false;
	}

	public boolean setMappingCondition(Object object, String newCondition) {
		if (!checkConditionValidity(newCondition))
			return false;
		Set<String> containedFeatures = parseCondition(newCondition);

		FeatureMappingEntry foundEntry = null;
		for (FeatureMappingEntry mapping : entries) {
			if (mapping.getObject().equals(object)) {
				foundEntry = mapping;
				break;
			}
		}
		// When the object already has an entry, an empty condition removes it and any other
		// condition replaces it. The feature set is then rebuilt from all remaining entries, so
		// names no longer used anywhere drop out.
		if (foundEntry != null) {
			// Object already referenced
			if (newCondition == null || newCondition.trim().isEmpty())
				entries.remove(foundEntry);
			else
				foundEntry.setCondition(newCondition);
			// Rebuild features hash set
			features.clear();
			for (FeatureMappingEntry entry : entries) {
				Set<String> fs = parseCondition(entry.getCondition());
				features.addAll(fs);
			}
			return true;
		}
		// No entry (i.e. no mapping found for object)
		features.addAll(containedFeatures);
		// For a new object an empty condition adds no entry and no features, because
		// parseCondition returned an empty set.
		if (!newCondition.trim().isEmpty())
			entries.add(new FeatureMappingEntry(object, newCondition));
		return true;
	}
}
