/*
 * Drives the real program end to end through the Gui helpers: a fresh start before each test, then
 * journals created and refused, opened by owner and guest, entries browsed, written, edited,
 * deleted, listed in the View All table, and the exit. Every step that changes the screen is
 * followed by a wait for a visible result, most often the position label or the description,
 * because clicks run later on the event thread. Each test uses its own journal names, since the
 * database folder is emptied only when Gui is first loaded and so keeps earlier tests' journals.
 * The exit test swaps in a security manager that turns System.exit into an exception.
 */
package com.zalrezo.powerjournal;

import static com.zalrezo.powerjournal.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1 to 9 and 17: the start, journals opened, entries browsed, written, deleted, viewed all,
 * and the exit, through the main controller and the real views.
 */
public class MainControllerTest {

    @Before
    public void startProgram() throws Exception {
        // Every test begins at Choose a Journal, with all earlier windows disposed.
        start();
    }

    @Test
    public void startOpensTheDatabasesAndShowsChooseAJournal() throws Exception {
        // The config and data databases each leave a properties file in the program folder once
        // started.
        assertTrue(new File(programFolder(), "pj_config.properties").exists());
        assertTrue(new File(programFolder(), "pj_data.properties").exists());
        assertTrue(showing("Choose a Journal").isShowing());
    }

    @Test
    public void newJournalRefusesBadNamesTakenNamesAndPasswordsThatDiffer() throws Exception {
        click(window("Choose a Journal"), "New");
        // 1st starts with a digit and is refused; the box stays open, so the next newJournal call
        // fills it again.
        newJournal("1st", "pw", "pw");
        answer("Invalid Name", "starts with a letter", "OK");
        newJournal("Made Here", "pw", "other");
        answer("Error", "do not match", "OK");
        newJournal("Made Here", "pw", "pw");
        waitClosed("Create New Journal");
        Window chooser = window("Choose a Journal");
        assertTrue(onEdt(() -> ((JComboBox) all(chooser, JComboBox.class).get(0)).getItemCount() > 0));
        click(chooser, "New");
        // made here differs from Made Here only in case yet counts as taken, so names are compared
        // without regard to case.
        newJournal("made here", "pw", "pw");
        answer("Journal Exists", "already exists", "OK");
        click(window("Create New Journal"), "Cancel");
        waitClosed("Create New Journal");
        // The chooser lists the journal as Made_Here, with its space turned into an underscore.
        open("Made_Here", "pw", false);
        // A new journal holds one entry, whose description begins with Welcome.
        assertTrue(description().startsWith("Welcome"));
    }

