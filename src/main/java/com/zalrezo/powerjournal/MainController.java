/*
 * Drives the program from start to exit: start reads the config, connect opens the journal
 * database that the config names, and the Choose a Journal dialog leads to openJournal, which
 * builds the entry manager, the single entry view and its controller. Every dialog, view and the
 * single entry controller reports to handleViewEvent, which picks a handler by the event's source
 * and action text and turns database errors into an error dialog. The open journal is held in
 * journalName, entryManager, isGuest and the entry views, and closeJournal clears them.
 * multiEntryView is non-null only while the table is shown, which is how saveCurrentEntry knows
 * whether an entry must be saved before a command runs.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.database.ConfigManager;
import com.zalrezo.powerjournal.database.DBException;
import com.zalrezo.powerjournal.database.DBManager;
import com.zalrezo.powerjournal.database.EntryManager;
import com.zalrezo.powerjournal.database.JournalManager;
import com.zalrezo.powerjournal.framework.Controller;
import com.zalrezo.powerjournal.framework.DialogView;
import com.zalrezo.powerjournal.framework.Dialogs;
import com.zalrezo.powerjournal.framework.ExceptionDialog;
import com.zalrezo.powerjournal.framework.ModelEvent;
import com.zalrezo.powerjournal.framework.ViewEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the journal program and joins its screens: it connects to the journal database that the
 * config names, lets the user choose or create a journal, shows the journal's entries in the main
 * window and carries out the main window's commands.
 */
public class MainController extends Controller {

    private MainView view = null;
    /**
     * The main window, used as the owner of every dialog and message box.
     */
    private JFrame frame = null;
    /**
     * Set by start and read by connect for the database settings; exit shuts its database down.
     */
    private ConfigManager configManager = null;
    /**
     * Replaced by connect, which keeps the old one only long enough to copy from it and shut it
     * down. It stays null until the first connect succeeds, and the Database Options cancel and
     * saveDatabaseOptions check for that.
     */
    private JournalManager journalManager = null;
    /**
     * Entries of the open journal, made by openJournal in guest or owner mode.
     */
    private EntryManager entryManager = null;
    /**
     * Rebuilt by showChooseJournal; the OK and Cancel branches read this latest one.
     */
    private ChooseJournalView chooseJournalView = null;
    private SingleEntryView singleEntryView = null;
    /**
     * Null until a journal is opened, which saveCurrentEntry treats as nothing to save; it raises
     * the delete and view-all events.
     */
    private SingleEntryController singleEntryController = null;
    // Not null while the table of all entries is shown.
    private MultiEntryView multiEntryView = null;
    // Null while no journal is open.
    private String journalName = null;
    private boolean isGuest = true;

    /**
     * The controller is built on the Swing event thread because its constructor creates Swing
     * components.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new MainController().start();
            }
        });
    }

    /**
     * Only builds the window and listens to it; the window stays hidden until openJournal opens
     * the first journal.
     */
    public MainController() {
        view = new MainView();
        frame = view.getContent();
        view.addObserver(this);
    }

    /**
     * Opens the config database and the journal database that it names, then shows Choose a
     * Journal.
     */
    public void start() {
        // A DBException that escapes connect, such as one from reading the config, ends the
        // program after the message; connect itself catches a journal database that cannot be
        // reached.
        try {
            configManager = ConfigManager.getInstance();
            connect();
        } catch (DBException e) {
            Dialogs.showError(frame, "Database Error", e.getMessage());
            exit();
        }
    }

    public void handleModelEvent(ModelEvent e) {
    }

