/*
 * A modal, single-instance dialog for choosing the entry database type and editing its address,
 * port, username and password, backed by ConfigManager. The constructor builds every field once;
 * each time the dialog is shown, setVisible reloads the fields from the stored configuration and
 * keeps a copy of the stored values. The radio buttons enable or disable the connection fields.
 * OK, Cancel and the window's close control only fire events through the DialogView base; whoever
 * handles them calls saveConfig, formHasChanged, getDbChanged or the getters to act on the form.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.database.ConfigManager;
import com.zalrezo.powerjournal.database.DBException;
import com.zalrezo.powerjournal.framework.DialogView;
import com.zalrezo.powerjournal.framework.Dialogs;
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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for choosing and configuring the entry database.
 * 
 */
public class DatabaseOptionsView extends DialogView 
{
    // actions to which this view responds
    public static final String EVENT_OK = "DatabaseOptionsView_Ok";
    public static final String EVENT_CANCEL = "DatabaseOptionsView_Cancel";
    
    /**
     * These strings are both the stored database-type values and the radio buttons' action
     * commands, so RadioListener, autoPopulateFromDB, saveConfig, formHasChanged and getDbType all
     * compare against the same constants.
     */
    public static final String HSQL_OPTION = "hSQL";
    public static final String MYSQL_OPTION = "MySQL";
    
    private JTextField dbAddressTextField = null;
    private JTextField dbPortTextField = null;
    private JTextField dbUsernameTextField = null;
    /**
     * Both password fields are declared as JTextField but hold JPasswordField instances, so the
     * shared getText and setText calls apply to all five fields alike.
     */
    private JTextField dbPasswordTextField1 = null;
    private JTextField dbPasswordTextField2 = null;
    /**
     * Replaced by the panel that createDBConfigPanel builds; it holds the five connection fields
     * below the radio buttons.
     */
    private JPanel databaseConfigPanel = null;
    private ConfigManager configManager = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    /**
     * Set by the first successful getInstance call; every later call returns the same dialog and
     * ignores the parentFrame it is given.
     */
    private static DatabaseOptionsView instance = null;
    private JRadioButton dbChoiceHSQL = null,
                         dbChoiceMySQL = null;
    /**
     * True only when saveConfig stores a type that differs from the stored type it read first;
     * setVisible(true) clears it, so it covers saves made during the current showing.
     */
    private boolean dbChanged = false;
    private ButtonGroup group = null;
    
    // Original settings
    private String originalDBAddress = "";
    private String originalDBPort = "";
    /**
     * One stored password is the baseline for both the password and confirm fields in
     * formHasChanged and autoPopulateFromDB.
     */
    private String originalDBPassword = "";
    private String originalDBUsername = "";
    private String originalDBType = "";
    
    /**
     *  Public getter for the singleton.
     *
     *  Raises a DBException if the ConfigManager cannot be obtained.
     */
    public static DatabaseOptionsView getInstance(JFrame parentFrame) throws DBException {
        // If the constructor throws a DBException, the field stays null and the next call tries to
        // build the dialog again.
        if (instance == null) {
            instance = new DatabaseOptionsView(parentFrame);
        }
        
        return instance;
    }
    
    
    /**
     *  Singleton constructor.
     *  Raises a DBException if the ConfigManager cannot be obtained.
     */
    private DatabaseOptionsView(JFrame parentFrame) throws DBException {
        super (parentFrame, true);
        // The ConfigManager is fetched before any widgets are built, so a failure here stops
        // construction before the window gets content.
        configManager = ConfigManager.getInstance();
        // The content must be added before pack, because pack sizes the dialog to fit the grid of
        // fields and buttons.
        createWindow();
        content.setResizable(false);
        content.setTitle("Database Options");
        content.addWindowListener(new DeadlyWindowListener(this));
        content.pack();
        moveToCenter();

    }
    
    
    /**
     * Override the setVisible() method to provide event handling
     * in cases where the view is made visible or hidden.
     *
     * @param value visible/hidden
     */
    public void setVisible(boolean value) {
        if (value) {
            // Every showing reloads the fields from the configuration, so edits left unsaved from
            // an earlier showing are discarded.
            autoPopulateFromDB();
            dbChanged = false;
        }
        
        super.setVisible(value);
    }
    
    
    /**
     * Do required cleanup when the view is destroyed.
     */
    protected void cleanUp() {        
    }
    
    
    /**
     * Create the local window for the view.
     */
    private void createWindow() throws DBException {
        content.getContentPane().add(createDatabaseTypePanel());
    }
    
    
    /**
     * Create the JPanel for the window. 
     */
    private JPanel createDatabaseTypePanel() throws DBException{
        JPanel result = null;
        GridPanelColumn column;
        try {
            // buttons go at the bottom of the panel
            JPanel buttons = createButtonPanel();
            Insets insets = new Insets(2, 10, 0, 2);

            column = createMainPanelLeftColumn();
            GridPanelColumn column2 = createMainPanelRightColumn();
            ArrayList columns = new ArrayList();
            columns.add(0, column);
            columns.add(1, column2);
            // The two columns form the label and input grid, and the OK/Cancel panel goes at the
            // bottom in BorderLayout.SOUTH.
            result = GridPanelBuilder.createGridPanel(insets, columns, buttons, BorderLayout.SOUTH);
            result.setBorder(BorderFactory.createEtchedBorder());
        }
        catch (GridPanelException exc) {
            // If the grid cannot be built, an empty panel is shown. The fields were already
            // created by the column builders, so later calls on them still work even though they
            // are not displayed.
            result = new JPanel();
        }
        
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

        result.add(okButton);
        result.add(cancelButton);

        return result;
    }

