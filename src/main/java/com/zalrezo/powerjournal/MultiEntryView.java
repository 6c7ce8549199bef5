/*
 * Shows a list of journal entries as a sortable table, with a title above it and a button strip
 * below it, and reports user actions as named events through the inherited fireEvent. Entries come
 * in through the constructor or displayEntries and go to createWindow, which rebuilds every panel.
 * buildEntryGrid wraps a DataModel, which turns each Entry into four cell values, in a
 * SortFilterModel that reorders rows through an index array when a header is clicked. The JTable
 * shows the sorter, so every read translates a view row number into a list position.
 * Double-clicking a row fires EVENT_VIEW_ENTRY with that entry's number, and in guest mode
 * buttonsSetEnabled keeps New and Delete disabled.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.ModelEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class provides a user interface that displays a series of entries.  The
 * default display is in a table (or grid).  Each entry will be displayed as a
 * row in the table, and each field (entry number, date, entry text, etc.) will
 * be displayed in a column.  The user may click and drag the columns to resize
 * the width of each column.  The user may also click any of the headers and
 * sort the entries by the selected column's value.
 */

public class MultiEntryView extends EntryView implements ListSelectionListener, MouseListener {

    private String appName = "";
    /**
     * When true, buttonsSetEnabled disables New and Delete whatever state it is asked to apply.
     */
    private boolean guestMode = true;
    private JPanel panelTitle = null;
    private JPanel panelEntryGrid = null;
    private JPanel panelControl = null;
    private JTable table = null;
    private SortFilterModel sorter;
    /**
     * DataModel.getValueAt and the date sort both index straight into this list, so it must keep
     * the Entry order it had when the table was built.
     */
    private ArrayList entries = null;
    /**
     * Maps a button title to its JButton; createWindow makes fresh buttons on each call with the
     * same titles, so put replaces the old mappings and the map holds only the latest three
     * buttons.
     */
    private HashMap buttons = new HashMap();

    /**
     * These names are also the button titles, so they are the keys of buttons as well.
     */
    public static final String EVENT_NEW            = "New";
    public static final String EVENT_DELETE         = "Delete";
    public static final String EVENT_VIEW_ENTRY     = "View Entry";
    public static final String EVENT_VIEW_SELECTED  = "View Selected";

    //
    // public methods
    //
    public MultiEntryView(String appNameIn, boolean guestModeIn, ArrayList entriesIn) {

        appName = appNameIn;
        guestMode = guestModeIn;
        entries = entriesIn;
        // The window is built at once, but controls are enabled only by displayEntries or a call
        // to enableControls.
        createWindow();

    }

    public void displayEntries(ArrayList entriesIn) {

        entries = entriesIn;
        // Rebuilding replaces the table and both models, so the previous sort order and selection
        // are not kept.
        createWindow();
        // The new buttons start enabled, so this call is what disables New and Delete in guest
        // mode.
        enableControls();
    }

    protected void setGuestMode(boolean guestModeIn) {
        guestMode = guestModeIn;
    }

    /**
     * Returns the number in column 0 of the selected row as text, or an empty string when no row
     * is selected. getModel returns the sorter, so a view row is mapped to its entry: with entry
     * numbers 7, 3 and 5 sorted by ID, selecting view row 0 gives "3".
     */
    protected String getSelectedEntryNumber() {

        TableModel model = table.getModel();
        int row = table.getSelectedRow();

        if (row == -1) return "";
        else
            return ((Integer)model.getValueAt(row, 0)).toString();

    }

    //
    // protected methods
    //
    protected void cleanUp() {
    }

    protected void enableControls() {

        buttonsSetEnabled(true);
    }

    protected void displayEntry(Entry newEntry, boolean guestMode) {
    }

    protected void handleModelEvent (ModelEvent e) {
    }

    protected void displayEntry(Entry entryIn, boolean guestModeIn, boolean newEntry) {
    }

    protected void disableControls() {

        // Disable all of the buttons
        buttonsSetEnabled(false);
    }

    //
    // private methods
    //
    private void createWindow() {

        // Clearing first lets displayEntries call createWindow again without stacking a second set
        // of panels.
        content.removeAll();

        BorderLayout layout = new BorderLayout();
        content.setLayout(layout);

        // Each builder replaces the matching field; buildPanelEntryGrid also replaces table and
        // sorter.
        panelTitle = buildPanelTitle();
        panelEntryGrid = buildPanelEntryGrid();
        panelControl = buildPanelControl();

        content.add(panelTitle, BorderLayout.NORTH);
        content.add(panelEntryGrid, BorderLayout.CENTER);
        content.add(panelControl, BorderLayout.SOUTH);
    }

