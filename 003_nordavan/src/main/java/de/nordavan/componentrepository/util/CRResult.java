/*
 * Holds a query result as a rectangular string table, together with per-column URIs and display
 * names, the column indexes flagged as holding individuals, and a map from individual URIs to a
 * primary property value. The constructor copies the nested row lists into a fixed String[][]
 * sized by the column-URI count, and every accessor then reads that array. Column lookups return
 * whole rows or columns, or fold two or three columns into nested maps keyed by the earlier
 * columns. With XmlAccessType.NONE, only the five @XmlElement fields are bound to XML.
 */
package de.nordavan.componentrepository.util;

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

@XmlAccessorType(XmlAccessType.NONE)
public class CRResult implements Serializable {

    private static final long serialVersionUID = 9017643635108547561L;

    @XmlElement(name = "table")
    private String[][] table;

    @XmlElement(name = "columnuris")
    private List<String> columnURIs;

    @XmlElement(name = "columndisplaynames")
    private List<String> columnDisplayNames;

    @XmlElement(name = "primaryproperties")
    private Map<String, String> primaryProperties;

    /**
     * Indexes tested by isColumnWithIndividual; toString counts its size times the row count as
     * individuals.
     */
    @XmlElement(name = "columnswithindividuals")
    private Set<Integer> columnsWithIndividuals;

    /**
     * JAXB needs a no-arg constructor to create an instance before it fills the annotated fields.
     */
    private CRResult() {}

    /**
     * The column count comes from columnURIs, not from the rows. Each row must have at least that
     * many entries, or row.get throws IndexOutOfBoundsException, and extra entries are dropped.
     * The lists, set and map are stored by reference, not copied.
     */
    public CRResult(List<List<String>> table, List<String> columnURIs, List<String> columnDisplayNames, Set<Integer> columnsWithIndividuals, Map<String, String> primaryProperties) {
        int columns = columnURIs.size();
        int rows = table.size();

        this.table = new String[rows][columns];

        for (int r = 0; r < rows; r++) {
            List<String> row = table.get(r);
            for (int c = 0; c < columns; c++) {
                this.table[r][c] = row.get(c);
            }
        }

        this.columnURIs = columnURIs;
        this.columnDisplayNames = columnDisplayNames;
        this.columnsWithIndividuals = columnsWithIndividuals;
        this.primaryProperties = primaryProperties;
    }

    public int getNumberOfRows() {
        return table.length;
    }

    /**
     * Reads the first row's length, so it needs at least one row; with zero rows table[0] throws.
     * This also affects every method that bounds-checks through it.
     */
    public int getNumberOfColumns() {
        return table[0].length;
    }

    /**
     * Builds a new list, so changes to it do not reach the table; a rowNumber at or past the row
     * count yields null.
     */
    public List<String> getRow(int rowNumber) {
        if (rowNumber < getNumberOfRows()) {
            List<String> result = new ArrayList<String>(getNumberOfColumns());

            for (int c = 0; c < getNumberOfColumns(); c++) {
                result.add(table[rowNumber][c]);
            }
            return result;
        }
        return null;

    }

    /**
     * A HashSet collapses duplicates and drops row order; a column holding A, B, A gives {A, B}.
     * An index at or past the column count yields null.
     */
    public Set<String> getColumnValues(int columnNumber) {
        if (columnNumber < getNumberOfColumns()) {
            Set<String> columnValues = new HashSet<String>();

            for (int r = 0; r < getNumberOfRows(); r++) {
                columnValues.add(table[r][columnNumber]);
            }

            return columnValues;
        }
        return null;
    }

    /**
     * Groups the column2 values under each column1 value: rows (X,1), (X,2), (Y,1) give {X={1,2},
     * Y={1}}. With no rows, null is returned instead of an empty map, and an out-of-range index
     * throws from the row array.
     */
    public Map<String, Set<String>> getTwoColumnsMap(int columnNumber1, int columnNumber2) {
        Map<String, Set<String>> resultMap = new HashMap<String, Set<String>>();


        for (int r = 0; r < getNumberOfRows(); r++ ) {

            String[] row = table[r];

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

        if (!resultMap.isEmpty()) {
            return resultMap;
        }
        return null;
    }

    /**
     * Same grouping one level deeper, nesting the column1 value, then the column2 value, then a
     * set of column3 values. Rows (X,a,1), (X,a,2), (X,b,3) give {X={a={1,2}, b={3}}}, and an
     * empty table yields null.
     */
    public Map<String, Map<String, Set<String>>> getThreeColumnsMap(int columnNumber1, int columnNumber2, int columnNumber3) {
        Map<String, Map<String, Set<String>>> resultMap = new HashMap<String, Map<String, Set<String>>>();

        for (int r = 0; r < getNumberOfRows(); r++) {

            String[] row = table[r];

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

        if (!resultMap.isEmpty()) {
            return resultMap;
        }
        return null;
    }

    /**
     * Returns the internal array itself, so writes through it change this result.
     */
    public String[][] getTable() {
        return table;
    }

    public String getColumnURI(int columnNumber) {
        if (columnNumber < getNumberOfColumns()) {
            return columnURIs.get(columnNumber);
        }
        return null;
    }

    public List<String> getColumnURIs() {
        return columnURIs;
    }

    public int getColumnNumber(String uri) {
        for (int i = 0; i < columnURIs.size(); i++) {
            if (columnURIs.get(i).equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bounds are checked against the table width, so columnDisplayNames must hold at least that
     * many names.
     */
    public String getColumnDisplayName(int columnNumber) {
        if (columnNumber < getNumberOfColumns()) {
            return columnDisplayNames.get(columnNumber);
        }
        return null;
    }

    public List<String> getColumnDisplayNames() {
        return columnDisplayNames;
    }

    /**
     * Falls back to the URI itself when no value, or a null value, is mapped, so a non-null URI
     * always yields a non-null string.
     */
    public String getIndividualPrimaryProperty(String individualURI) {
        String primProp = primaryProperties.get(individualURI);
        if (primProp != null) {
            return primProp;
        }
        return individualURI;
    }

    /**
     * columnNumber is autoboxed to Integer for the set lookup.
     */
    public boolean isColumnWithIndividual(int columnNumber) {
        if (columnsWithIndividuals.contains(columnNumber)) {
            return true;
        }
        return false;
    }

    public Set<Integer> getColumnsWithIndividuals() {
        return columnsWithIndividuals;
    }

    @Override
    public String toString() {
        // The individual count is the number of flagged columns times the rows; for example, 2
        // flagged columns over 5 rows report 10. Like the other accessors, it needs a non-empty
        // table.
        String result = "CRResult [columns:" + getNumberOfColumns() + " rows:" + getNumberOfRows() + " colums with individuals:" + columnsWithIndividuals.size() + " number of individuals:" + (columnsWithIndividuals.size() * getNumberOfRows()) + " number of primary property values:" + primaryProperties.size() + "]";

        return result;
    }
}
