/*
 * A read-only Swing table model kept in three Vectors. names and widths hold one entry per column
 * at the same index, and rows holds one Vector of cell values per row. addName adds a column,
 * addRow appends an empty row and returns it for the caller to fill, and clear empties all three.
 */
package com.zalrezo.powerjournal.framework;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class VectorTableModel extends AbstractTableModel {
    protected Vector names = null;
    protected Vector widths = null;

    protected Vector rows = null;

    public VectorTableModel() {
        names = new Vector();
        widths = new Vector();
        rows = new Vector();
    }

    public void setValueAt(Object value, int row, int column) {
        // do nothing.
    }

    public Class getColumnClass(int column) {
        // Every column reports String whatever its cells hold.
        return String.class;
    }

    public int getColumnCount() {
        return names.size();
    }

    public String getColumnName(int column) {
        return (String) names.get(column);
    }

    public int getColumnWidth(int column) {
        return ((Integer) widths.get(column)).intValue();
    }

    /**
     * Gives the title's width in characters, not pixels: a column named "Date" gives 4.
     */
    public int getTitleWidth(int column) {
        return ((String) names.get(column)).length();
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        Vector rowData = (Vector) rows.get(row);
        return rowData.get(column);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Adds a column with the given name and width.
     *
     * @param columnName
     * @param width
     */
    public void addName(String columnName, int width) {
        names.add(columnName);
        widths.add(new Integer(width));
    }

    /**
     * No table event fires here; the returned Vector is the stored row itself, so cells the caller
     * adds land in the model directly.
     */
    public Vector addRow() {
        Vector data = new Vector();
        rows.add(data);
        return data;
    }

    public void clear() {
        names.clear();
        widths.clear();
        rows.clear();
        fireTableDataChanged();
    }
}