    /**
     * Sources are tested first, then the dialog actions by text alone, and the first matching
     * branch wins. Whatever a handler throws ends here, a DBException as a Database Error message
     * and anything else in an ExceptionDialog, so the program keeps running.
     */
    public void handleViewEvent(ViewEvent e) {

        Object source = e.getInitiator();
        String action = e.getField();

        try {
            if (source instanceof MultiEntryView) {
                handleMultiEntryView(action, (String) e.getValue());
            } else if (source instanceof SingleEntryController) {
                if (action.equals(SingleEntryView.EVENT_DELETE)) {
                    deleteEntry();
                } else if (action.equals(SingleEntryView.EVENT_VIEW_ALL) && singleEntryController.saveCurrentEntry()) {
                    showAllEntries();
                }
            } else if (source instanceof MainView) {
                handleMainView(action);
            } else if (action.equals(ChooseJournalView.EVENT_OK)) {
                openJournal();
            } else if (action.equals(ChooseJournalView.EVENT_CANCEL)) {
                // Without an open journal there is nothing left to show.
                if (journalName == null) exit();
                else chooseJournalView.closeDialog();
            } else if (action.equals(ChooseJournalView.EVENT_NEW_JOURNAL)) {
                showDialog(NewJournalView.getInstance(frame));
            } else if (action.equals(NewJournalView.EVENT_OK)) {
                createJournal((NewJournalView) source);
            } else if (action.equals(ChangePasswordView.EVENT_OK)) {
                changePassword((ChangePasswordView) source);
            } else if (action.equals(DatabaseOptionsView.EVENT_OK)) {
                saveDatabaseOptions((DatabaseOptionsView) source);
            } else if (action.equals(NewJournalView.EVENT_CANCEL) || action.equals(ChangePasswordView.EVENT_CANCEL)) {
                ((DialogView) source).setVisible(false);
            } else if (action.equals(DatabaseOptionsView.EVENT_CANCEL)) {
                ((DialogView) source).setVisible(false);
                // Cancelling Database Options before any journal database was reached leaves
                // nothing to work with, so the program ends; later the dialog just closes.
                if (journalManager == null) exit();
            } else if (!action.equals("cancel")) {
                // DialogViews fire "cancel" beside their own cancel event when closed.
                throw new UnsupportedOperationException ("Error: MainController recieved an action that has "
                        + "not been implemented. ACTION:" + action);
            }
        } catch (DBException ee) {
            Dialogs.showError(frame, "Database Error", ee.getMessage());
        } catch (Exception ee) {
            new ExceptionDialog(ee);
        }
    }

    /**
     * Change Password is the one command that runs without saving the shown entry; every other
     * command runs only once saveCurrentEntry succeeds. Any action text not named here goes to
     * export, which ignores texts it does not know.
     */
    private void handleMainView(String action) throws Exception {

        if (action.equals(MainView.EVENT_CHANGE_PASSWORD)) {
            showDialog(ChangePasswordView.getInstance(frame));
        } else if (!saveCurrentEntry()) {
            // The shown entry could not be saved and the user has been told why.
        } else if (action.equals(MainView.EVENT_EXIT)) {
            exit();
        } else if (action.equals(MainView.EVENT_OPEN_JOURNAL)) {
            showChooseJournal();
        } else if (action.equals(MainView.EVENT_NEW_JOURNAL)) {
            showDialog(NewJournalView.getInstance(frame));
        } else if (action.equals(MainView.EVENT_DATABASE_OPTIONS)) {
            showDialog(DatabaseOptionsView.getInstance(frame));
        } else if (action.equals(MainView.EVENT_DELETE_JOURNAL)) {
            deleteJournal();
        } else {
            export(action);
        }
    }

    /**
     * Viewing by id and New work whatever row is selected; the other commands need a selected row,
     * and an empty selection number stops them with a message.
     */
    private void handleMultiEntryView(String action, String entryId) throws DBException {

        if (action.equals(MultiEntryView.EVENT_VIEW_ENTRY)) {
            showEntry(entryId);
        } else if (action.equals(MultiEntryView.EVENT_NEW)) {
            // showSingleEntryView clears multiEntryView, so from here on saveCurrentEntry saves
            // through the controller again.
            showSingleEntryView();
            singleEntryController.newEntry();
        } else if (multiEntryView.getSelectedEntryNumber().equals("")) {
            Dialogs.showInformation(frame, "No Entry Selected", "Select an entry in the table first.");
        } else if (action.equals(MultiEntryView.EVENT_VIEW_SELECTED)) {
            showEntry(multiEntryView.getSelectedEntryNumber());
        } else if (action.equals(MultiEntryView.EVENT_DELETE) && confirmDeleteEntry()) {
            entryManager.deleteEntry(multiEntryView.getSelectedEntryNumber());
            // The table is refilled from the database and set again as the panel so the deleted
            // row disappears.
            multiEntryView.displayEntries(entryManager.getEntries());
            view.setEntryPanel(multiEntryView.getContent());
        }
    }

