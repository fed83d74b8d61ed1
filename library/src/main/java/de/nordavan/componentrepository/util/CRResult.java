package de.nordavan.componentrepository.util;

import de.nordavan.componentrepository.CRTBoxFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Represents a table which does not have table headings (which are represented as uris) and table data(which are
 * individuals).
 */
@XmlAccessorType(value = XmlAccessType.NONE)
public class CRResult implements Serializable {

  /**
   * Keeps serialized instances compatible while the field layout stays the same.
   */
  private static final long serialVersionUID = 9017643635108547561L;

  @XmlElement(name = "table")
  private String[][] table;

  @XmlElement(name = "columnuris")
  private List<String> columnURIs;

  @XmlElement(name = "columndisplaynames")
  private List<String> columnDisplayNames;

  @XmlElement(name = "primaryproperties")
  private Map<String, String> primaryProperties;

  @XmlElement(name = "columnswithindividuals")
  private Set<Integer> columnsWithIndividuals;

  /**
   * JAXB needs a no-argument constructor. With XmlAccessType.NONE only the annotated fields are
   * bound.
   */
  private CRResult() {
  }

  /**
   * @param table
   *          a list of rows, i.e. a list of list of strings
   * @param columnURIs
   *          the uris of the classes. The same number as there are columns.
   * @param columnDisplayNames
   *          the names of the classes, the column headers of the table.
   * @param columnsWithIndividuals
   *          the indexes of the columns which have classes of resources.
   * @param primaryProperties
   *          a map from individual URIs to strings
   */
  public CRResult(List<List<String>> table, List<String> columnURIs, List<String> columnDisplayNames,
          Set<Integer> columnsWithIndividuals, Map<String, String> primaryProperties) {
    // The width comes from the column URIs, not from the rows. Every row needs at least that many
    // entries or get throws; entries beyond the width are dropped.
    int columns = columnURIs.size();
    int rows = table.size();

    this.table = new String[rows][columns];
    for (int r = 0; r < rows; r++) {
      List<String> row = table.get(r);
      for (int c = 0; c < columns; c++) {
        this.table[r][c] = row.get(c);
      }
    }
    // The lists, set and map are kept as passed in, so later changes by the caller show through
    // this result.
    this.columnURIs = columnURIs;
    this.columnDisplayNames = columnDisplayNames;
    this.columnsWithIndividuals = columnsWithIndividuals;
    this.primaryProperties = primaryProperties;
  }

  /**
   * @return the number of rows of the table without the rows of the headers.
   */
  public int getNumberOfRows() {
    return table.length;
  }

  /**
   * @return the number of columns of the table.
   */
  public int getNumberOfColumns() {
    // an empty table has no first row, so the column uris give the width
    if (table.length == 0) {
      return columnURIs.size();
    }
    return table[0].length;
  }