    /**
     *  Return a GridPanelColumn containing a list of labels.
     * 
     *  @return GridPanelColumn containing labels 
     */
    private GridPanelColumn createMainPanelLeftColumn() {
        GridPanelColumn result = new GridPanelColumn();

        JLabel label = null;

        label = new JLabel("Type:");
        result.add(label, false, false);
        
        label = new JLabel("Config:");
        result.add(label, false, false);

        return result;
    }

    /**
     *  Return a GridPanelColumn containing a list of user-input panels.
     * 
     *  @return GridPanelColumn containing radio buttons
     */
    private GridPanelColumn createMainPanelRightColumn() throws DBException{
        GridPanelColumn result = new GridPanelColumn();
        result.add(createDBConfigPanel(), false, false);
        // The config panel is added first and the radio panel is then inserted at index 0, so the
        // radio buttons line up with the "Type:" label and the config panel with "Config:".
        result.add(0, createDBChoicesPanel(), false, false);
        return result;
    }
    
    
    /**
     *  Create the JPanel used for the database configuration details.
     * 
     *  @return panel for the database's configuration
     */
    private JPanel createDBConfigPanel() {
        try {
            databaseConfigPanel = new JPanel();
            Insets insets = new Insets(2, 10, 0, 2);
            GridPanelColumn column;
            // The right column is built first because it creates the text fields. It is then put
            // at index 1, after the labels, so the labels sit to the left of their fields.
            column = createDBConfigRightColumn();
            GridPanelColumn column2 = createDBConfigLeftColumn();
            ArrayList columns = new ArrayList();
            columns.add(0, column2);
            columns.add(1, column);
            // This replaces the placeholder panel created above. On failure, the catch block puts
            // a bare panel in its place.
            databaseConfigPanel = GridPanelBuilder.createGridPanel(insets, columns);
            databaseConfigPanel.setBorder(BorderFactory.createEtchedBorder());
        }
        catch (GridPanelException exc) {
            databaseConfigPanel = new JPanel();
        }
        
        return databaseConfigPanel;
    }
    
    
    /**
     *  Take the original information out of the DB config to populate the 
     *  panel correctly.
     */
    private void autoPopulateFromDB(){
        try {
            originalDBAddress = configManager.getParameter( ConfigManager.KEY_DB_ADDRESS );
            originalDBPort = configManager.getParameter( ConfigManager.KEY_DB_PORT );
            originalDBPassword = configManager.getParameter( ConfigManager.KEY_DB_PASSWORD );
            originalDBUsername = configManager.getParameter( ConfigManager.KEY_DB_USERNAME );
            // Each original value is set before any field is touched. If a later getParameter call
            // throws, the values read so far are kept and the fields keep their previous text.
            originalDBType = configManager.getParameter( ConfigManager.KEY_DB_TYPE );
            
            dbAddressTextField.setText(originalDBAddress);
            dbPortTextField.setText(originalDBPort);
            dbUsernameTextField.setText(originalDBUsername);
            dbPasswordTextField1.setText(originalDBPassword);
            // Both password fields get the stored password, so a freshly loaded form always passes
            // the match check in saveConfig.
            dbPasswordTextField2.setText(originalDBPassword);
            
            // If the stored type matches neither constant, no radio button is changed and the
            // fields keep their current enabled state.
            if (originalDBType.equals(HSQL_OPTION)){
                dbChoiceHSQL.setSelected(true);
                setDBConfigPanelEnabled(false);
            }else if (originalDBType.equals(MYSQL_OPTION)){
                dbChoiceMySQL.setSelected(true);
                setDBConfigPanelEnabled(true);
            }
        } catch (DBException ex) {
            // The error is shown over the dialog and the showing goes ahead with whatever was
            // loaded.
            Dialogs.showError(content, 
                    "Database Error", 
                    "Your selections could not be displayed due to an error!"+
                    "\n\n"+ex.getMessage());
        }
    }
    
