package de.nordavan.verification.util.constants;

import de.nordavan.platforms.PlatformEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Contains various reused constants (mostly configuration constants).
 * </p>
 * <p>
 * The constants can also be retrieved as String via {@link #getConstantAsString(String)}. Simply prefix
 * the constant name with <code>de.nordavan.verification.util.VerificationConstants.</code> to obtain the corresponding
 * String representation.
 * </p>
 * <p>
 * For the moment this class should be accessed nearly read-only, because it contains central configuration constants for
 * various verification components. Changing the values of these constants could easily cause side-effects.
 * </p>
 */
public class VerificationConstants {

  /**
   * The International Language Code of the default Locale representing the user interface language.
   */
  public static final String languageID;

  /**
   * The maximum length of a string in a variable group.
   */
  public static final int maxStringLength = 100;

  /**
   * A data structure for the rapid retrieval of constant values encoded as String.
   */
  private final static HashMap<String, String> constantMap = new HashMap<String, String>();

  /**
   * A mapping for commonly used namespace prefixes.
   */
  public final static Map<String, String> commonNamespacePrefixes;

  static {
    // Lookup keys must match these literals exactly, including the "util.VerificationConstants."
    // prefix.
    constantMap.put("de.nordavan.verification.util.VerificationConstants.maxStringLength",
        new Integer(maxStringLength).toString());
    final Map<String, String> tmpNamespacePrefixes = new HashMap<String, String>();
    final StringBuilder sb = new StringBuilder();
    tmpNamespacePrefixes.put("rdf:", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    tmpNamespacePrefixes.put("owl:", "http://www.w3.org/2002/07/owl#");
    tmpNamespacePrefixes.put("xsd:", "http://www.w3.org/2001/XMLSchema#");
    tmpNamespacePrefixes.put("rdfs:", "http://www.w3.org/2000/01/rdf-schema#");
    tmpNamespacePrefixes.put("bad:", "http://www.automation-design.example/repository/baDevices#");
    tmpNamespacePrefixes.put("commSem:", "http://www.automation-design.example/repository/commonSemantics#");
    tmpNamespacePrefixes.put("annot:", "http://www.automation-design.example/repository/annotations#");
    tmpNamespacePrefixes.put("apf:", "http://jena.hpl.hp.com/ARQ/property#");
    tmpNamespacePrefixes.put("valid:", "http://www.automation-design.example/repository/validation#");
    // Platform prefixes are added after the fixed ones, so a platform whose prefix equals a fixed
    // key such as "owl:" replaces that namespace.
    for (final PlatformEnum p: PlatformEnum.values()) {
      tmpNamespacePrefixes.put(p.getOntPrefix(), p.getOntNamespace());
    }
    // Only this read-only view is published, so the prefix set cannot change after class loading.
    commonNamespacePrefixes = Collections.unmodifiableMap(tmpNamespacePrefixes);
    // SPARQL prefix declarations for all known namespaces
    for (final Map.Entry<String, String> namespace: commonNamespacePrefixes.entrySet()) {
      sb.append("PREFIX ");
      sb.append(namespace.getKey());
      sb.append(" <");
      sb.append(namespace.getValue());
      sb.append(">\n");
    }
    // This string holds the SPARQL prefix block, not a printout of the map.
    constantMap.put("de.nordavan.verification.util.VerificationConstants.commonNamespacePrefixes", sb.toString());
    // This value is read once at class load. A later Locale.setDefault is not reflected here.
    languageID = Locale.getDefault().getLanguage();
    constantMap.put("de.nordavan.verification.util.VerificationConstants.languageID", languageID);
  }

  /**
   * Retrieves the constant specified by the given constant name as a string.
   * 
   * @param constantName
   *          the name of the constant to retrieve as string
   * @return the constant encoded as string to retrieve
   * @throws IllegalArgumentException
   *           iff the given constant name does not denote a known constant
   */
  public static String getConstantAsString(final String constantName) {
    final String result = constantMap.get(constantName);
    // A null or unknown name also ends here, because HashMap.get then returns null.
    if (result == null) {
      throw new IllegalArgumentException("The given constant name does not denote a known constant!");
    }
    return result;
  }
}