    /**
     * Connects to the journal database that the config names and lists its journals. When it
     * cannot be reached, Database Options is shown so that the setting can be put right. When
     * another database was in use, its journals may be copied across.
     */
    private void connect() throws DBException {

        // Kept so that, once the new database is reached, its journals can be offered for copying
        // and it can then be shut down.
        JournalManager previous = journalManager;
        String type = configManager.getParameter(ConfigManager.KEY_DB_TYPE);
        boolean isHSQL = type.equals(ConfigManager.VALUE_DB_VERSION_HSQL);

        // An hSQL database lies beside the config database and is named in the URL. For MySQL the
        // URL names the server only: the JournalManager creates its database and adds its name.
        String url = JournalManager.makeUrl(configManager.getParameter(ConfigManager.KEY_DB_ADDRESS),
                configManager.getParameter(ConfigManager.KEY_DB_PORT), type, ConfigManager.configDBDefaultDir, isHSQL);

        try {
            // hSQL logs in as sa with an empty password; the username and password from the config
            // apply to MySQL only.
            journalManager = JournalManager.getInstance(type, url, DBManager.getDriverString(type),
                    isHSQL ? "sa" : configManager.getParameter(ConfigManager.KEY_DB_USERNAME),
                    isHSQL ? "" : configManager.getParameter(ConfigManager.KEY_DB_PASSWORD), true);
        } catch (DBException e) {
            Dialogs.showError(frame, "Database Error", "The journal database could not be reached.\n\n" + e.getMessage());
            showDialog(DatabaseOptionsView.getInstance(frame));
            // journalManager keeps its old value here because the assignment did not happen; on
            // the first start it is still null, so cancelling Database Options then exits.
            return;
        }

        if (previous != null) {
            // The open journal belonged to the old database, so it is closed before the chooser
            // lists the new one's journals.
            closeJournal();
            if (Dialogs.getConfirm(frame, "Copy Journals?", "Copy the journals and their entries from the "
                    + "database that was in use to this one?") == JOptionPane.YES_OPTION) {
                try {
                    copyJournals(previous);
                } catch (DBException e) {
                    Dialogs.showError(frame, "Database Error", "The journals could not be copied.\n\n" + e.getMessage());
                }
            }
            // The old database is shut down whether the copy was declined, made or failed.
            shutdown(previous);
        }
        showChooseJournal();
    }

    /**
     * Copies each journal that the new database lacks, with its password and entries, from the
     * database that was in use. Journals that it has already are left alone.
     */
    private void copyJournals(JournalManager from) throws DBException {

        ArrayList names = from.getAllJournalNames();
        // A database without journals has nothing to copy, and returning here keeps names.get(0)
        // below from failing.
        if (names.isEmpty()) return;

        HashMap passwords = from.exportAllJournalsConfig();
        // The entries of all journals are read through one entry manager made for the first
        // journal name; the result is looked up by journal name below.
        HashMap entries = from.exportAllJournalEntries(new EntryManager((String) names.get(0), from, false));
        HashMap newJournals = new HashMap();

        for (Iterator i = passwords.keySet().iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            // Only names the new database lacks are kept: copying journals A and B into a database
            // that already has B creates and fills only A.
            if (!journalManager.journalConfigExists(name)) newJournals.put(name, passwords.get(name));
        }
        journalManager.createJournals(newJournals);

        for (Iterator i = newJournals.keySet().iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            // Entries go only into the journals just created, so a journal the new database
            // already had gets no duplicates.
            EntryManager copy = new EntryManager(name, journalManager, false);
            ArrayList journalEntries = (ArrayList) entries.get(name);
            for (int j = 0; j < journalEntries.size(); j++) {
                copy.insertEntryToTable((Entry) journalEntries.get(j));
            }
        }
    }

    /**
     * ChooseJournalView reads its list once, so it is built anew each time it is shown.
     */
    private void showChooseJournal() throws DBException {

        // The previous chooser is closed first; the new one lists the journal names as they are
        // now, after any create or delete.
        if (chooseJournalView != null) chooseJournalView.closeDialog();
        chooseJournalView = new ChooseJournalView(frame, journalManager.getAllJournalNames());
        showDialog(chooseJournalView);
    }

    private void showDialog(DialogView dialog) {
        dialog.addObserver(this);
        dialog.setVisible(true);
    }