    /**
     *  Create the left part of the grid panel.
     * 
     *  @return GridPanelColumn containing labels
     */
    private GridPanelColumn createDBConfigLeftColumn() {
        GridPanelColumn result = new GridPanelColumn();

        JLabel label = null;
        label = new JLabel("Address:");
        result.add(label, false, false);
        label = new JLabel("Port:");
        result.add(label, false, false);
        label = new JLabel("Username:");
        result.add(label, false, false);
        label = new JLabel("Password:");
        result.add(label, false, false);
        label = new JLabel("Confirm:");
        result.add(label, false, false);        

        return result;
    }
    
    /**
     *  Create the right part of the grid panel.
     * 
     *  @return GridPanelColumn containing text fields
     */
    private GridPanelColumn createDBConfigRightColumn() {
        GridPanelColumn result = new GridPanelColumn();
        dbAddressTextField = new JTextField(25);
        dbPortTextField = new JTextField(5);
        dbUsernameTextField = new JTextField(10);
        dbPasswordTextField1 = new JPasswordField(10);
        dbPasswordTextField2 = new JPasswordField(10);
        result.add(dbAddressTextField, false, false);
        result.add(dbPortTextField, false, false);
        result.add(dbUsernameTextField, false, false);
        result.add(dbPasswordTextField1, false, false);
        result.add(dbPasswordTextField2, false, false);
        return result;
    }
    
    /**
     * Saves the settings in the form to the db config settings.
     *
     * @return  Indicates whether the operation was successful or not
     */
    public boolean saveConfig(){
        boolean success = false;
        try {
            // The previously stored type is read so that dbChanged can show whether this save
            // switches the database type, for example from hSQL to MySQL.
            String lastType = configManager.getParameter( ConfigManager.KEY_DB_TYPE );
            if (dbChoiceHSQL.isSelected()){
                if(!HSQL_OPTION.equals(lastType)){
                    dbChanged=true;
                }
                // Choosing hSQL writes only the type. The stored address, port, username and
                // password are left as they were.
                configManager.setParameter( ConfigManager.KEY_DB_TYPE, HSQL_OPTION );
                success = true;
            }else if (dbChoiceMySQL.isSelected()){
                // Both password fields must match exactly before anything is written. For example,
                // "abc" and "abd" show a warning, store nothing, leave dbChanged as it was and
                // return false.
                if (dbPasswordTextField1.getText().equals(dbPasswordTextField2.getText())){
                    if(!MYSQL_OPTION.equals(lastType)){
                        dbChanged=true;
                    }
                    // The type is written first. If a later setParameter call throws, the values
                    // already written stay stored, success stays false and dbChanged may already
                    // be true.
                    configManager.setParameter( ConfigManager.KEY_DB_TYPE, MYSQL_OPTION );
                    configManager.setParameter( ConfigManager.KEY_DB_ADDRESS, dbAddressTextField.getText() );
                    configManager.setParameter( ConfigManager.KEY_DB_PASSWORD, dbPasswordTextField1.getText() );
                    configManager.setParameter( ConfigManager.KEY_DB_PORT, dbPortTextField.getText() );
                    configManager.setParameter( ConfigManager.KEY_DB_USERNAME, dbUsernameTextField.getText() );
                    success = true;
                }else{
                    success = false;
                    Dialogs.showWarning(content, "Error", "The passwords do not match!");
                }
            } 
        } catch (DBException ex) {
            Dialogs.showError(content, "Database Error", 
                              "Your selections were not saved due to an error!"+
                              "\n\n"+ex.getMessage());
        }
        // If neither radio button is selected, neither branch runs and the result is false with no
        // message.
        return success;
    }
    
    /**
     *  Create the JPanel used for the database type options.
     * 
     *  @return radio buttons for picking database type
     */
    private JPanel createDBChoicesPanel() throws DBException {
           JPanel dbChoicePanel = new JPanel();
           dbChoicePanel.setLayout( new BoxLayout( dbChoicePanel, BoxLayout.Y_AXIS ) );
               
           dbChoiceHSQL = new JRadioButton("hSQL (Default)");
           dbChoiceHSQL.setActionCommand(HSQL_OPTION);
           
           dbChoiceMySQL = new JRadioButton("MySQL");
           dbChoiceMySQL.setActionCommand(MYSQL_OPTION);
        
           //Group the radio buttons.
           group = new ButtonGroup();
           group.add(dbChoiceHSQL);
           group.add(dbChoiceMySQL);
           
           RadioListener myListener = new RadioListener();
           dbChoiceHSQL.addActionListener(myListener);
           dbChoiceMySQL.addActionListener(myListener);

           dbChoicePanel.add( dbChoiceHSQL );
           dbChoicePanel.add( dbChoiceMySQL );
       
        return dbChoicePanel; 
    }
    