  /**
   * @param rowNumber
   *          the row number, beginning with 0.
   * @return the row.
   */
  public List<String> getRow(int rowNumber) {
    // Only the upper bound is checked, so rowNumber must not be negative.
    if (rowNumber < this.getNumberOfRows()) {
      List<String> result = new ArrayList<String>(this.getNumberOfColumns());
      for (int c = 0; c < this.getNumberOfColumns(); c++) {
        result.add(this.table[rowNumber][c]);
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * @param columnNumber
   *          the column number beginning with 0.
   * @return all resource values which can be found in a column.
   */
  public Set<String> getColumnValues(int columnNumber) {
    if (columnNumber < this.getNumberOfColumns()) {
      // Equal values collapse into one entry, and an empty table gives an empty set, not null.
      Set<String> columnValues = new HashSet<String>();
      for (int r = 0; r < this.getNumberOfRows(); r++) {
        columnValues.add(this.table[r][columnNumber]);
      }
      return columnValues;
    } else {
      return null;
    }
  }

  /**
   * @param columnNumber1
   *          the first column number.
   * @param columnNumber2
   *          the second column number.
   * @return a map of the values of the first column. A value is mapped to a set of values of the second column.
   */
  public Map<String, Set<String>> getTwoColumnsMap(int columnNumber1, int columnNumber2) {
    // Column numbers are not checked here. For example, rows (a,x), (a,y), (b,x) on columns 0 and
    // 1 give {a=[x,y], b=[x]}.
    Map<String, Set<String>> resultMap = new HashMap<String, Set<String>>();
    for (int r = 0; r < this.getNumberOfRows(); r++) {
      String[] row = this.table[r];
      String value1 = row[columnNumber1];
      String value2 = row[columnNumber2];
      if (resultMap.containsKey(value1)) {
        resultMap.get(value1).add(value2);
      } else {
        Set<String> values = new HashSet<String>();
        values.add(value2);
        resultMap.put(value1, values);
      }
    }
    // An empty map is never returned: no rows gives null, so callers must check for null.
    if (!resultMap.isEmpty()) {
      return resultMap;
    } else {
      return null;
    }
  }

  /**
   * @param columnNumber1
   *          the first column number.
   * @param columnNumber2
   *          the second column number.
   * @param columnNumber3
   *          the third column number.
   * @return a map of the values of the first column. Each such value is mapped a map of the second columns values to a
   *         set of values of the third column.
   */
  public Map<String, Map<String, Set<String>>> getThreeColumnsMap(int columnNumber1, int columnNumber2,
          int columnNumber3) {
    Map<String, Map<String, Set<String>>> resultMap = new HashMap<String, Map<String, Set<String>>>();
    for (int r = 0; r < this.getNumberOfRows(); r++) {
      String[] row = this.table[r];
      String value1 = row[columnNumber1];
      String value2 = row[columnNumber2];
      String value3 = row[columnNumber3];
      if (resultMap.containsKey(value1)) {
        Map<String, Set<String>> mapColumn2 = resultMap.get(value1);
        if (mapColumn2.containsKey(value2)) {
          mapColumn2.get(value2).add(value3);
        } else {
          Set<String> setColumn3 = new HashSet<String>();
          setColumn3.add(value3);
          mapColumn2.put(value2, setColumn3);
        }
      } else {
        Map<String, Set<String>> mapColumn2 = new HashMap<String, Set<String>>();
        Set<String> setColumn3 = new HashSet<String>();
        setColumn3.add(value3);
        mapColumn2.put(value2, setColumn3);
        resultMap.put(value1, mapColumn2);
      }
    }
    // As with two columns, no rows gives null instead of an empty map.
    if (!resultMap.isEmpty()) {
      return resultMap;
    } else {
      return null;
    }
  }

  /**
   * @return the whole table.
   */
  public String[][] getTable() {
    // This is the internal array, so writing into it changes this result.
    return table;
  }

  /**
   * @param columnNumber
   *          the column number.
   * @return the URI of the column.
   */
  public String getColumnURI(int columnNumber) {
    if (columnNumber < this.getNumberOfColumns()) {
      return columnURIs.get(columnNumber);
    } else {
      return null;
    }
  }

  /**
   * @return the uris of the classes which correspond with the columns of the table.
   */
  public List<String> getColumnURIs() {
    return columnURIs;
  }

  /**
   * @param uri
   *          the column uri
   * @return the column number of the column which is identified by the uri, starting with 0. -1, if no such column
   *         exists.
   */
  public int getColumnNumber(String uri) {
    for (int i = 0; i < columnURIs.size(); i++) {
      // equals is called on the stored entry, so column URIs must not contain null. The first
      // matching column is returned.
      if (columnURIs.get(i).equals(uri)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param uri
   *          the column uri
   * @param includingSubclasses
   *          true if also subclasses of the column uri are references to columns.
   * @return the column number of the column which is identified by the uri, starting with 0. -1, if no such column
   *         exists.
   */
  public int getColumnNumber(String uri, boolean includingSubclasses) {
    Set<String> subclasses = null;
    if (includingSubclasses) {
      subclasses = CRTBoxFactory.getDefaultCRTBox().getSubclasses(uri);
    }
    for (int i = 0; i < columnURIs.size(); i++) {
      String columnURI = columnURIs.get(i);
      // Columns are checked in order and the first match wins, so a subclass column placed before
      // the exact column is returned instead of it.
      if (columnURI.equals(uri)) {
        return i;
      } else if (includingSubclasses && subclasses != null && subclasses.contains(columnURI)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param columnNumber
   *          the column number beginning with 0.
   * @return the column display name or null if the column number is too high.
   */
  public String getColumnDisplayName(int columnNumber) {
    // The bound is the table width, not the size of the display name list, so that list needs one
    // name per column.
    if (columnNumber < this.getNumberOfColumns()) {
      return columnDisplayNames.get(columnNumber);
    } else {
      return null;
    }
  }

  /**
   * @return the list of column display names, whereas the first one corresponds to the first column and so on. For each
   *         column a corresponding column display name must be found in the list.
   */
  public List<String> getColumnDisplayNames() {
    return columnDisplayNames;
  }

  /**
   * @param individualURI
   *          the resource uri of the individual
   * @return the primary property of the individual or, if not known, just the individual uri.
   */
  public String getIndividualPrimaryProperty(String individualURI) {
    // Individuals without a known primary property fall back to their own URI, so this never
    // returns null for a non-null argument.
    String primProp = primaryProperties.get(individualURI);
    if (primProp != null) {
      return primProp;
    } else {
      return individualURI;
    }
  }

  /**
   * @param columnNumber
   *          the column number.
   * @return true if the column is one whose entries are individual uris or false if not. Also false, if the column
   *         number is too high.
   */
  public boolean isColumnWithIndividual(int columnNumber) {
    // The int is boxed to Integer for the lookup. A number outside the table simply isn't in the
    // set and gives false.
    if (columnsWithIndividuals.contains(columnNumber)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return The set of all columns which have only individuals as values.
   */
  public Set<Integer> getColumnsWithIndividuals() {
    return columnsWithIndividuals;
  }

  @Override
  public String toString() {
    // The number of individuals is columns with individuals times rows, so it counts cells,
    // duplicates included. For example, 2 such columns and 5 rows give 10.
    String result =
            "CRResult [columns:" + this.getNumberOfColumns() + " rows:" + this.getNumberOfRows()
                    + " colums with individuals:" + columnsWithIndividuals.size() + " number of individuals:"
                    + (columnsWithIndividuals.size() * this.getNumberOfRows()) + " number of primary property values:"
                    + primaryProperties.size() + "]";
    return result;
  }

}
