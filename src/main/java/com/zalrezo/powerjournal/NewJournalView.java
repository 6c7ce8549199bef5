/*
 * Dialog that asks for the name of a new journal and its password entered twice; it is built once
 * and reused through getInstance. Labels sit in a left column and the name and two password fields
 * in a right column, laid out by GridPanelBuilder with OK and Cancel below. Both buttons, and
 * closing the window, pass an event name to the inherited fireEvent, and the handler reads the
 * three getters. Each time the dialog is shown, setVisible empties both password fields but keeps
 * the name.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.DialogView;
import com.zalrezo.powerjournal.framework.ModelEvent;
import com.zalrezo.powerjournal.gridpanel.GridPanelBuilder;
import com.zalrezo.powerjournal.gridpanel.GridPanelColumn;
import com.zalrezo.powerjournal.gridpanel.GridPanelException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A simple dialog box for creating a new journal.  The user can name and password protect the
 * journal using this dialog box.
 */
public class NewJournalView extends DialogView {

    public static final String EVENT_CANCEL = "NewJournalView_Cancel";
    public static final String EVENT_OK = "NewJournalView_Ok";

    private static NewJournalView instance = null;

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JTextField journalNameTextField = null;
    private JPasswordField journalPasswordTextField1 = null;
    private JPasswordField journalPasswordTextField2 = null;

    //
    // public methods
    //
    private NewJournalView (JFrame mainApplicationWindowIn) {

        super(mainApplicationWindowIn, true);

        // create the window
        createWindow();

        // set the dialog box properties
        content.setTitle("Create New Journal");
        content.setResizable(false);
        content.addWindowListener(new DeadlyWindowListener(this));
        content.pack();

        // center this dialog box
        moveToCenter();
    }

    /**
     * Only the frame passed on the first call is used; later calls return the same dialog and
     * ignore their argument.
     */
    public static NewJournalView getInstance(JFrame mainApplicationWindowIn) {

        if (instance == null) instance = new NewJournalView(mainApplicationWindowIn);
        return instance;
    }

    //
    // protected methods
    //
    protected void cleanUp() {
    }

    protected void handleModelEvent (ModelEvent e) {
    }

    //
    // private methods
    //
    private void createWindow() {

        content.getContentPane().add(createJournalPanel());
    }

    private JPanel createJournalPanel() {

        JPanel returnPanel = null;

        try {

            // make the button panel
            JPanel buttonPanel = createButtonPanel();
            // The Insets values are top, left, bottom and right.
            Insets margins = new Insets(2, 10, 0, 2);

            // make the column panels
            GridPanelColumn mainPanelLeftColumn = createMainPanelLeftColumn();
            GridPanelColumn mainPanelRightColumn = createMainPanelRightColumn();

            // make the list of column objects
            ArrayList columnPanels = new ArrayList();

            // The left and right columns pair up row by row, so the label order here must match
            // the field order in createMainPanelRightColumn.
            columnPanels.add(0, mainPanelLeftColumn);
            columnPanels.add(1, mainPanelRightColumn);

            // make the main panel
            returnPanel = GridPanelBuilder.createGridPanel(margins, columnPanels, buttonPanel, BorderLayout.SOUTH);

        } catch (GridPanelException e) {

            // If the grid cannot be built, the dialog shows an empty panel with no fields and no
            // buttons.
            returnPanel = new JPanel();
        }

        return returnPanel;
    }

    private GridPanelColumn createMainPanelLeftColumn() {

        GridPanelColumn gpc = new GridPanelColumn();

        gpc.add(new JLabel("Journal Name:"), false, false);                 // Journal Name
        gpc.add(new JLabel("Journal Password:"), false, false);             // Password
        gpc.add(new JLabel("Confirm Password:"), false, false);             // Confirm Password

        return gpc;
    }

    private GridPanelColumn createMainPanelRightColumn() {

        GridPanelColumn gpc = new GridPanelColumn();

        // The name defaults to My Journal and is kept between showings, unlike the passwords.
        journalNameTextField = new JTextField("My Journal", 20);
        journalPasswordTextField1 = new JPasswordField(10);
        journalPasswordTextField2 = new JPasswordField(10);

        gpc.add(journalNameTextField, false, false);
        gpc.add(journalPasswordTextField1, false, false);
        gpc.add(journalPasswordTextField2, false, false);

        return gpc;
    }

    private JPanel createButtonPanel() {

        JPanel newPanel = new JPanel();
        FlowLayout fl = new FlowLayout();

        newPanel.setLayout(fl);

        okButton = makeButton("OK", EVENT_OK, null);
        cancelButton = makeButton("Cancel", EVENT_CANCEL, null);

        newPanel.add(okButton);
        newPanel.add(cancelButton);

        return newPanel;
    }

    /**
     * Creates a button that passes action to the inherited fireEvent when clicked; a null color
     * keeps the default text color.
     */
    private JButton makeButton(String title, final String action, Color f_color) {

        JButton b = new JButton();
        b.setText(title);

        if (f_color != null) b.setForeground(f_color);

        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt1) {

                NewJournalView.super.fireEvent(action);
            }

        });

        return b;
    }

    public String getJournalNameText() {
        return journalNameTextField.getText();
    }

    /**
     * Returns the text of the first password field; comparing it with
     * getJournalPasswordConfirmText is left to the caller.
     */
    public String getJournalPasswordText() {
        return journalPasswordTextField1.getText();
    }

    public String getJournalPasswordConfirmText() {
        return journalPasswordTextField2.getText();
    }

    public void setVisible(boolean visible) {

        // The passwords are cleared before each showing, so the reused dialog never shows earlier
        // input.
        if (visible) {

            // clear the password fields
            journalPasswordTextField1.setText("");
            journalPasswordTextField2.setText("");

        }

        super.setVisible(visible);

    }

    // Inner Classes
    private static class DeadlyWindowListener extends WindowAdapter {

        private final NewJournalView view;

        private DeadlyWindowListener (NewJournalView viewIn) {

            view = viewIn;
        }

        /**
         * Closing the window fires the same EVENT_CANCEL as the Cancel button, so callers handle
         * both the same way.
         */
        public void windowClosing (WindowEvent evt) {

            view.fireEvent (NewJournalView.EVENT_CANCEL);
        }
    }
}
