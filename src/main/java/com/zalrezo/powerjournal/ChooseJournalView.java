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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 *  ChooseJournalView is responsible for opening an existing journal
 *  or creating a new one. Appears in a dialog.
 * 
 */

public class ChooseJournalView extends DialogView {

    // actions to which this view responds
    public static final String EVENT_OK = "ChooseJournalView_Ok";
    public static final String EVENT_CANCEL = "ChooseJournalView_Cancel";
    public static final String EVENT_NEW_JOURNAL = "ChooseJournalView_New";

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton newButton = null;
    private JPasswordField journalPasswordTextField = null;
    private JComboBox journalsCombo = null;
    private ArrayList journals = null;
    private JCheckBox isGuest = null;
    
    /**
     *  Constructor.
     */
    public ChooseJournalView(JFrame parentFrame, ArrayList journals) {
        super (parentFrame, true);
        // The list is read once, when the combo box is built below. Later changes to it, or a
        // later setJournals, do not change the choices shown.
        this.journals = journals;
        createWindow();
        content.setTitle("Choose a Journal");
        content.setResizable(false);
        content.addWindowListener(new DeadlyWindowListener(this));
        content.pack();
        moveToCenter();
    }

    /**
     *  Build the main panel.
     */
    private void createWindow() {
        content.getContentPane().add(createMainPanel());
    }

    /**
     *  Override DialogView's setVisible to clear the password text.
     *
     *@param  value  The new Visible value.
     */
    public void setVisible(boolean value) {
        if (value) {
            // Only the password is cleared on show. The chosen journal and the guest box keep
            // their last state, so a reopened dialog may start in guest mode with the password
            // field disabled.
            journalPasswordTextField.setText("");
        }
        super.setVisible(value);
    }

    /**
     *  Build the panel
     */
    private JPanel createMainPanel() {
        JPanel result = null;

        GridPanelColumn column;
        try {
            // buttons go at the bottom of the panel
            JPanel buttons = createButtonPanel();

            Insets insets = new Insets(2, 10, 0, 2);

            column = createMainPanelLeftColumn();
            GridPanelColumn column2 = createMainPanelRightColumn();
            ArrayList columns = new ArrayList();
            // Labels at index 0 and fields at index 1 pair up row by row, so both columns must add
            // their rows in the same order.
            columns.add(0, column);
            columns.add(1, column2);
            
            result = GridPanelBuilder.createGridPanel(insets, columns, buttons, BorderLayout.SOUTH);
        }
        catch (GridPanelException exc) {
            // On a layout failure the dialog gets an empty panel with no fields or buttons.
            result = new JPanel();
        }
        
        return result;
    }

    /**
     *  Build the panel for the journal choice/password fields.
     *
     *  @return GridPanelColumn containing labels
     */
    private GridPanelColumn createMainPanelLeftColumn() {
        GridPanelColumn result = new GridPanelColumn();

        JLabel label = null;
        
        label = new JLabel("Journal Name:");
        result.add(label, false, false);

        label = new JLabel("Journal Password:");
        result.add(label, false, false);

        label = new JLabel("View as Guest:");
        label.setToolTipText("Guests have read-only access to public entries");
        result.add(label, false, false);

        return result;
    }

    /**
     *  Build the panel for the journal choice/password fields.
     *
     *  @return GridPanelColumn containing text fields
     */
    private GridPanelColumn createMainPanelRightColumn() {
        GridPanelColumn result = new GridPanelColumn();

        // toArray copies the current entries into the combo model. An empty list gives a box with
        // no selection, and getJournalName then returns null.
        journalsCombo = new JComboBox(journals.toArray());
        // With more than three journals the popup scrolls instead of growing.
        journalsCombo.setMaximumRowCount(3);
        journalPasswordTextField = new JPasswordField(10);
        // Enter in the password field submits like OK; no other field has this listener.
        journalPasswordTextField.addKeyListener(new KeyPressListener(this));

        // Starts unchecked so the password field begins enabled.
        isGuest = new JCheckBox("", false);
        isGuest.addItemListener(new CheckboxListener());
        isGuest.setToolTipText("Guests have read-only access to public entries");

        result.add(journalsCombo, false, false);
        result.add(journalPasswordTextField, false, false);
        result.add(isGuest, false, false);
        
        return result;
    }

