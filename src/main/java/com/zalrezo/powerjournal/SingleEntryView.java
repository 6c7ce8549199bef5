/*
 * Builds a Swing window that shows one journal entry at a time: a title with the application name,
 * a two-column form of captions and entry fields, and a row of navigation and editing buttons.
 * Each button passes its fixed event string to the superclass fireEvent, and whatever handles
 * those events does the navigation and saving. It calls displayEntry to fill the fields and reads
 * the user's edits back through the getDisplayed methods. The guestMode flag is shared state set
 * by the constructor and replaced on each displayEntry call, and enableControls uses it to keep
 * New, Delete and Reload disabled and the text fields read-only for guests.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.Dialogs;
import com.zalrezo.powerjournal.framework.ModelEvent;
import com.zalrezo.powerjournal.gridpanel.GridPanelBuilder;
import com.zalrezo.powerjournal.gridpanel.GridPanelColumn;
import com.zalrezo.powerjournal.gridpanel.GridPanelException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SingleEntryView extends EntryView {

    // GUI Layout Containers (Panels)
    private JPanel panelTitle = null;
    private JPanel panelEntry = null;
    private JPanel panelControl = null;

    // Buttons
    private HashMap buttons = new HashMap();

    // Entry display fields (text boxes and labels)
    private JLabel lblEntryNumber = null;
    private JLabel lblPosition = null;
    private JLabel lblJournalName = null;
    private JTextField txtDate = null;
    private JTextArea txtEntryContents = null;
    private JTextField txtEntryDesc = null;
    private JCheckBox chkPrivate = null;

    // Constants
    public static final String NEW_ENTRY_NUMBER_LABEL = "(NEXT)";
    public static final String INITIAL_ENTRY_NUMBER = "";
    /**
     * Each EVENT_ string is the action handed to fireEvent when its button is pressed; New,
     * Delete, Reload and View All also use it as their button text, which buttonsSetEnabled relies
     * on.
     */
    public static final String EVENT_NEW = "New";
    public static final String EVENT_PREVIOUS = "Prev.";
    public static final String EVENT_LAST = "Last";
    public static final String EVENT_FIRST = "First";
    public static final String EVENT_NEXT = "Next";
    public static final String EVENT_DELETE = "Delete";
    public static final String EVENT_RELOAD = "Reload";
    public static final String EVENT_VIEW_ALL = "View All";

    // Vars
    private String appName = "";
    /**
     * Starts true, then is overwritten by the constructor and by every displayEntry call;
     * buttonsSetEnabled and enableControls read it.
     */
    private boolean guestMode = true;

    public SingleEntryView(String appName, boolean guestMode) {
        this.appName = appName;
        this.guestMode = guestMode;

        // All widgets are created here, so every field is non-null once the constructor returns;
        // displayEntry and the getters depend on that.
        createWindow();
    }

    /**
     * Left empty because this view holds nothing to release beyond its Swing widgets.
     */
    protected void cleanUp() {
        // We have no special cleanup to handle
    }

    protected void handleModelEvent(ModelEvent evt) {
        // We don't handle our own application events
    }

    /**
     * Left empty because this view shows a single entry, so any list passed in is ignored.
     */
    protected void displayEntries(ArrayList entries) {
        // We don't display multiple entries
    }

    private void createWindow() {
        // Start with a clean slate
        content.removeAll();

        // Because content is cleared first, calling this again rebuilds the window instead of
        // adding a second set of panels.
        BorderLayout bl = new BorderLayout();
        content.setLayout(bl);

        // Build the 3 main panels
        panelTitle = buildPanelTitle();
        panelEntry = buildPanelEntry();
        panelControl = buildPanelControl();

        // Add the 3 main panels to the window
        content.add(panelTitle, BorderLayout.NORTH);
        // In a BorderLayout the CENTER entry panel takes any extra space on resize, while the
        // title and control panels keep their preferred heights.
        content.add(panelEntry, BorderLayout.CENTER);
        content.add(panelControl, BorderLayout.SOUTH);
    }

    private JPanel buildPanelTitle() {
        JPanel panelTitle = new JPanel();
        BorderLayout layoutTitle = new BorderLayout();

        JLabel lblTitle = new JLabel();
        lblTitle.setFont(new Font("SansSerif", Font.BOLD, 20));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lblTitle.setHorizontalTextPosition(SwingConstants.CENTER);
        lblTitle.setText(appName);

        panelTitle.add(lblTitle, BorderLayout.CENTER);

        return panelTitle;
    }

    private JPanel buildPanelControl() {
        // The navigation buttons show arrow symbols as their text, so they are stored in buttons
        // under "<.", ">", "<<" and ">>", not under their event names.
        JComponent btnPrev = makeButton("<.", EVENT_PREVIOUS, Color.magenta);
        JComponent btnNext = makeButton(">", EVENT_NEXT, Color.magenta);
        JComponent btnFirst = makeButton("<<", EVENT_FIRST, Color.magenta);
        JComponent btnLast = makeButton(">>", EVENT_LAST, Color.magenta);
        JComponent btnNew = makeButton(EVENT_NEW, EVENT_NEW, Color.blue);
        JComponent btnDelete = makeButton(EVENT_DELETE, EVENT_DELETE, Color.red);
        JComponent btnReload = makeButton(EVENT_RELOAD, EVENT_RELOAD, Color.blue);
        JComponent btnViewAll = makeButton(EVENT_VIEW_ALL, EVENT_VIEW_ALL, Color.blue);

        btnPrev.setToolTipText("Previous Entry");
        btnNext.setToolTipText("Next Entry");
        btnFirst.setToolTipText("First Entry");
        btnLast.setToolTipText("Last Entry");
        btnNew.setToolTipText("Create a new entry");
        btnDelete.setToolTipText("Delete current entry");
        btnReload.setToolTipText("Cancel changes and the reload current entry.");
        btnViewAll.setToolTipText("View a summary of all entries in this journal");

        JPanel controlPanel = new JPanel();
        FlowLayout flow = new FlowLayout();

        controlPanel.setBorder(BorderFactory.createEtchedBorder());
        controlPanel.setLayout(flow);

        // Buttons appear in the order First, Prev, Next, Last, View All, New, Reload, Delete,
        // which differs from the order they are created in.
        controlPanel.add(btnFirst, null);
        controlPanel.add(btnPrev, null);
        controlPanel.add(btnNext, null);
        controlPanel.add(btnLast, null);
        controlPanel.add(btnViewAll, null);
        controlPanel.add(btnNew, null);
        controlPanel.add(btnReload, null);
        controlPanel.add(btnDelete, null);

        JPanel aboutPanel = new JPanel();
        JLabel aboutLabel = new JLabel("\u00a9 2001 Sample Author");
        aboutLabel.setForeground(Color.darkGray);
        aboutPanel.add(aboutLabel);

        // The button row goes in CENTER and the credit line in SOUTH of this wrapper, which
        // becomes the window's bottom panel.
        JPanel overallPanel = new JPanel();
        overallPanel.setLayout(new BorderLayout());

        overallPanel.add(controlPanel, BorderLayout.CENTER);
        overallPanel.add(aboutPanel, BorderLayout.SOUTH);

        return overallPanel;
    }

    private JPanel buildPanelEntry() {
        JPanel entryPanel = null;
        try {
            // Insets are top, left, bottom, right: 2 above, 10 on the left, none below and 2 on
            // the right.
            Insets padding = new Insets(2,10, 0,2); // entry panel padding

            // Build our 1st GridPanelColumn (for labels)
            GridPanelColumn col1 = createLabelColumn();

            // Build our 2nd GridPanelColumn (for text areas)
            GridPanelColumn col2 = createTextBoxesColumn();

            // Combine the two columns into one GridPanel
            ArrayList cols = new ArrayList();
            // col1 sits at index 0 and col2 at index 1, so captions appear left of their fields,
            // and row i of one column lines up with row i of the other.
            cols.add(0, col1);
            cols.add(1, col2);
            entryPanel = GridPanelBuilder.createGridPanel(padding, cols);
            entryPanel.setBorder(BorderFactory.createEtchedBorder());
        }catch (GridPanelException ex) {
            // If the grid builder throws, a blank panel is used so the window still builds, only
            // without the entry form.
            entryPanel = new JPanel();
        }

        return entryPanel;
    }

    private GridPanelColumn createTextBoxesColumn() {
        // Entry details - name of unititialized JLabels will be set later
        lblPosition = new JLabel("");
        lblJournalName = new JLabel("");
        lblEntryNumber = new JLabel("");

        // Sizes are in columns and rows: date 17 wide, contents 17 rows by 45 columns, description
        // 40 wide.
        txtDate = new JTextField(17);
        txtEntryContents = new JTextArea("", 17, 45);
        txtEntryDesc = new JTextField(40);
        chkPrivate = new JCheckBox();

        // Set the layout of the entry contents / entry desc.
        // text area to have the same look / feel of the entry desc
        // text field
        txtEntryContents.setBorder(txtEntryDesc.getBorder());
        txtEntryContents.setFont(txtEntryDesc.getFont());
        // Word wrapping works with the scroll pane's no-horizontal-scrollbar policy, so long lines
        // break at word boundaries instead of scrolling sideways.
        txtEntryContents.setWrapStyleWord(true);
        txtEntryContents.setLineWrap(true);

        // This is the column with the text boxes in it
        GridPanelColumn col2 = new GridPanelColumn();

        // Rows must stay in the same order as the captions in createLabelColumn (journal,
        // position, ID, private, date, description, entry); reordering one list without the other
        // puts the wrong caption beside a field. Only the contents panel passes true as the last
        // argument.
        col2.add(lblJournalName, true, false);
        col2.add(lblPosition, true, false);
        col2.add(lblEntryNumber, true, false);
        col2.add(chkPrivate, true, false);
        col2.add(txtDate, true, false);
        col2.add(txtEntryDesc, true, false);
        col2.add(createEntryContentsPanel(txtEntryContents), true, true);

        return col2;
    }

    private GridPanelColumn createLabelColumn() {
        GridPanelColumn col1 = new GridPanelColumn();
        // Every caption shares these settings: right and top alignment, no fill and an east
        // anchor, so each caption sits against its field.
        float horizontalAlignment = GridPanelColumn.RIGHT_ALIGNMENT;
        float verticalAlignment = GridPanelColumn.TOP_ALIGNMENT;
        int fill = GridPanelColumn.NONE_FILL;
        int anchor = GridBagConstraints.EAST;

        // Create each label - right-aligned and not stretched
        JLabel lblJournal = new JLabel("Journal:");
        // This local shadows the lblPosition field: it is the caption, while the field shows the
        // position value.
        JLabel lblPosition = new JLabel("Postition:");
        JLabel lblID = new JLabel("ID:");
        JLabel lblPrivate = new JLabel("Private:");
        JLabel lblDate = new JLabel("Date:");
        JLabel lblDescription = new JLabel("Description:");
        JLabel lblEntry = new JLabel("Entry:");

        // Add the labels to the column
        col1.add(lblJournal, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblPosition, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblID, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblPrivate, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblDate, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblDescription, false, false, horizontalAlignment, verticalAlignment, fill, anchor);
        col1.add(lblEntry, false, false, horizontalAlignment, verticalAlignment, fill, anchor);

        return col1;
    }

    private JPanel createEntryContentsPanel(JTextArea textArea) {
        JPanel scrollingEntryContentsPanel = new JPanel();

        // Editability set here is later overridden by enableControls according to guest mode.
        textArea.setEditable(true);
        JScrollPane entryJScrollPane = new JScrollPane(textArea);
        entryJScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical scrollbar is always shown, so the area's width does not change when the
        // text grows past the 17 visible rows.
        entryJScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        scrollingEntryContentsPanel.setLayout(new BorderLayout());
        scrollingEntryContentsPanel.add(entryJScrollPane, BorderLayout.CENTER);

        return scrollingEntryContentsPanel;
    }

    /**
     * The name argument is both the button text and its key in buttons; action is the string
     * fireEvent receives on a click; a null color keeps the default foreground.
     */
    private JButton makeButton(String name, final String action, Color c) {
        JButton b = new JButton();
        b.setText(name);
        if (c != null) b.setForeground(c);

        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The action string is captured when the button is made, so each click always
                // reports that button's own event.
                SingleEntryView.super.fireEvent(action);
            }
        });

        // Keyed by label, so a second button with the same label would replace the first in the
        // map and drop it from enable and disable updates.
        if (buttons != null) buttons.put(name, b);
        return b;
    }

    /**
     * guestMode is updated first so that enableControls at the end applies the new mode.
     */
    protected void displayEntry(Entry nextEntry, boolean newGuestMode, boolean isNewEntry) {
        guestMode = newGuestMode;

        // If no error occured
        if (nextEntry != null) {
            if (isNewEntry) {
                // For a new entry the ID label shows "(NEXT)", and getSelectedEntryNumber returns
                // that text instead of a number.
                lblEntryNumber.setText(NEW_ENTRY_NUMBER_LABEL);
                lblPosition.setText("(New)");
            }else {
                lblEntryNumber.setText("" + nextEntry.getEntryNumber());
                lblPosition.setText(nextEntry.getEntryPositionMemo());
            }

            txtDate.setText(nextEntry.getEntryDateAsString());
            txtEntryContents.setText(nextEntry.getEntryContents());
            txtEntryDesc.setText(nextEntry.getEntryDescription());
            chkPrivate.setSelected(nextEntry.getEntryPrivate());
            // Underscores are shown as spaces, so "Road_Trip" appears as "Road Trip", and
            // getDisplayedJournalName returns the spaced form.
            lblJournalName.setText(nextEntry.getJournalName().replace('_', ' '));

            // If this entry is new, set focus to the description field
            if (isNewEntry) txtEntryDesc.requestFocus();

        }else {
            // Display a blank entry
            displayEntry(new Entry("", ""), guestMode, true);

            // By this point the method has already called itself with a blank Entry marked as new,
            // which fills the fields and enables the controls. That inner call stops there because
            // its entry is not null, and only the dialog text depends on the mode.
            if (guestMode) {
                // Show error - no guest privileges - display error dialog
                Dialogs.showError(content, "Entry not found", "The entry you specified does not exist.");
            }else {
                // Show error - display error dialog
                Dialogs.showError(content, "Entry not found", "The entry you specified does not exist. A new one has been created for you.");
            }

        }

        // This runs on both paths, so a null entry leads to enableControls running twice.
        enableControls();
    }

    /**
     * Set the status (enable/disable) of all buttons at the
     * same time (except for buttons disabled for guest mode - New / Delete / Reload)
     */
    private void buttonsSetEnabled(boolean status) {
        // The keys are button labels, not event names.
        Iterator btnNames = buttons.keySet().iterator();
        JButton tempButton;
        String tempButtonName = null;
        while (btnNames.hasNext()) {
            tempButtonName = (String)btnNames.next();
            tempButton = (JButton)buttons.get(tempButtonName);

            // New / Delete / Reload are for the admin only (access is limited by control -enable/disable)
            if (guestMode && tempButtonName.equals(EVENT_NEW)) {
                // The check compares labels with EVENT constants and only matches because New,
                // Delete and Reload use those constants as labels. In guest mode these three stay
                // disabled even when status is true; in admin mode they follow status like the
                // rest.
                tempButton.setEnabled(false);
            }else if (guestMode && tempButtonName.equals(EVENT_DELETE)) {
                tempButton.setEnabled(false);
            }else if (guestMode && tempButtonName.equals(EVENT_RELOAD)) {
                tempButton.setEnabled(false);
            }else // All others get the value passed in
            tempButton.setEnabled(status);
        }  // END: while (btnNames.hasNext())
    }

    protected void enableControls() {
        // enable() and disable() are older Component calls for setEnabled(true) and
        // setEnabled(false). The fields are enabled for everyone, but the editable flags below
        // decide who may type, so guests can still select and scroll text.
        txtDate.enable();
        txtEntryContents.enable();
        txtEntryDesc.enable();
        buttonsSetEnabled(true);

        // Don't allow guests to set the privateness of an entry
        chkPrivate.setEnabled(!guestMode);

        // Entry fields only editable if we are in admin mode
        txtDate.setEditable(!guestMode);
        txtEntryContents.setEditable(!guestMode);
        txtEntryDesc.setEditable(!guestMode);
    }

    /**
     * Turns off the three text fields and every button; with status false, guest mode makes no
     * difference because all buttons end up disabled.
     */
    protected void disableControls() {
        txtDate.disable();
        txtEntryContents.disable();
        txtEntryDesc.disable();
        buttonsSetEnabled(false);
    }

    /**
     * Treats the entry as existing, so the ID and position come from the entry itself.
     */
    protected void displayEntry(Entry nextEntry, boolean newGuestMode) {
        this.displayEntry(nextEntry, newGuestMode, false);
    }

    /**
     * Like the other getters, this reads the widget, so it returns the user's unsaved edits rather
     * than the Entry last passed to displayEntry.
     */
    public String getDisplayedEntryDescription() {
        return txtEntryDesc.getText();
    }

    public String getDisplayedEntryDate() {
        return txtDate.getText();
    }

    public String getDisplayedEntryContents() {
        return txtEntryContents.getText();
    }

    /**
     * Returns the ID label text: the entry number as a string, "(NEXT)" for a new entry, or empty
     * before any entry is shown.
     */
    protected String getSelectedEntryNumber() {
        return lblEntryNumber.getText();
    }

    public String getDisplayedJournalName() {
        return lblJournalName.getText();
    }

    public boolean getDisplayedEntryIsPrivate() {
        return chkPrivate.isSelected();
    }

}
