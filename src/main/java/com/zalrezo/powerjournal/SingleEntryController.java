/*
 * Turns button actions from a SingleEntryView into database work through an EntryManager and shows
 * the results back in the view. The constructor registers this controller as an observer of the
 * view, and handleViewEvent routes each action by its text. Navigation and New first save the
 * displayed entry and move on only if saving succeeds. In guest mode no save is done, Delete and
 * View All are passed on as events of this controller, and database or date errors appear in
 * dialogs attached to content. setEntryManager must be called before any action that reaches the
 * database.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.database.DBException;
import com.zalrezo.powerjournal.database.EntryManager;
import com.zalrezo.powerjournal.framework.Dialogs;
import com.zalrezo.powerjournal.framework.ExceptionDialog;
import com.zalrezo.powerjournal.framework.ModelEvent;
import com.zalrezo.powerjournal.framework.ViewEvent;

import java.awt.Container;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;

/**
 * Handles the flow of data between the Model and the SingleEntryView class.
 */
public class SingleEntryController extends EntryController {

    private SingleEntryView view = null;
    private Container content = null;
    private boolean isGuest = true;
    private EntryManager entryManager = null;

    public SingleEntryController(Container contentIn, SingleEntryView viewIn, boolean guestModeIn) {

        content = contentIn;
        isGuest = guestModeIn;
        view = viewIn;

        view.addObserver(this);
    }

    public void handleModelEvent (ModelEvent e) {

    }

    public void handleViewEvent (ViewEvent e) {

        Object source = e.getInitiator();
        String action = e.getField();

        // Any exception thrown while handling, including unknown actions and number parsing
        // errors, is caught here and shown in an ExceptionDialog instead of reaching the view.
        try {
            if (source instanceof SingleEntryView) {
                handleSingleEntryView(e);
            } else {
                throw new UnsupportedOperationException ("Error: MainController recieved an action that has "
                        + "not been implemented. ACTION:" + action);
            }
        } catch (Exception ee) {

            new ExceptionDialog(ee);
        }

    }

    /**
     * The action texts match the view's button titles; Reload and Delete run without saving first,
     * since Reload discards edits and Delete is handled by whoever observes this controller.
     */
    private void handleSingleEntryView(ViewEvent e) {

        // declare local variables
        String action = e.getField();

        // Set the command event
        if (action.equals ("First")) {

            // When saveCurrentEntry returns false, the current entry stays on screen.
            if (saveCurrentEntry()) moveToFirstEntry();

        } else if (action.equals ("Prev.")) {

            if (saveCurrentEntry()) moveToPreviousEntry();

        } else if (action.equals ("Next")) {

            if (saveCurrentEntry()) moveToNextEntry();

        } else if (action.equals ("Last")) {

            if (saveCurrentEntry()) moveToLastEntry();

        } else if (action.equals ("New")) {

            if (saveCurrentEntry()) newEntry();

        } else if (action.equals ("Reload")) {

            reloadEntry();

        } else if (action.equals ("Delete")) {

            deleteEntry();

        } else if (action.equals ("View All")) {

            fireEvent("View All", "");

        } else {

            throw new UnsupportedOperationException ("Error: MainController recieved an action that has "
                    + "not been implemented. ACTION:" + action);
        }

    }

    protected void setEntryManager(EntryManager entryManagerIn) {

        entryManager = entryManagerIn;

    }

    protected void setGuestMode(boolean guestModeIn) {
        isGuest = guestModeIn;
    }

    protected void moveToFirstEntry() {
        // Go to the first record
        try {
            Entry firstEntry = entryManager.moveToFirstEntry();

            // DISPLAY:
            view.displayEntry(firstEntry, isGuest);

        } catch (DBException e) {
            Dialogs.showError(content, "Database Error", e.getMessage());
        }
    }

