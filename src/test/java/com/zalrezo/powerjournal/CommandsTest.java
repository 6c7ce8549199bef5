/*
 * Runs the program through its menus and dialogs and checks what the commands leave behind:
 * exported files under target/exports, changed passwords, deleted journals, imported old entries
 * and journals copied between hSQL and a MySQL server. Each test starts the program afresh, and
 * most first create and open a journal through threeEntries or createJournal and open. The tests
 * that switch to MySQL restore the hSQL setting in a finally block so that later tests do not
 * start against MySQL.
 */
package com.zalrezo.powerjournal;

import static com.zalrezo.powerjournal.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrezo.powerjournal.database.ConfigManager;
import com.zalrezo.powerjournal.database.JournalManager;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 10 to 16: the main window's commands, through the main controller, the views and the
 * managers.
 */
public class CommandsTest {

    /**
     * Output folder for the exported files, made before each test.
     */
    static final File OUT = new File("target/exports");

    @Before
    public void startProgram() throws Exception {
        start();
        OUT.mkdirs();
    }

    /** Opens a new journal of three entries, one of them private. */
    private void threeEntries(String name) throws Exception {
        // With the two written entries the journal holds ids 0 to 2; the tests expect the private
        // entry at id 1 and the public one at id 2.
        createJournal(name, "pw");
        open(name, "pw", false);
        write("Private one", "secret text", true);
        // The newline in this content is what the export tests look for in its converted forms.
        write("Public one", "line one\nline two", false);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void exportAsHtmlWritesAnIndexAndLinkedEntryPages() throws Exception {
        threeEntries("Html");
        File dir = new File(OUT, "html");
        dir.mkdirs();
        menu("Export as HTML");
        saveAs(dir);
        answer("Success", "Export Complete!", "OK");
        // Export also writes the default templates into the program folder.
        assertTrue(new File(programFolder(), "templates/index.html").exists());
        String index = read(new File(dir, "index.html"));
        assertTrue(index, index.contains("<h1>Html</h1>"));
        for (int id = 0; id < 3; id++) {
            // Each of ids 0, 1 and 2 must be linked from the index and have a page whose back link
            // points at its own anchor in the index.
            assertTrue(index, index.contains("<a href=\"entries/entry_" + id + ".html\">" + id + "</a>"));
            String page = read(new File(dir, "entries/entry_" + id + ".html"));
            assertTrue(page, page.contains("<title>Html - Entry # " + id + "</title>"));
            assertTrue(page, page.contains("<a href=\"../index.html#" + id + "\">Back To Index</a>"));
        }
        String middle = read(new File(dir, "entries/entry_1.html"));
        // Entry 1 lies between 0 and 2, so its page links both neighbors.
        assertTrue(middle, middle.contains("<a href=\"entry_0.html\">Previous</a>"));
        assertTrue(middle, middle.contains("<a href=\"entry_2.html\">Next</a>"));
        // In the HTML page the content's newline becomes a br tag.
        assertTrue(read(new File(dir, "entries/entry_2.html")).contains("line one<br>line two"));
    }

    @Test
    public void exportAsCsvWritesALineAnEntry() throws Exception {
        threeEntries("Csv");
        File file = new File(OUT, "journal.csv");
        menu("Export as CSV");
        saveAs(file);
        answer("Success", "Export Complete!", "OK");
        List<String> lines = Files.readAllLines(file.toPath());
        // Three lines, one per entry, with no header line.
        assertEquals(3, lines.size());
        // The line for id 1 holds the id, a date of the form dd-dd-yyyy followed by more text, the
        // private flag, the description and the content, comma-separated.
        assertTrue(lines.get(1), lines.get(1).matches("1,\\d\\d-\\d\\d-\\d{4} .*,true,Private one,secret text"));
        // In CSV the content's newline is written as the text <newline>, keeping the entry on one
        // line.
        assertTrue(lines.get(2), lines.get(2).endsWith(",false,Public one,line one<newline>line two"));
    }

    @Test
    public void guestExportsTextWithoutThePrivateEntries() throws Exception {
        threeEntries("Text");
        menu("Open Journal");
        // Reopens the same journal as a guest with an empty password.
        open("Text", "", true);
        File file = new File(OUT, "journal.txt");
        menu("Export as Text");
        saveAs(file);
        answer("Success", "Export Complete!", "OK");
        String text = read(file);
        // The public entry keeps its id 2 although the guest sees only two entries.
        assertTrue(text, text.contains("ENTRY:  2\nDATE:  "));
        assertTrue(text, text.contains("PRIVATE:  false\nDESC:  Public one\nCONTENTS:  line one\nline two\n"));
        assertFalse(text, text.contains("Private one"));
    }

    @Test
    public void changePasswordRefusesADifferentConfirmAndTheNextOpenNeedsTheNewOne() throws Exception {
        createJournal("Rekeyed", "old");
        open("Rekeyed", "old", false);
        menu("Change Password");
        Window dialog = window("Change Journal Password");
        type(dialog, JPasswordField.class, 0, "new");
        type(dialog, JPasswordField.class, 1, "other");
        click(dialog, "OK");
        // The mismatch is refused and the dialog stays open, so only the confirm field is retyped.
        answer("Error", "do not match", "OK");
        type(dialog, JPasswordField.class, 1, "new");
        click(dialog, "OK");
        answer("Password Changed", "has been changed", "OK");
        menu("Open Journal");
        choose("Rekeyed", "old", false);
        // The old password no longer opens the journal.
        answer("Wrong Password", "not correct", "OK");
        // The new password typed in capitals still opens it, since the controller compares the
        // hash of the lowercased password.
        open("Rekeyed", "NEW", false);
    }

    @Test
    public void deleteJournalRemovesItFromTheListAndDropsItsTable() throws Exception {
        createJournal("Doomed", "pw");
        open("Doomed", "pw", false);
        menu("Delete Journal");
        answer("Delete Journal?", "Are you sure", "Yes");
        Window chooser = window("Choose a Journal");
        JComboBox journals = all(chooser, JComboBox.class).get(0);
        // The rebuilt chooser must not list the deleted journal.
        for (int i = 0; i < journals.getItemCount(); i++) assertFalse("Doomed".equals(journals.getItemAt(i)));
        JournalManager journalManager = JournalManager.getInstance(null, null, null, null, null);
        assertFalse(journalManager.journalExists("Doomed"));
    }

    @Test
    public void ownerImportsTheEntriesOfThePreviousVersion() throws Exception {
        createJournal("Imported", "pw");
        JournalManager journalManager = JournalManager.getInstance(null, null, null, null, null);
        // The old ENTRIES table and two rows are made in the same database before the journal is
        // chosen, so openJournal finds them and asks about the import.
        journalManager.executeSQL("CREATE TABLE ENTRIES (id INT NOT NULL IDENTITY, date DATETIME NOT NULL, "
                + "private BIT NOT NULL, description LONGVARCHAR, contents LONGVARCHAR)");
        journalManager.executeSQL("INSERT INTO ENTRIES VALUES (NULL, '2001-02-03 04:05:06', true, 'Old secret', 'old text')");
        journalManager.executeSQL("INSERT INTO ENTRIES VALUES (NULL, '2000-01-01 00:00:00', false, 'Older', 'older text')");
        choose("Imported", "pw", false);
        answer("Import Entries?", "previous version", "Yes");
        answer("Remove Old Entries?", "previous version", "Yes");
        waitUntil("the journal", () -> frame().getTitle().contains("Imported"));
        // The entry dated 2000 comes first although it was inserted second.
        assertEquals("Older", description());
        assertEquals("1 of 2", position());
        go(">>", "Old secret");
        assertEquals("old text", onEdt(() -> all(frame(), javax.swing.JTextArea.class).get(0).getText()));
        // The owner can delete, and the imported private flag is kept.
        assertTrue(button(frame(), "Delete").isEnabled());
        assertTrue(all(frame(), javax.swing.JCheckBox.class).get(0).isSelected());
        // Answering Yes to the removal question drops the old table.
        assertFalse(journalManager.tableExists("ENTRIES"));
    }

    /** Fills Database Options and clicks OK. */
    private void databaseOptions(String type, String port, String confirm) throws Exception {
        menu("Database Options");
        Window dialog = window("Database Options");
        click(dialog, type);
        onEdt(() -> {
            // The fields are filled in order: address, port, username, password and its
            // confirmation.
            List<JTextField> fields = all(dialog, JTextField.class);
            fields.get(0).setText("127.0.0.1");
            fields.get(1).setText(port);
            fields.get(2).setText("journal");
            fields.get(3).setText("secret");
            fields.get(4).setText(confirm);
        });
        click(dialog, "OK");
    }

    @Test
    public void journalsAreCopiedToMySqlOnceAndBack() throws Exception {
        // The MySQL database is dropped first so that the first copy finds no journals there.
        try (Connection server = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "journal", "secret")) {
            server.createStatement().execute("DROP DATABASE IF EXISTS pj_data");
        }
        threeEntries("Travels");
        try {
            // A confirmation that differs is refused and the dialog cancelled; with a journal
            // database in use, Cancel does not end the program.
            databaseOptions("MySQL", "3306", "not the same");
            answer("Error", "do not match", "OK");
            click(window("Database Options"), "Cancel");
            databaseOptions("MySQL", "3306", "secret");
            answer("Copy Journals?", "Copy the journals", "Yes");
            open("Travels", "pw", false);
            // The copied journal holds all three entries, the private one included.
            assertEquals("1 of 3", position());
            go(">", "Private one");
            JournalManager mysql = JournalManager.getInstance(null, null, null, null, null);
            // The options name only the server, and the URL in use ends up with the database name
            // added to it.
            assertTrue(mysql.getUrl(), mysql.getUrl().startsWith("jdbc:mysql://127.0.0.1:3306/pj_data"));
            int journals = mysql.getJournalCount();
            databaseOptions("hSQL (Default)", "3306", "secret");
            // Going back to hSQL without copying still finds Travels, which was never removed
            // there.
            answer("Copy Journals?", "Copy the journals", "No");
            window("Choose a Journal");
            assertTrue(JournalManager.getInstance(null, null, null, null, null).getUrl().startsWith("jdbc:hsqldb:"));
            open("Travels", "pw", false);
            databaseOptions("MySQL", "3306", "secret");
            // Copying into MySQL again skips the journals it already has, so the count and the
            // three entries stay as they were rather than doubling.
            answer("Copy Journals?", "Copy the journals", "Yes");
            open("Travels", "pw", false);
            assertEquals(journals, JournalManager.getInstance(null, null, null, null, null).getJournalCount());
            assertEquals("1 of 3", position());
        } finally {
            // Restores hSQL for the other tests whatever happened above.
            ConfigManager.getInstance().setParameter(ConfigManager.KEY_DB_TYPE, ConfigManager.VALUE_DB_VERSION_HSQL);
        }
    }

    @Test
    public void anUnreachableDatabaseLeadsToDatabaseOptions() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        config.setParameter(ConfigManager.KEY_DB_TYPE, ConfigManager.VALUE_DB_VERSION_MYSQL);
        // With port 1 the MySQL connection fails when the program starts.
        config.setParameter(ConfigManager.KEY_DB_PORT, "1");
        try {
            launch();
            answer("Database Error", "could not be reached", "OK");
            Window dialog = window("Database Options");
            click(dialog, "hSQL (Default)");
            // No journal database has been reached yet, so OK connects again and the chooser
            // follows.
            click(dialog, "OK");
            window("Choose a Journal");
        } finally {
            config.setParameter(ConfigManager.KEY_DB_TYPE, ConfigManager.VALUE_DB_VERSION_HSQL);
            config.setParameter(ConfigManager.KEY_DB_PORT, "3306");
        }
    }
}
