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

/**
 *  Prompts the user in order to change the password to the current journal.
 * 
 */

public class ChangePasswordView extends DialogView {

    // actions to which this view responds
    public static final String EVENT_OK = "ChangePasswordView_Ok";
    public static final String EVENT_CANCEL = "ChangePasswordView_Cancel";
    
    /**
     * One dialog is shared by every caller and kept once built.
     */
    private static ChangePasswordView instance = null;

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPasswordField journalPasswordTextField1 = null;
    private JPasswordField journalPasswordTextField2 = null;

    /**
     *  Public getter for the singleton.
     */
    public static ChangePasswordView getInstance(JFrame parentFrame) {
        // Only the first call builds the dialog, so only the first parentFrame counts. Later
        // arguments are ignored and the same fields and listeners are reused.
        if (instance == null) {
            instance = new ChangePasswordView(parentFrame);
        }
        
        return instance;
    }
    
    /**
     *  Singleton constructor.
     */
    private ChangePasswordView(JFrame parentFrame) {
        super (parentFrame, true);
        createWindow();
        content.setTitle("Change Journal Password");
        content.setResizable(false);
        // Registered once here. Since the instance is reused, the listener is never added a second
        // time.
        content.addWindowListener(new DeadlyWindowListener(this));
        // Packing follows adding the panel and setting the title, so the size fits the built
        // content before the dialog is centred.
        content.pack();
        moveToCenter();
    }

    /**
     *  Build the main panel.
     */
    private void createWindow() {
        content.getContentPane().add(createJournalPanel());
    }

    /**
     *  Build the panel
     */
    private JPanel createJournalPanel() {
        JPanel result = null;

        GridPanelColumn column;
        try {
            // buttons go at the bottom of the panel
            JPanel buttons = createButtonPanel();

            Insets insets = new Insets(2, 10, 0, 2);

            column = createMainPanelLeftColumn();
            GridPanelColumn column2 = createMainPanelRightColumn();
            // Index 0 holds the labels and index 1 the fields. Rows pair up by position, so both
            // columns must add their rows in the same order.
            ArrayList columns = new ArrayList();
            columns.add(0, column);
            columns.add(1, column2);
            
            result = GridPanelBuilder.createGridPanel(insets, columns, buttons, BorderLayout.SOUTH);
        }
        catch (GridPanelException exc) {
            // On a layout failure the dialog gets an empty panel and shows no fields or buttons.
            result = new JPanel();
        }
        
        return result;
    }

    /**
     *  Build the panel for the new journal password fields.
     *
     *  @return GridPanelColumn containing labels
     */
    private GridPanelColumn createMainPanelLeftColumn() {
        GridPanelColumn result = new GridPanelColumn();

        JLabel label = null;
        label = new JLabel("New Password:");
        result.add(label, false, false);

        label = new JLabel("Confirm Password:");
        result.add(label, false, false);

        return result;
    }

    /**
     *  Build the panel for the new journal password fields.
     *
     *  @return GridPanelColumn containing text fields
     */
    private GridPanelColumn createMainPanelRightColumn() {
        GridPanelColumn result = new GridPanelColumn();

        // The 10 sets preferred width only; it does not limit how long a password may be.
        journalPasswordTextField1 = new JPasswordField(10);
        journalPasswordTextField2 = new JPasswordField(10);

        result.add(journalPasswordTextField1, false, false);
        result.add(journalPasswordTextField2, false, false);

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

        // Both buttons pass a null colour and keep the default look. Handlers tell them apart by
        // the event string alone.
        okButton = makeButton("OK", EVENT_OK, null);
        cancelButton = makeButton("Cancel", EVENT_CANCEL, null);

        result.add(okButton);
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
        // A null colour leaves the look-and-feel foreground in place.
        if (color != null) {
            button.setForeground(color);
        }
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The event string is captured per button, so each button fires only its own
                // event.
                fireEvent(event);
            }
        });

        return button;
    }

    
    /* -- Accessors -- */

    /**
     *  Return the value of the journal password.
     */
    public String getJournalPasswordText() {
        // Returns the text as typed, possibly empty. Nothing here checks it against the
        // confirmation, so the comparison is left to the caller.
        return journalPasswordTextField1.getText();
    }
    
    /**
     *  Return the value of the journal password confirmation.
     */
    public String getJournalPasswordConfirmText() {
        return journalPasswordTextField2.getText();
    }
    
    
    /**
     *  Sets the Visible attribute of the ChangePasswordView object
     *
     *@param  value  The new Visible value.
     */
    public void setVisible(boolean value) {
        if (value) {
            // Clearing on every show keeps a password typed in an earlier showing from
            // reappearing, since the singleton keeps its fields. This happens before
            // super.setVisible so the fields are empty when the dialog appears. Hiding leaves the
            // text in place so it can still be read after OK.
            journalPasswordTextField1.setText("");
            journalPasswordTextField2.setText("");
        }
        super.setVisible(value);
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
    
    /**************************************************************
    *  Inner class used to listen for window closing events, so that
    *  closing the window with its "close" control fires the cancel
    *  event.
    */
    private static class DeadlyWindowListener extends WindowAdapter 
    {
        private final ChangePasswordView view;

        private DeadlyWindowListener(ChangePasswordView view) {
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