    private void openJournal() throws Exception {

        String name = chooseJournalView.getJournalName();
        // In guest mode the password is not checked.
        boolean guestMode = chooseJournalView.isGuest();

        if (name == null) {
            Dialogs.showInformation(chooseJournalView.getContent(), "No Journal", "There is no journal yet. Use New to create one.");
            return;
        }
        // createJournal stores the hash of the lowercased password.
        if (!guestMode && !PasswordLib.hashPassword(chooseJournalView.getJournalPassword().toLowerCase())
                .equals(journalManager.getHashedPassword(name))) {
            Dialogs.showWarning(chooseJournalView.getContent(), "Wrong Password", "The password you entered is not correct.");
            return;
        }
        // On both failures above the chooser stays open so the user can try again; it closes only
        // once the journal will be opened.
        chooseJournalView.closeDialog();

        // Guests see no private entries.
        entryManager = EntryManager.getInstance(name, journalManager, guestMode, true);
        // These are set only after the entry manager is made, so a failure there leaves the
        // previous journal's name in place.
        journalName = name;
        isGuest = guestMode;
        if (!isGuest) {
            // Only the owner is offered the previous version's entries, and the import runs before
            // prepareDatabase.
            importPreviousVersion();
            entryManager.prepareDatabase();
        }

        // New views and a new controller are made on each open because guest mode is passed to
        // their constructors.
        singleEntryView = new SingleEntryView(MainView.APP_NAME, isGuest);
        singleEntryController = new SingleEntryController(frame, singleEntryView, isGuest);
        singleEntryController.setEntryManager(entryManager);
        singleEntryController.addObserver(this);
        view.setJournal(name, isGuest);
        showSingleEntryView();
        singleEntryController.moveToFirstEntry();

        // Only the first opened journal sizes, centers and shows the window; later opens reuse it
        // as it is.
        if (!frame.isVisible()) {
            frame.pack();
            view.moveToCenter();
            frame.setVisible(true);
        }
    }

    private void importPreviousVersion() throws DBException {

        if (entryManager.oldDatabaseVersionExists() && Dialogs.getConfirm(frame, "Import Entries?",
                "The database holds the entries of the previous version. Import them into this journal?") == JOptionPane.YES_OPTION) {
            // The answer to the second question becomes the removal flag; with No the old entries
            // stay in the database after the import.
            entryManager.importFromPreviousVersion(Dialogs.getConfirm(frame, "Remove Old Entries?",
                    "Remove the previous version's entries from the database?") == JOptionPane.YES_OPTION);
        }
    }

    /**
     * Drops every reference to the open journal and empties the window, so saveCurrentEntry then
     * has nothing to save and Cancel in the chooser exits. isGuest and the window title are left
     * as they were.
     */
    private void closeJournal() {
        journalName = null;
        entryManager = null;
        singleEntryView = null;
        singleEntryController = null;
        multiEntryView = null;
        view.setEntryPanel(null);
    }

    private void showSingleEntryView() {
        // Cleared whenever the single entry view is shown, keeping it non-null only while the
        // table is on screen.
        multiEntryView = null;
        view.setEntryPanel(singleEntryView.getContent());
    }

    private void showEntry(String entryId) throws DBException {
        showSingleEntryView();
        singleEntryView.displayEntry(entryManager.getEntryById(entryId), isGuest);
    }

    private void showAllEntries() throws DBException {
        // The table is rebuilt from the database each time, so it shows every entry saved or
        // deleted since.
        multiEntryView = new MultiEntryView(MainView.APP_NAME, isGuest, entryManager.getEntries());
        multiEntryView.addObserver(this);
        // The table's buttons get their guest state here only.
        multiEntryView.enableControls();
        view.setEntryPanel(multiEntryView.getContent());
    }

    /**
     * Saves the entry shown in the single entry view. The table shows none: the entry was saved
     * when the table was opened.
     */
    private boolean saveCurrentEntry() {
        // True with no journal open or with the table shown; otherwise the result of the
        // controller's own save. For example, with the table shown the second test is true and
        // nothing is saved.
        return singleEntryController == null || multiEntryView != null || singleEntryController.saveCurrentEntry();
    }

    private boolean confirmDeleteEntry() {
        return Dialogs.getConfirm(frame, "Delete Entry?", "Are you sure you wish to delete this entry?") == JOptionPane.YES_OPTION;
    }