    /**
     *  Builds the button panel available at the bottom of the
     *  screen.
     *
     *  @return button panel
     */
    private JPanel createButtonPanel() {
        JPanel result = new JPanel();
        result.setLayout(new FlowLayout());

        okButton = makeButton("OK", EVENT_OK, null);
        cancelButton = makeButton("Cancel", EVENT_CANCEL, null);
        newButton = makeButton("New", EVENT_NEW_JOURNAL, null);

        result.add(okButton);
        // Buttons display as OK, New, Cancel, whatever order they were made in.
        result.add(newButton);
        result.add(cancelButton);

        return result;
    }

    /**
     *  Make a button with the given name, event to fire on pushed, 
     *  and color.
     *
     *  @param label button name
     *  @param event action event to fire if pushed
     *  @param color colour to display this button with (null = default)
     */
    private JButton makeButton(final String label, final String event, Color color) {
        JButton button = new JButton();
        button.setText(label);
        if (color != null) {
            button.setForeground(color);
        }
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEvent(event);
            }
        });

        return button;
    }

    /* ---------------------------------------------------------------
     *  Inner class used to listen for keystrokes in the password
     *  field so that the Enter key can be recognized in lieu of 
     *  the OK button being pushed.
     */
    static class KeyPressListener extends KeyAdapter implements KeyListener {

        private final ChooseJournalView view;

        KeyPressListener(ChooseJournalView view) {
            this.view = view;
        }

        public void keyPressed(KeyEvent event) {
            
            int key = event.getKeyCode();
	        // Only a plain Enter fires OK. Enter with Shift, Ctrl, Alt or Meta held does nothing.
	        if (event.getModifiers() == 0) {
	            if (key==KeyEvent.VK_ENTER) {
	                view.fireEvent(EVENT_OK);
	                event.consume();
	            }
	        }
        }
    }

    /* ---------------------------------------------------------------
     *  Inner class for JCheckBox Listener
     */
    class CheckboxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // For a check box the item is the box itself, so this test matches only isGuest.
            Object source = e.getItem();
            if (source == isGuest) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Guest mode greys out the password field but keeps its text.
                    // getJournalPassword can still return a value while isGuest is true, so check
                    // isGuest before using the password.
                    journalPasswordTextField.disable();
                    journalPasswordTextField.setBackground(Color.lightGray);
                }
                else {
                    journalPasswordTextField.enable();
                    journalPasswordTextField.setBackground(Color.white);
                }
            }
        }
    }
    
    /* -- Accessors -- */

    public boolean isGuest() {
        return isGuest.isSelected();
    }
    
    public String getJournalName() {
        // The cast assumes the list holds Strings; any other element type throws
        // ClassCastException here.
        return (String)journalsCombo.getSelectedItem();
    }

    public String getJournalPassword() {
        return journalPasswordTextField.getText();
    }
    
    
    /**
     *  Handle the defined model events associated with this module.
     */
    protected void handleModelEvent(ModelEvent event) {
    }
    
    
    /**
     *  Handle any required module cleanup activities.
     */
    protected void cleanUp() {
    }

    public ArrayList getJournals() {
        // Returns the list passed in, which is not necessarily the set of items shown in the combo
        // box.
        return journals;
    }

    public void setJournals(ArrayList journals) {
        // Only swaps the stored reference; the combo box keeps the entries it was built with.
        this.journals = journals;
    }
    
    /**************************************************************
    *  Inner class used to listen for window closing events, so that
    *  closing the window with its "close" control fires the cancel
    *  event.
    */
    private static class DeadlyWindowListener extends WindowAdapter 
    {
        private final ChooseJournalView view;

        private DeadlyWindowListener(ChooseJournalView view) {
            this.view = view;
        }
        
        /***
         *  Handle the "window closing" event.
         */
        public void windowClosing(WindowEvent event) 
        {
            view.fireEvent(EVENT_CANCEL);
        }
    }
}
