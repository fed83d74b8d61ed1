/*
 * Stand-in for the search engine of the component repository server, which is not in this tree:
 * turns a CRSearch (a concept with property masks and nested searches) into a SPARQL query over
 * the device data set, with the variables kept in the project's SearchVarContainer.
 */
package de.nordavan.componentrepository.server;

import de.nordavan.componentrepository.SearchVarContainer;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty.LogicalOperator;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.NumericalProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleCRSearchProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.hp.hpl.jena.sparql.util.FmtUtils;

/**
 * Builds the SELECT query of a search. Each searched concept gets a variable (x001, x002, ...);
 * the selected variables are the columns of the result.
 */
public class SearchQuery {

	private final SearchVarContainer vars = new SearchVarContainer();
	private final StringBuilder where = new StringBuilder();
	private int helper = 0;

	/**
	 * @param search the search to translate
	 */
	public SearchQuery(CRSearch search) {
		addSearch(search, vars.getVariable());
	}

	/**
	 * @return the variables, the concept each stands for, and the query text
	 */
	public SearchVarContainer getVariables() {
		return vars;
	}

	/**
	 * @return the SELECT query (without prefixes)
	 */
	public String getQuery() {
		StringBuilder q = new StringBuilder("SELECT DISTINCT");
		for (String var : vars.selectVariables) {
			q.append(" ?").append(var);
		}
		return q.append(" WHERE {\n").append(where).append("} ORDER BY ?").append(vars.selectVariables.get(0)).toString();
	}

	private void addSearch(CRSearch search, String var) {
		vars.selectVariables.add(var);
		vars.variablesToURIs.put(var, search.getURI());
		where.append("?").append(var).append(" rdf:type/rdfs:subClassOf* ").append(iri(search.getURI())).append(" .\n");
		for (PropertyMask mask : search.getProperties()) {
			if (mask != null && mask.hasInitializedValue()) {
				addMask(mask, var);
			}
		}
		for (String name : search.getCRSearchPropertyNames()) {
			CRSearchProperty property = search.getCRSearchProperty(name);
			Collection<CRSearch> nested = Collections.emptyList();
			if (property instanceof SingleCRSearchProperty && ((SingleCRSearchProperty) property).getCRSearch() != null) {
				nested = Collections.singleton(((SingleCRSearchProperty) property).getCRSearch());
			} else if (property instanceof MultipleCRSearchProperty && ((MultipleCRSearchProperty) property).getCRSearches() != null) {
				nested = ((MultipleCRSearchProperty) property).getCRSearches();
			}
			for (CRSearch child : nested) {
				vars.incrementVariable();
				String childVar = vars.getVariable();
				where.append("?").append(var).append(" ").append(iri(property.getURI())).append(" ?").append(childVar).append(" .\n");
				addSearch(child, childVar);
			}
		}
	}

	private void addMask(PropertyMask mask, String var) {
		String v = "?v" + (++helper);
		String triple = "?" + var + " " + iri(mask.getURI()) + " " + v + " . ";
		if (mask instanceof NumericalProperty) {
			NumericalProperty num = (NumericalProperty) mask;
			String op = num.isEqualProperty() ? "=" : num.isGreaterOrEqualProperty() ? ">=" : "<=";
			String value = (mask instanceof IntProperty) ? String.valueOf(((IntProperty) mask).getValue())
					: String.valueOf(((FloatProperty) mask).getValue());
			where.append(triple).append("FILTER(").append(v).append(" ").append(op).append(" ").append(value).append(")\n");
		} else if (mask instanceof BooleanProperty) {
			where.append(triple).append("FILTER(").append(v).append(" = ").append(((BooleanProperty) mask).getValue()).append(")\n");
		} else if (mask instanceof SingleStringProperty) {
			SingleStringProperty s = (SingleStringProperty) mask;
			String test = s.isSubstringSensitive() ? "CONTAINS(LCASE(STR(" + v + ")), LCASE(" + str(s.getValue()) + "))"
					: "STR(" + v + ") = " + str(s.getValue());
			where.append(triple).append("FILTER(").append(test).append(")\n");
		} else if (mask instanceof MultilingualSingleStringProperty) {
			MultilingualSingleStringProperty m = (MultilingualSingleStringProperty) mask;
			for (String language : m.getAllowedLanguageIDs()) {
				if (m.getValue(language) != null) {
					String w = "?v" + (++helper);
					where.append("?").append(var).append(" ").append(iri(mask.getURI())).append(" ").append(w)
							.append(" . FILTER(STR(").append(w).append(") = ").append(str(m.getValue(language)))
							.append(" && LANG(").append(w).append(") = ").append(str(language)).append(")\n");
				}
			}
		} else if (mask instanceof MultipleStringProperty) {
			for (String value : ((MultipleStringProperty) mask).getValues()) {
				addValueTest(var, mask.getURI(), Collections.singleton(value), false);
			}
		} else if (mask instanceof SingleEnumStringProperty) {
			addValueTest(var, mask.getURI(), Collections.singleton(((SingleEnumStringProperty) mask).getValue()), false);
		} else if (mask instanceof ResourceProperty) {
			addValueTest(var, mask.getURI(), Collections.singleton(((ResourceProperty) mask).getValue()), false);
		} else if (mask instanceof MultipleEnumStringProperty) {
			MultipleEnumStringProperty e = (MultipleEnumStringProperty) mask;
			if (e.getLogicalOperator() == LogicalOperator.ALL) {
				for (String value : e.getValues()) {
					addValueTest(var, mask.getURI(), Collections.singleton(value), false);
				}
			} else {
				addValueTest(var, mask.getURI(), e.getValues(), e.getLogicalOperator() == LogicalOperator.NONE);
			}
		}
	}

	/**
	 * A value of the property must (or, negated, must not) be one of the values: a literal with
	 * that text, or an individual with that URI or with a literal of that text (its name).
	 */
	private void addValueTest(String var, String property, Collection<String> values, boolean negated) {
		List<String> list = new ArrayList<String>();
		for (String value : values) {
			list.add(str(value));
		}
		String in = String.join(", ", list);
		String v = "?v" + (++helper);
		String n = "?n" + helper;
		String pattern = "?" + var + " " + iri(property) + " " + v + " . FILTER(STR(" + v + ") IN (" + in + ") || EXISTS { "
				+ v + " ?np " + n + " FILTER(isLiteral(" + n + ") && STR(" + n + ") IN (" + in + ")) })";
		where.append(negated ? "FILTER NOT EXISTS { " + pattern + " }\n" : pattern + "\n");
	}

	private static String iri(String uri) {
		return "<" + uri.replace(">", "%3E").replace(" ", "%20") + ">";
	}

	private static String str(String value) {
		return FmtUtils.stringForString(value == null ? "" : value);
	}
}