    /**
     *  Enables/disables all of the fields in the db address config. 
     */
    private void setDBConfigPanelEnabled(boolean b){
        // The connection fields apply only to MySQL, so the radio listener and autoPopulateFromDB
        // disable them for hSQL.
        dbAddressTextField.setEnabled(b);
        dbPortTextField.setEnabled(b);
        dbUsernameTextField.setEnabled(b);
        dbPasswordTextField1.setEnabled(b);
        dbPasswordTextField2.setEnabled(b);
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
        // The button does no work itself; it passes its event name to fireEvent, and the receiver
        // of that event decides what happens next.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEvent(event);
            }
        });

        return button;
    }
    
    
    /**
     *  Handle model events.
     */
    protected void handleModelEvent(ModelEvent event) {
        //Not used
    }
    
    
    /**
     *  Inner class used for radio onchange events.
     */
    class RadioListener implements ActionListener{
    
        public RadioListener(){
        }
        
        public void actionPerformed(ActionEvent e) {
            // The action command is the constant set in createDBChoicesPanel, so this decides
            // which radio button was clicked without checking the event source.
            if( e.getActionCommand().equals(HSQL_OPTION)){
                setDBConfigPanelEnabled(false);
            }else if (e.getActionCommand().equals(MYSQL_OPTION)){
                setDBConfigPanelEnabled(true);
            }
        }
    }
    
    /**************************************************************
    *  Inner class used to listen for window closing events, so that
    *  closing the window with its "close" control fires the cancel
    *  event.
    */
    private static class DeadlyWindowListener extends WindowAdapter 
    {
        private final DatabaseOptionsView view;

        private DeadlyWindowListener(DatabaseOptionsView view) {
            this.view = view;
        }
        
        /***
         *  Handle the "window closing" event.
         */
        public void windowClosing(WindowEvent event) 
        {
            // Closing the window fires the same event as the Cancel button, so both follow one
            // handling path.
            view.fireEvent(EVENT_CANCEL);
        }
    }
    
    
    
   /*
    * Getters
    */
    public boolean getDbChanged(){
        return dbChanged;
    }
    
    
    public boolean formHasChanged(){
        // Any single difference makes the result true. For example, if the stored address is "a"
        // and the field now reads "b", the result is true even when nothing else changed.
        boolean result = false;
        if (!originalDBAddress.equals(dbAddressTextField.getText())){
            result = true;
        }
        if (!originalDBPort.equals(dbPortTextField.getText())){
            result = true;
        }
        if (!originalDBPassword.equals(dbPasswordTextField1.getText())){
            result = true;
        }
        // Each password field is compared with the stored password on its own, so editing only the
        // confirm field still counts as a change.
        if (!originalDBPassword.equals(dbPasswordTextField2.getText())){
            result = true;
        }
        if (!originalDBUsername.equals(dbUsernameTextField.getText())){
            result = true;
        }
        // When neither radio button is selected, the type is not compared, so only the text fields
        // decide the result.
        if(dbChoiceHSQL.isSelected()){
            if (!originalDBType.equals(HSQL_OPTION)){
                result = true;
            }
        }else if (dbChoiceMySQL.isSelected()){
            if (!originalDBType.equals(MYSQL_OPTION)){
                result = true;
            }
        }    
        return result;
    }

    public String getDbAddressText() {
        return dbAddressTextField.getText();
    }

    public String getDbPortText() {
        return dbPortTextField.getText();
    }

    public String getDbUsernameText() {
        return dbUsernameTextField.getText();
    }

    public String getDbPasswordText() {
        return dbPasswordTextField1.getText();
    }

    public String getDbPasswordConfirmText() {
        return dbPasswordTextField2.getText();
    }

    public String getDbType() {
        if(dbChoiceHSQL.isSelected()){
            return HSQL_OPTION;
        }else if (dbChoiceMySQL.isSelected()){
            return MYSQL_OPTION;
        }else{
            // This happens when the stored type matched neither constant and the user has not yet
            // picked a radio button.
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * These getters return the values loaded by the last autoPopulateFromDB call, or the field
     * initializers' values if the dialog has never been shown.
     */
    public String getOriginalDBAddress() {
        return originalDBAddress;
    }

    public String getOriginalDBPort() {
        return originalDBPort;
    }

    public String getOriginalDBPassword() {
        return originalDBPassword;
    }

    public String getOriginalDBUsername() {
        return originalDBUsername;
    }

    public String getOriginalDBType() {
        return originalDBType;
    }
   
    
}
