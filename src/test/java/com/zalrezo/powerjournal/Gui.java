/*
 * Drives the program's Swing windows as a user would: windows are found by title, components by
 * type and their order in the tree, and buttons by their text. Reads and writes of components go
 * through onEdt so they run on the event dispatch thread, while clicks are queued with invokeLater
 * so a modal dialog they open cannot block the test thread. Most steps end in waitUntil, which
 * polls a condition on the event thread every 50 ms and fails after 20 seconds. The static block
 * empties the test home once, when the class is first loaded.
 */
package com.zalrezo.powerjournal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrezo.powerjournal.database.ConfigManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the journal program's windows as a user would: finds the showing windows, fills their
 * fields and clicks their buttons on the event thread.
 */
public class Gui {

    static {
        // user.home points under target/ (see the pom); each run starts with an empty folder.
        File home = new File(System.getProperty("user.home"));
        // The path check limits the deletion to a home ending in target/home, so a run with any
        // other user.home leaves it alone.
        if (home.getPath().endsWith("target" + File.separator + "home")) deleteTree(home);
    }

    /**
     * Deletes depth first, children before their folder, because File.delete does not remove a
     * folder that still holds files; listFiles gives null for a plain file, which ends the
     * recursion.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) deleteTree(children[i]);
        file.delete();
    }

    /** Closes every window and starts the program anew, up to Choose a Journal. */
    static void start() throws Exception {
        launch();
        window("Choose a Journal");
    }

    /**
     * Disposes every window on the event thread, removes observers that an earlier start left on
     * the three view singletons, then queues a new MainController start without waiting for it.
     */
    static void launch() throws Exception {
        for (Window w : Window.getWindows()) onEdt(w::dispose);
        NewJournalView.getInstance(null).deleteObservers();
        ChangePasswordView.getInstance(null).deleteObservers();
        DatabaseOptionsView.getInstance(null).deleteObservers();
        SwingUtilities.invokeLater(() -> new MainController().start());
    }

    /**
     * Runs in place when already on the event thread, because invokeAndWait called from that
     * thread throws an Error.
     */
    static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    /**
     * The one-element array carries the value out of the lambda, which cannot assign a local; a
     * checked exception from the callable is rethrown wrapped in a RuntimeException.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        onEdt(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    /**
     * The deadline is checked only after a false result, so a condition that holds at once never
     * sleeps; fail ends the test with an AssertionError.
     */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /**
     * Only Dialog and Frame carry a title, so other windows get null and never match; the first
     * showing match in Window.getWindows order wins, and null means none is showing.
     */
    static Window showing(String title) {
        for (Window w : Window.getWindows()) {
            String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
            if (w.isShowing() && title.equals(t)) return w;
        }
        return null;
    }

    static Window window(String title) throws Exception {
        waitUntil("window " + title, () -> showing(title) != null);
        // The window is looked up again after the wait, so it can still be null if it closed in
        // between.
        return showing(title);
    }

    static void waitClosed(String title) throws Exception {
        waitUntil("window " + title + " to close", () -> showing(title) == null);
    }

    static JFrame frame() throws Exception {
        waitUntil("the main window", () -> frameOrNull() != null);
        return frameOrNull();
    }