    private void deleteEntry() throws DBException {

        if (confirmDeleteEntry()) {
            String entryId = singleEntryView.getSelectedEntryNumber();
            // A new entry that was never saved is just dropped.
            if (!entryId.equals(SingleEntryView.NEW_ENTRY_NUMBER_LABEL)) entryManager.deleteEntry(entryId);
            // After a delete the view moves to the first entry, not to a neighbor of the deleted
            // one.
            singleEntryController.moveToFirstEntry();
        }
    }

    private void createJournal(NewJournalView newJournalView) throws DBException {

        String name = newJournalView.getJournalNameText();
        String password = newJournalView.getJournalPasswordText();

        // The checks run in order and stop at the first failure, leaving the dialog open for a
        // correction.
        if (!JournalManager.isValidJournalName(name)) {
            Dialogs.showWarning(newJournalView.getContent(), "Invalid Name", "A journal name starts with a letter, "
                    + "is at least 3 characters long and holds only letters, digits and spaces.");
        } else if (journalManager.journalConfigExists(name.trim().replace(' ', '_'))) {
            Dialogs.showWarning(newJournalView.getContent(), "Journal Exists", "A journal with this name already exists.");
        } else if (!password.equals(newJournalView.getJournalPasswordConfirmText())) {
            Dialogs.showWarning(newJournalView.getContent(), "Error", "The passwords do not match!");
        } else {
            journalManager.createJournal(name, password);
            newJournalView.setVisible(false);
            // The chooser is rebuilt so the new journal appears in its list.
            showChooseJournal();
        }
    }

    private void changePassword(ChangePasswordView changePasswordView) throws DBException {

        if (!changePasswordView.getJournalPasswordText().equals(changePasswordView.getJournalPasswordConfirmText())) {
            Dialogs.showWarning(changePasswordView.getContent(), "Error", "The passwords do not match!");
        } else {
            // Changes the password of the journal that is open now.
            journalManager.changePassword(journalName, changePasswordView.getJournalPasswordText());
            changePasswordView.setVisible(false);
            Dialogs.showInformation(frame, "Password Changed", "The password of this journal has been changed.");
        }
    }

    private void saveDatabaseOptions(DatabaseOptionsView optionsView) throws DBException {

        // When saveConfig reports failure the dialog stays open and nothing is reconnected.
        if (optionsView.saveConfig()) {
            boolean changed = optionsView.getDbChanged() || optionsView.formHasChanged();
            optionsView.setVisible(false);
            // Reconnects when a setting changed, or when no journal database was ever reached, so
            // OK with unchanged settings after a failed first connect still retries.
            if (changed || journalManager == null) connect();
        }
    }

    private void deleteJournal() throws DBException {

        if (Dialogs.getConfirm(frame, "Delete Journal?", "Are you sure you wish to delete this journal and all "
                + "of its entries?") == JOptionPane.YES_OPTION) {
            journalManager.deleteJournal(journalName);
            // The chooser that follows lists only the remaining journals.
            closeJournal();
            showChooseJournal();
        }
    }

    private void export(String action) throws DBException {

        // The export agent gets the program folder, the same directory that holds the config
        // database.
        ExportAgent exportAgent = new ExportAgent(ConfigManager.configDBDefaultDir, frame);
        // A guest's entry manager leaves out the private entries.
        ArrayList entries = entryManager.getEntries();

        // An action text other than the three export events does nothing.
        if (action.equals(MainView.EVENT_EXPORT_HTML)) {
            exportAgent.exportHTML(entries, journalName);
        } else if (action.equals(MainView.EVENT_EXPORT_CSV)) {
            exportAgent.exportCSV(entries, journalName);
        } else if (action.equals(MainView.EVENT_EXPORT_TEXT)) {
            exportAgent.exportText(entries, journalName);
        }
    }

    /**
     * HSQLDB keeps recent writes in memory until it is shut down. A MySQL server is left running.
     */
    private void shutdown(JournalManager database) {
        try {
            // Only an HSQLDB URL is shut down, and an error from the shutdown is ignored.
            if (database != null && database.getUrl().startsWith("jdbc:hsqldb:")) database.executeSQL("SHUTDOWN");
        } catch (DBException e) {
        }
    }

    private void exit() {
        // The journal database is shut down before the config database, and both steps run even if
        // no journal database was ever reached.
        shutdown(journalManager);
        try {
            if (configManager != null) configManager.executeSQL("SHUTDOWN");
        } catch (DBException e) {
        }
        System.exit(0);
    }
}