    @Test
    public void ownerNeedsThePasswordAndCanOpenAnotherJournal() throws Exception {
        createJournal("Owned", "Secret");
        createJournal("Other", "x");
        // A wrong password is refused and the chooser stays up for another try.
        choose("Owned", "wrong", false);
        answer("Wrong Password", "not correct", "OK");
        // A typo is put right with Backspace, and Enter opens the journal.
        Window chooser = window("Choose a Journal");
        javax.swing.JPasswordField password = all(chooser, javax.swing.JPasswordField.class).get(0);
        // After Backspace the field holds secret while the journal was made with Secret, so the
        // test expects the password to match regardless of case.
        onEdt(() -> password.setText("secretx"));
        for (int key : new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_ENTER}) {
            // The presses are queued in order, Backspace before Enter, so the text is corrected
            // before the Enter action runs.
            SwingUtilities.invokeLater(() -> password.dispatchEvent(new KeyEvent(password, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
        }
        waitUntil("the journal Owned", () -> frame().getTitle().contains("Owned"));
        assertEquals("1 of 1", position());
        assertEquals("Owned", label(0));
        menu("Open Journal");
        open("Other", "x", false);
        assertEquals("Other", label(0));
        // After Create New Journal closes, the test expects Choose a Journal to follow, where
        // Third is chosen.
        menu("New Journal");
        newJournal("Third", "y", "y");
        choose("Third", "y", false);
        waitUntil("the journal Third", () -> frame().getTitle().contains("Third"));
    }

    @Test
    public void guestSeesNoPrivateEntryAndChangesNothing() throws Exception {
        createJournal("Shared", "pw");
        open("Shared", "pw", false);
        write("Hidden", "private text", true);
        write("Public", "public text", false);
        menu("Open Journal");
        // An empty password with the guest box checked opens the journal as guest.
        open("Shared", "", true);
        // The private Hidden entry is left out, so the guest sees two of three: Welcome and
        // Public.
        assertEquals("1 of 2", position());
        go(">>", "Public");
        JFrame f = frame();
        assertFalse(all(f, JTextField.class).get(1).isEditable());
        assertFalse(all(f, JTextArea.class).get(0).isEditable());
        for (String name : new String[] {"New", "Delete", "Reload"}) assertFalse(button(f, name).isEnabled());
        // Menu 1, the second menu of the bar, is disabled for a guest.
        assertFalse(f.getJMenuBar().getMenu(1).isEnabled());
        // Guest edits are not kept: after leaving with << and coming back the description is still
        // Public.
        fill("01-01-2001 1:00:00 AM", "Changed by a guest", "", false);
        click(f, "<<");
        waitUntil("the first entry", () -> position().equals("1 of 2"));
        go(">>", "Public");
        click(frame(), "View All");
        waitUntil("the table", () -> !all(frame(), JTable.class).isEmpty());
        // The table also leaves out the private entry: two rows, not three.
        assertEquals(2, (int) onEdt(() -> all(frame(), JTable.class).get(0).getRowCount()));
        assertFalse(button(frame(), "New").isEnabled());
        assertFalse(button(frame(), "Delete").isEnabled());
    }

    @Test
    public void browseMovesThroughTheEntriesAndStopsAtBothEnds() throws Exception {
        createJournal("Browse", "pw");
        open("Browse", "pw", false);
        write("Two", "", false);
        write("Three", "", false);
        // Welcome plus the two written entries make three.
        assertEquals("3 of 3", position());
        // > on the last entry leaves it shown.
        go(">", "Three");
        assertEquals("3 of 3", position());
        go("<.", "Two");
        assertEquals("2 of 3", position());
        click(frame(), "<<");
        waitUntil("the first entry", () -> position().equals("1 of 3"));
        // <. on the first entry should leave the position at 1 of 3.
        click(frame(), "<.");
        waitUntil("the first entry", () -> position().equals("1 of 3"));
        go(">", "Two");
        go(">>", "Three");
    }

    @Test
    public void newEntryIsSavedOnMovingOnAndABadDateIsRefused() throws Exception {
        createJournal("Writing", "pw");
        open("Writing", "pw", false);
        click(frame(), "New");
        waitUntil("a new entry", () -> position().equals("(New)"));
        // yesterday does not fit the date pattern, so moving on is refused with the expected
        // format named and the entry stays unsaved.
        fill("yesterday", "Dated", "some text", false);
        click(frame(), ">>");
        answer("Entry Error", "MM-dd-yyyy h:mm:ss a", "OK");
        assertEquals("(New)", position());
        fill("02-03-2004 5:06:07 PM", "Dated", "some text", false);
        go(">>", "Dated");
        assertEquals("2 of 2", position());
        // The date reads back exactly as typed, in the same pattern.
        assertEquals("02-03-2004 5:06:07 PM", onEdt(() -> all(frame(), JTextField.class).get(0).getText()));
        assertEquals("some text", onEdt(() -> all(frame(), JTextArea.class).get(0).getText()));
    }

    @Test
    public void editIsSavedOnLeavingAndReloadThrowsChangesAway() throws Exception {
        createJournal("Editing", "pw");
        open("Editing", "pw", false);
        write("Second", "", false);
        // No save button is pressed: leaving with << stores the edit, as coming back with >>
        // shows.
        fill(null, "Second, edited", "", false);
        click(frame(), "<<");
        waitUntil("the first entry", () -> position().equals("1 of 2"));
        go(">>", "Second, edited");
        fill(null, "Thrown away", "", false);
        click(frame(), "Reload");
        // No cancels the reload, and the unsaved text stays in the field.
        answer("Reload Current Entry?", "lose any changes", "No");
        answer("Action Canceled", "canceled", "OK");
        assertEquals("Thrown away", description());
        click(frame(), "Reload");
        answer("Reload Current Entry?", "lose any changes", "Yes");
        waitUntil("the saved text", () -> description().equals("Second, edited"));
    }

    @Test
    public void deleteAsksThenDeletesTheShownEntry() throws Exception {
        createJournal("Deleting", "pw");
        open("Deleting", "pw", false);
        write("Doomed", "", false);
        click(frame(), "Delete");
        answer("Delete Entry?", "Are you sure", "No");
        // No leaves both entries.
        assertEquals("2 of 2", position());
        click(frame(), "Delete");
        answer("Delete Entry?", "Are you sure", "Yes");
        waitUntil("one entry left", () -> position().equals("1 of 1"));
        click(frame(), "New");
        waitUntil("a new entry", () -> position().equals("(New)"));
        // Deleting an unsaved new entry drops it, leaving the one saved entry shown.
        click(frame(), "Delete");
        answer("Delete Entry?", "Are you sure", "Yes");
        waitUntil("the unsaved entry dropped", () -> position().equals("1 of 1"));
    }

    @Test
    public void viewAllShowsSortsOpensAndDeletesEntries() throws Exception {
        createJournal("Tabular", "pw");
        open("Tabular", "pw", false);
        // Alpha is private; the later check reads column 1 of its row as TRUE.
        write("Alpha", "", true);
        // View All saves the changed date.
        fill("12-31-1999 11:00:00 PM", "Alpha", "", true);
        click(frame(), "View All");
        waitUntil("the table", () -> !all(frame(), JTable.class).isEmpty());
        JTable table = all(frame(), JTable.class).get(0);
        // Before any sort row 0 is Welcome; column 3 holds the description, cut to its first seven
        // characters.
        assertEquals("Welcome", onEdt(() -> table.getValueAt(0, 3).toString().substring(0, 7)));
        assertEquals(Boolean.TRUE, onEdt(() -> table.getValueAt(1, 1)));
        // A header click sorts by description, putting Alpha before Welcome.
        sortBy(table, 3);
        assertEquals("Alpha", onEdt(() -> table.getValueAt(0, 3)));
        sortBy(table, 0);
        // Dates sort by time, not by their month-first text: 1999 comes before this year.
        sortBy(table, 2);
        assertEquals("Alpha", onEdt(() -> table.getValueAt(0, 3)));
        click(frame(), "View Selected");
        // View Selected with no row selected is refused.
        answer("No Entry Selected", "Select an entry", "OK");
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        go("View Selected", "Alpha");
        click(frame(), "View All");
        waitUntil("the table", () -> !all(frame(), JTable.class).isEmpty());
        JTable again = all(frame(), JTable.class).get(0);
        // A click count of 2 on the selected row opens that row's entry and leaves the table; row
        // 0 is Welcome again, because the rebuilt table starts unsorted.
        SwingUtilities.invokeLater(() -> {
            again.setRowSelectionInterval(0, 0);
            again.dispatchEvent(new MouseEvent(again, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        waitUntil("the entry opened", () -> all(frame(), JTable.class).isEmpty());
        assertTrue(description().startsWith("Welcome"));
        click(frame(), "View All");
        waitUntil("the table", () -> !all(frame(), JTable.class).isEmpty());
        JTable third = all(frame(), JTable.class).get(0);
        // Row 1 of the fresh, unsorted table is Alpha; deleting it from the table leaves one row,
        // with the table still shown.
        onEdt(() -> third.setRowSelectionInterval(1, 1));
        click(frame(), "Delete");
        answer("Delete Entry?", "Are you sure", "Yes");
        waitUntil("one row left", () -> all(frame(), JTable.class).get(0).getRowCount() == 1);
        click(frame(), "New");
        // New from the table view leaves the table and shows an unsaved entry.
        waitUntil("a new entry", () -> all(frame(), JTable.class).isEmpty() && position().equals("(New)"));
    }

    /**
     * Sends a single click 2 pixels inside the header cell of the given column, as a user's click
     * on the column title.
     */
    static void sortBy(JTable table, int column) throws Exception {
        onEdt(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle r = header.getHeaderRect(column);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
        });
    }

    @Test
    public void exitSavesTheShownEntryAndTheNextStartFindsIt() throws Exception {
        createJournal("Lasting", "pw");
        open("Lasting", "pw", false);
        write("Kept", "kept text", false);
        // The edit stays unsaved on screen, so only the exit can store it.
        fill(null, "Kept and edited", "kept text", false);
        NoExit noExit = new NoExit();
        // System.exit calls checkExit first, which sets exited and throws; every other check
        // passes, so the program runs on as normal.
        System.setSecurityManager(noExit);
        try {
            JFrame f = frame();
            // A window-closing event is the path a click on the close box takes.
            SwingUtilities.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            waitUntil("the exit", () -> noExit.exited);
        } finally {
            // NoExit lets this call through too, so exit works normally again even when the wait
            // fails.
            System.setSecurityManager(null);
        }
        // Both databases were shut down: their writes stand in the script files, no log is left.
        String script = new String(java.nio.file.Files.readAllBytes(new File(programFolder(), "pj_data.script").toPath()));
        // The edited description stands as a quoted SQL string in the data script.
        assertTrue(script.contains("'Kept and edited'"));
        assertFalse(new File(programFolder(), "pj_data.log").exists());
        assertFalse(new File(programFolder(), "pj_config.log").exists());
        // A fresh start reads the same folder, as Gui empties it only when first loaded.
        start();
        open("Lasting", "pw", false);
        go(">>", "Kept and edited");
    }

    /** Stands in for the end of the JVM, which a test cannot let happen. */
    static class NoExit extends SecurityManager {
        /**
         * Written by whichever thread calls System.exit and read by the polling in waitUntil, so
         * it is volatile.
         */
        volatile boolean exited = false;

        /**
         * Allows every permission, including setting the security manager back to null.
         */
        public void checkPermission(Permission perm) {
        }

        public void checkExit(int status) {
            exited = true;
            // Throwing keeps System.exit from ending the JVM; the SecurityException goes to the
            // caller of exit.
            throw new SecurityException("exit");
        }
    }
}