    /**
     * Builds a bold 20-point label showing appName, centered in its own panel.
     */
    private JPanel buildPanelTitle() {

        JPanel panelTitle = new JPanel();
        BorderLayout panelLayout = new BorderLayout();
        JLabel lblToolTitle = new JLabel();

        lblToolTitle.setFont(new Font("SansSerif", Font.BOLD, 20));
        lblToolTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lblToolTitle.setHorizontalTextPosition(SwingConstants.CENTER);
        lblToolTitle.setText(appName);

        panelTitle.add(lblToolTitle, BorderLayout.CENTER);

        return panelTitle;

    }

    /**
     * Lays out Select, New and Delete in an etched strip, with a gray text label in a panel below
     * it; makeButton also records each button in buttons so it can be enabled later.
     */
    private JPanel buildPanelControl() {

        JPanel panelControlStrip = new JPanel();
        FlowLayout controlLayout = new FlowLayout();
        JButton btnNew, btnDelete, btnSelect;

        panelControlStrip.setBorder(BorderFactory.createEtchedBorder());

        btnNew          = makeButton(EVENT_NEW,         EVENT_NEW,          Color.blue);
        btnDelete       = makeButton(EVENT_DELETE,      EVENT_DELETE,       Color.red);
        btnSelect       = makeButton(EVENT_VIEW_SELECTED, EVENT_VIEW_SELECTED, Color.blue);

        btnNew.setToolTipText("Create a new entry");
        btnDelete.setToolTipText("Delete current entry");
        btnSelect.setToolTipText("View the selected entry");

        // The order of these adds sets the left-to-right order of the buttons.
        panelControlStrip.add(btnSelect, null);
        panelControlStrip.add(btnNew, null);
        panelControlStrip.add(btnDelete, null);

        JPanel copyRightPanel = new JPanel();

        JLabel lblCopyRight = new JLabel("\u00A9 2001 Jordan Smith");
        lblCopyRight.setForeground(Color.darkGray);

        copyRightPanel.add(lblCopyRight);

        JPanel panelForBorderLayout = new JPanel();

        panelForBorderLayout.setLayout(new BorderLayout());
        panelForBorderLayout.add(panelControlStrip, BorderLayout.CENTER);
        panelForBorderLayout.add(copyRightPanel, BorderLayout.SOUTH);

        return panelForBorderLayout;
    }

    /**
     * Wraps the table from buildEntryGrid in a scroll pane, which also shows the header row that
     * receives the sort clicks.
     */
    private JPanel buildPanelEntryGrid() {

        BorderLayout gridPanelLayout = new BorderLayout();
        JPanel panelEntryGrid = new JPanel();

        panelEntryGrid.setLayout(gridPanelLayout);

        // construct a table
        table = buildEntryGrid();

        // add a scroll pane
        JScrollPane scroll = new JScrollPane(table);
        panelEntryGrid.add(scroll, BorderLayout.CENTER);

        return panelEntryGrid;

    }

    /**
     * The JTable is bound to the sorter and not to the DataModel, so every cell read goes through
     * the sorter's row index array.
     */
    private JTable buildEntryGrid() {

        DataModel model = new DataModel(this, entries);
        sorter = new SortFilterModel(this, model);

        // construct a table
        JTable table = new JTable(sorter);
        // Only whole rows can be selected, and only one at a time, so column 0 of the selected row
        // names exactly one entry.
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setShowGrid(true);

        // This view receives selection changes and row clicks; the header clicks that sort are
        // wired separately by sorter.addMouseListener.
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(this);

        sorter.addMouseListener(table);

        // disable tooltips on the table and its header
        ToolTipManager.sharedInstance().unregisterComponent(table);
        ToolTipManager.sharedInstance().unregisterComponent(table.getTableHeader());

        TableColumnModel columnModel = table.getColumnModel();

        // On a freshly built table no column has been moved, so view column i is model column i;
        // the preferred widths come from DataModel's column table: 25, 45, 150 and 400.
        for (int i = 0; i < model.getColumnCount(); i++) {

            TableColumn tc = columnModel.getColumn(i);

            tc.setPreferredWidth(model.getPreferredColumnWidth(i));
            tc.setResizable(model.getIsColumnResizable(i));
        }

        return table;
    }