    private void moveToNextEntry() {

        try {
            // The manager finds the neighbor of the entry whose number the view currently shows.
            Entry nextEntry = entryManager.moveToNextEntry(view.getSelectedEntryNumber());

            view.displayEntry(nextEntry, isGuest);

        } catch (DBException e) {
            Dialogs.showError(content, "Database Error", e.getMessage());
        }
    }

    private void moveToPreviousEntry() {

        try {
            Entry prevEntry = entryManager.moveToPreviousEntry(view.getSelectedEntryNumber());

            view.displayEntry(prevEntry, isGuest);

        } catch (DBException e) {
            Dialogs.showError(content, "Database Error", e.getMessage());
        }
    }

    private void moveToLastEntry() {
        // Go to the last record
        try {
            Entry lastEntry = entryManager.moveToLastEntry();

            view.displayEntry(lastEntry, isGuest);

        } catch (DBException e) {
            Dialogs.showError(content, "Database Error", e.getMessage());
        }
    }

    /**
     * Returns true when the move may go ahead: always for guests, and otherwise only if the
     * displayed entry was saved without a date error or a database error.
     */
    protected boolean saveCurrentEntry() {

        // Guests cannot save entries
        boolean result = true;

        if (isGuest) return true;

        try {
            // Format the date into a timestamp object
            SimpleDateFormat dateFormat = new SimpleDateFormat(Entry.DATE_FORMAT);
            // The date text must match Entry.DATE_FORMAT; anything else raises ParseException,
            // which is handled below.
            java.util.Date convertedDate = dateFormat.parse(view.getDisplayedEntryDate());
            java.sql.Timestamp timeStamp = new java.sql.Timestamp(convertedDate.getTime());

            // Build the entry from the displayed values
            Entry currentEntry = new Entry("", "");
            currentEntry.setEntryContents(view.getDisplayedEntryContents());
            currentEntry.setEntryDescription(view.getDisplayedEntryDescription());
            currentEntry.setEntryDate(timeStamp);
            currentEntry.setEntryPrivate(view.getDisplayedEntryIsPrivate());

            // see if we are updating or inserting
            if (view.getSelectedEntryNumber().equals("(NEXT)")) {

                // The view shows "(NEXT)" as the number of an entry not yet stored, so that entry
                // is inserted; any other value is parsed as the number of a stored entry, so "12"
                // updates entry 12, while non-numeric text throws NumberFormatException, which is
                // caught in handleViewEvent.
                entryManager.insertEntryToTable(currentEntry);

            } else {

                entryManager.updateCurrentEntry(currentEntry, Integer.parseInt(view.getSelectedEntryNumber()));

            }

        } catch (java.text.ParseException e) {

            result = false;
            Dialogs.showError(content, "Entry Error", "The date and time that you entered are invalid.\n\nUse the following format:\nMM-dd-yyyy h:mm:ss a");

        } catch (DBException e) {
            result = false;
            Dialogs.showError(content, "Database Error", e.getMessage());
        }
        return result;
    }

    /**
     * Nothing is stored here; the blank entry is only passed to the view.
     */
    protected void newEntry() {

        Entry newEntry = new Entry("", "");

        view.displayEntry(newEntry, isGuest, true);
    }

    protected void deleteEntry() {

        fireEvent("Delete", "");

    }

    private void reloadEntry() {

        // Edits are discarded only after the user confirms; declining shows an information message
        // and leaves the view unchanged.
        try {
            // Confirm that the user wants to discard the changes
            if (Dialogs.getConfirm(content, "Reload Current Entry?", "Are you sure you wish to reload the current entry?  "
                    + "You will lose any changes that have been made to this entry.") == JOptionPane.YES_OPTION) {

                // Display the selected entry
                Entry currentEntry = entryManager.getEntryById(view.getSelectedEntryNumber());
                // The entry is fetched again by its number, so the view shows the stored version.
                view.displayEntry(currentEntry, isGuest);

            } else {

                Dialogs.showInformation(content, "Action Canceled", "The action was canceled");
            }

        } catch (DBException e) {

            Dialogs.showError(content, "Database Error", e.getMessage());
        }
    }
}
