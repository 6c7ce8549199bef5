package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.FrameView;
import com.zalrezo.powerjournal.framework.ModelEvent;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The main window of the journal program: a menu of the journal commands above the entry view
 * of the open journal. Each menu item fires its own text as the event.
 */
public class MainView extends FrameView {

    public static final String APP_NAME = "The journal program";

    public static final String EVENT_NEW_JOURNAL = "New Journal";
    public static final String EVENT_OPEN_JOURNAL = "Open Journal";
    public static final String EVENT_EXPORT_HTML = "Export as HTML";
    public static final String EVENT_EXPORT_CSV = "Export as CSV";
    public static final String EVENT_EXPORT_TEXT = "Export as Text";
    public static final String EVENT_EXIT = "Exit";
    public static final String EVENT_CHANGE_PASSWORD = "Change Password";
    public static final String EVENT_DELETE_JOURNAL = "Delete Journal";
    public static final String EVENT_DATABASE_OPTIONS = "Database Options";

    private JMenu journalMenu = null;

    public MainView() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        fileMenu.add(makeMenuItem(EVENT_NEW_JOURNAL));
        fileMenu.add(makeMenuItem(EVENT_OPEN_JOURNAL));
        fileMenu.addSeparator();
        fileMenu.add(makeMenuItem(EVENT_EXPORT_HTML));
        fileMenu.add(makeMenuItem(EVENT_EXPORT_CSV));
        fileMenu.add(makeMenuItem(EVENT_EXPORT_TEXT));
        fileMenu.addSeparator();
        fileMenu.add(makeMenuItem(EVENT_EXIT));

        // The journal's own commands are for its owner only.
        journalMenu = new JMenu("Journal");
        journalMenu.add(makeMenuItem(EVENT_CHANGE_PASSWORD));
        journalMenu.add(makeMenuItem(EVENT_DELETE_JOURNAL));

        JMenu optionsMenu = new JMenu("Options");
        optionsMenu.add(makeMenuItem(EVENT_DATABASE_OPTIONS));

        menuBar.add(fileMenu);
        menuBar.add(journalMenu);
        menuBar.add(optionsMenu);
        content.setJMenuBar(menuBar);
        content.setTitle(APP_NAME);

        // Closing the window is the same as the Exit command.
        content.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fireEvent(EVENT_EXIT);
            }
        });
    }

    private JMenuItem makeMenuItem(String action) {
        JMenuItem item = new JMenuItem(action);
        item.addActionListener(actionListener);
        return item;
    }

    /**
     * Shows the entry view of the open journal, or nothing when the panel is null.
     */
    public void setEntryPanel(JPanel panel) {
        content.getContentPane().removeAll();
        if (panel != null) content.getContentPane().add(panel, BorderLayout.CENTER);
        content.validate();
        content.repaint();
    }

    public void setJournal(String journalName, boolean guestMode) {
        content.setTitle(APP_NAME + " - " + journalName.replace('_', ' ') + (guestMode ? " (Guest)" : ""));
        journalMenu.setEnabled(!guestMode);
    }

    protected void handleModelEvent(ModelEvent event) {
    }

    protected void cleanUp() {
    }
}