    public void valueChanged(ListSelectionEvent e) {

        // Ignores events from any other selection model and events without a valid first index.
        if (e.getSource() != table.getSelectionModel()) return;
        if (e.getFirstIndex() < 0) return;

        table.getModel();

        if (!e.getValueIsAdjusting()) {
        }

    }

    /**
     * Creates a button whose click passes action to the inherited fireEvent, and records it in
     * buttons under title so buttonsSetEnabled can reach it; a null color keeps the default text
     * color.
     */
    private JButton makeButton(String title, final String action, Color foregroundColor) {

        JButton b = new JButton();
        b.setText(title);

        if (foregroundColor != null) b.setForeground(foregroundColor);
        b.addActionListener(new ActionListener()

        {
            public void actionPerformed(ActionEvent evt1)
            {
                MultiEntryView.super.fireEvent(action);

            }

        });

        if (buttons != null) buttons.put(title, b);
        return b;

    }

    /**
     * Applies button_state to every recorded button, except that in guest mode New and Delete are
     * disabled whatever the state; for example, buttonsSetEnabled(true) with guestMode true
     * enables only View Selected.
     */
    private void buttonsSetEnabled(boolean button_state) {

        Set keys = buttons.keySet();
        String key;
        JButton button;

        // Loop through all of the buttons
        for (Iterator i = keys.iterator(); i.hasNext();) {

            key = (String)i.next();
            button = (JButton)buttons.get(key);

            // If the current button is new or delete and the guestmode is on,
            // then make sure that button stays disabled.
            if (guestMode && key.equals(EVENT_NEW)) button.setEnabled(false);
            else

            if (guestMode && key.equals(EVENT_DELETE)) button.setEnabled(false);
            else button.setEnabled(button_state);
        }

    }

    public void mouseClicked(MouseEvent e) {

        // Only a double click acts; it reports the entry in the currently selected row.
        if (e.getClickCount() == 2) {

            // nothing to open when no row is selected
            if (table.getSelectedRow() == -1) return;

            TableModel model = table.getModel();
            // Column 0, read through the sorter, holds the Integer entry number, so this is the
            // entry's number and not its list position.
            int entryID = ((Integer)model.getValueAt(table.getSelectedRow(), 0)).intValue();
            fireEvent(EVENT_VIEW_ENTRY, new Integer(entryID).toString());

        }

    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // Inner Classes
    static class SortFilterModel extends AbstractTableModel
    {
        /**
         * Stands for one underlying row: sorting reorders these objects while index keeps pointing
         * at the DataModel row, so after sorting entry numbers 7, 3 and 5 the array holds indexes
         * 1, 2 and 0.
         */
        private class Row implements Comparable
        {
            public int index;

            public int compareTo(Object other)
            {
                Row otherRow = (Row)other;
                Object a, b;
                // The Date column shows month-first text, so dates sort by their time instead.
                if (sortColumn == 2) {
                    a = ((Entry)owner.entries.get(index)).getEntryDate();
                    b = ((Entry)owner.entries.get(otherRow.index)).getEntryDate();
                } else {
                    a = model.getValueAt(index, sortColumn);
                    b = model.getValueAt(otherRow.index, sortColumn);
                }
                // Values that are not Comparable fall back to comparing list positions, so they
                // keep their original order.
                if (a instanceof Comparable) return ((Comparable)a).compareTo(b);
                else
                    return index - otherRow.index;
            }
        }

        /**
         * model is the wrapped DataModel, and rows maps each view row to a model row; sortColumn
         * must be set before Arrays.sort runs, because compareTo reads it.
         */
        private TableModel model;
        private int sortColumn;
        private Row[] rows;
        private final MultiEntryView owner;

        public SortFilterModel(MultiEntryView ownerIn, TableModel m) {

            owner = ownerIn;
            model = m;

            // rows is sized once from the model's row count, so a sorter fits only the list it was
            // built with; displayEntries builds a new sorter for each new list.
            rows = new Row[model.getRowCount()];

            for (int i = 0; i < rows.length; i++) {

                rows[i] = new Row();
                rows[i].index = i;
            }

        }

        /**
         * Sorts ascending by model column c; Arrays.sort on objects is stable, so rows with equal
         * values keep their current relative order.
         */
        public void sort(int c) {

            sortColumn = c;
            Arrays.sort(rows);

            // Tells the table that any row may have changed, so it repaints in the new order.
            fireTableDataChanged();

        }

        public void addMouseListener(final JTable table) {

            table.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {

                    // Converting the view column to a model column keeps sorting correct after the
                    // user has dragged columns into a new order.
                    int tableColumn = table.columnAtPoint(event.getPoint());
                    int modelColumn = table.convertColumnIndexToModel(tableColumn);
                    sort(modelColumn);

                }

            });

        }