    /**
     * With more than one showing JFrame, the pick follows Window.getWindows order.
     */
    private static JFrame frameOrNull() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JFrame) return (JFrame) w;
        }
        return null;
    }

    /**
     * Collects matches depth first in component order, the order the index arguments of the other
     * helpers count in; a JMenu keeps its items in its popup, so getMenuComponents is used to
     * reach them.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    static void click(Container c, String text) {
        AbstractButton b = button(c, text);
        // Queued rather than run with invokeAndWait, because a click that opens a modal dialog
        // would hold the test thread until that dialog closed.
        SwingUtilities.invokeLater(b::doClick);
    }

    static void menu(String item) throws Exception {
        JFrame f = frame();
        click(f.getJMenuBar(), item);
    }

    /**
     * index counts matches of that type in the depth-first order of all, so 1 picks the second
     * JPasswordField.
     */
    static void type(Container c, Class<? extends JTextComponent> type, int index, String text) throws Exception {
        onEdt(() -> all(c, type).get(index).setText(text));
    }

    /** Waits for a message box, checks that its text holds the expected words and clicks a button. */
    static void answer(String title, String expected, String button) throws Exception {
        Window w = window(title);
        // Only the first JOptionPane in the window is read; String.valueOf turns a message that is
        // not text into its toString form.
        String message = String.valueOf(all(w, JOptionPane.class).get(0).getMessage());
        assertTrue(message, message.contains(expected));
        click(w, button);
        // Waits on this window object rather than its title, so a second box with the same title
        // that opens right after does not hold up the wait.
        waitUntil(title + " to close", () -> !w.isShowing());
    }

    /**
     * The first text field takes the name and the two password fields the password and its
     * confirmation; OK is clicked without waiting for the outcome.
     */
    static void newJournal(String name, String password, String confirm) throws Exception {
        Window w = window("Create New Journal");
        type(w, JTextField.class, 0, name);
        type(w, javax.swing.JPasswordField.class, 0, password);
        type(w, javax.swing.JPasswordField.class, 1, confirm);
        click(w, "OK");
    }

    /** Creates a journal from Choose a Journal; Choose a Journal is shown again. */
    static void createJournal(String name, String password) throws Exception {
        click(window("Choose a Journal"), "New");
        newJournal(name, password, password);
        waitClosed("Create New Journal");
        window("Choose a Journal");
    }

    static void choose(String name, String password, boolean guest) throws Exception {
        Window w = window("Choose a Journal");
        // All three are set in one event-thread task, so the OK click queued after it sees them
        // together.
        onEdt(() -> {
            all(w, JComboBox.class).get(0).setSelectedItem(name);
            all(w, javax.swing.JPasswordField.class).get(0).setText(password);
            all(w, javax.swing.JCheckBox.class).get(0).setSelected(guest);
        });
        click(w, "OK");
    }

    /** Opens a journal and waits for its first entry. */
    static void open(String name, String password, boolean guest) throws Exception {
        choose(name, password, guest);
        waitClosed("Choose a Journal");
        // The wait expects the frame title to show the name with underscores as spaces, so
        // Made_Here is looked for as Made Here.
        waitUntil("the journal " + name, () -> frameOrNull() != null && frameOrNull().getTitle().contains(name.replace('_', ' ')));
    }

    /** The labels of the entry view: journal, position and ID of the shown entry. */
    static String label(int index) throws Exception {
        return onEdt(() -> {
            List<JLabel> labels = all(frame(), JLabel.class);
            // Counts from the end, taking the frame's last four labels as the entry view's: with
            // 10 labels, index 1 reads labels[7].
            return labels.get(labels.size() - 4 + index).getText();
        });
    }

    static String position() throws Exception {
        return label(1);
    }

    static String entryId() throws Exception {
        return label(2);
    }

    static String description() throws Exception {
        // The second JTextField of the frame is the description; the first is the date, as fill
        // shows.
        return onEdt(() -> all(frame(), JTextField.class).get(1).getText());
    }

    /** Fills the shown entry: date (null keeps it), description, text and private. */
    static void fill(String date, String description, String text, boolean isPrivate) throws Exception {
        JFrame f = frame();
        onEdt(() -> {
            if (date != null) all(f, JTextField.class).get(0).setText(date);
            all(f, JTextField.class).get(1).setText(description);
            all(f, JTextArea.class).get(0).setText(text);
            all(f, javax.swing.JCheckBox.class).get(0).setSelected(isPrivate);
        });
    }

    /** Clicks a button of the entry view and waits until the description shown is the expected one. */
    static void go(String button, String expectedDescription) throws Exception {
        click(frame(), button);
        // description() runs here on the event thread, where its own onEdt call runs in place.
        waitUntil(expectedDescription, () -> description().equals(expectedDescription));
    }

    /** Writes a new entry and moves on to the last one, which saves it. */
    static void write(String description, String text, boolean isPrivate) throws Exception {
        click(frame(), "New");
        // The position label reads (New) while an unsaved entry is shown.
        waitUntil("a new entry", () -> position().equals("(New)"));
        fill(null, description, text, isPrivate);
        click(frame(), ">>");
        // The position turning back into a number shows the move to the last entry, and with it
        // the save, has happened.
        waitUntil("the entry saved", () -> !position().equals("(New)"));
    }

    /** Answers the file chooser that an export shows. */
    static void saveAs(File file) throws Exception {
        waitUntil("the file chooser", () -> fileChooser() != null);
        onEdt(() -> {
            JFileChooser chooser = fileChooser();
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser with the set file, as the user's approve button
            // would.
            chooser.approveSelection();
        });
    }

    private static JFileChooser fileChooser() {
        for (Window w : Window.getWindows()) {
            // The search runs twice on a match, once to test for a chooser and once to fetch it.
            if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) return all(w, JFileChooser.class).get(0);
        }
        return null;
    }

    static String programFolder() {
        // Folder where ConfigManager keeps its default databases, where the tests look for the
        // database files.
        return ConfigManager.configDBDefaultDir;
    }
}