        /**
         * Each row-based call maps view row r through rows before it reaches the model; row
         * counts, column names and column classes need no mapping.
         */
        public Object getValueAt(int r, int c) {
            return model.getValueAt(rows[r].index, c);
        }

        public boolean isCellEditable(int r, int c) {
            return model.isCellEditable(rows[r].index, c);
        }

        public void setValueAt(Object aValue, int r, int c) {
            model.setValueAt(aValue, rows[r].index, c);
        }

        public int getRowCount() {
            return model.getRowCount();
        }

        public int getColumnCount() {
            return model.getColumnCount();
        }

        // delegate the header display duties to the model

        public String getColumnName(int c) {
            return model.getColumnName(c);
        }

        public Class getColumnClass(int c) {
            return model.getColumnClass(c);
        }

    }

    /**
     * Adapts the entry list to a JTable: each row is one entry, and the four columns, ID, Private,
     * Date and Desc, are described by the columns table.
     */
    static class DataModel extends AbstractTableModel {

        private ArrayList entriesToTabulate;
        public static final int columnNameIndex             = 0;
        public static final int columnPreferredWidthIndex   = 1;
        public static final int columnIsResizeableIndex     = 2;
        public static final int columnClassTypeIndex        = 3;

        /**
         * Each row gives a name, a preferred width, whether the column can be resized, and a
         * sample object whose class becomes the column class: Integer, Boolean and String, so
         * JTable's default renderers show ID as a number and Private as a check box.
         */
        private final Object[][] columns = {

            // COLUMN NAME, PREFERRED WIDTH, IS RESIZABLE, COLUMN TYPE (COLUMN rendered IS THE CLASS OF COLUMN TYPE OBJECT)
            {"ID", new Integer(25), new Boolean(true), new Integer(0)},
            {"Private", new Integer(45), new Boolean(true), new Boolean(true)},
            {"Date", new Integer(150), new Boolean(true), ""},
            {"Desc", new Integer(400), new Boolean(true), ""}

        };

        private final MultiEntryView owner;

        public DataModel(MultiEntryView ownerIn, ArrayList entriesIn) {

            owner = ownerIn;
            entriesToTabulate = entriesIn;

        }

        public Class getColumnClass(int iColumn) {

            return columns[iColumn][columnClassTypeIndex].getClass();

        }

        public int getRowCount() {

            // The row count comes from the list given to the constructor, while getValueAt reads
            // owner.entries; buildEntryGrid passes the same list for both.
            return entriesToTabulate.size();
        }

        public String getColumnName(int iColumn) {

            return (String)columns[iColumn][columnNameIndex];

        }

        public int getColumnCount() {

            return columns.length;
        }

        public int getPreferredColumnWidth(int iColumn) {

            return ((Integer)columns[iColumn][columnPreferredWidthIndex]).intValue();

        }

        public boolean getIsColumnResizable(int iColumn) {

            return ((Boolean)columns[iColumn][columnIsResizeableIndex]).booleanValue();

        }

        /**
         * Builds the value of one cell: an Integer entry number, a Boolean private flag, the date
         * formatted with Entry.DATE_FORMAT, or the description as text.
         */
        public Object getValueAt(int iRow, int iColumn) {

            // Stays "Error" for a column index outside 0 to 3.
            Object objResult = "Error";
            Entry entry = (Entry)owner.entries.get(iRow);

            try {

                if (iColumn == 0) {

                    // entry number
                    objResult = new Integer(entry.getEntryNumber());

                } else if (iColumn == 1) {

                    // entry private
                    objResult = new Boolean(entry.getEntryPrivate());

                } else if (iColumn == 2) {

                    // entry date
                    java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(Entry.DATE_FORMAT);
                    // A null date makes getTime throw, and the catch below turns that into
                    // "(Null)".
                    objResult = dateFormat.format(new Date(entry.getEntryDate().getTime()));

                } else if (iColumn == 3) {

                    // entry description
                    objResult = "" + entry.getEntryDescription();

                }

            } catch (NullPointerException e) {

                // Any NullPointerException while reading a field shows "(Null)"; a null
                // description never gets here, because string concatenation turns it into the text
                // "null".
                objResult = "(Null)";

            }

            return objResult;
        }

    }

}
