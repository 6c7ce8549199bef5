/*
 * Keeps a registry table, JOURNALS, that maps each journal name to a generated id and a password
 * hash, and gives access to it through one shared JournalManager. Construction creates the pj_data
 * database and then the registry table if it is missing, using SQL that matches the dbType
 * setting. Journal rows are added with a hash made here or with one supplied by the caller, so the
 * name-to-hash map from exportAllJournalsConfig can be fed back through createJournals. Every
 * query goes through the inherited conn, statement and resultSet fields, so each call replaces
 * what the previous call left there.
 */
package com.zalrezo.powerjournal.database;

import com.zalrezo.powerjournal.PasswordLib;
import com.zalrezo.powerjournal.UtilLib;

import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class JournalManager extends DBManager {

    public static final String TABLE_NAME = "JOURNALS";
    public static final String DB_NAME = "pj_data";
    /**
     * Shared instance returned by getInstance; it is built on the first call and rebuilt only when
     * recreate is true.
     */
    private static JournalManager instance = null;
    /**
     * Chooses between the HSQL and MySQL SQL in createTable and is passed to createDatabase.
     */
    protected String dbType = null;

    public JournalManager(String dbType, String databaseURL, String jdbcDriverClass, String username, String pw) throws DBException {
        super(databaseURL, jdbcDriverClass, username, pw);
        this.dbType = dbType;
        // The database is created before the table check, so tableExists and createTable run
        // against pj_data.
        createDatabase(this.dbType, DB_NAME);

        if (!tableExists(TABLE_NAME)) {
            createTable();
        }
    }

    /**
     * With recreate false, the arguments are ignored once an instance exists. With recreate true,
     * the old instance is dropped and a new one is built from these arguments.
     */
    public static JournalManager getInstance(String dbType, String databaseURL, String jdbcDriverClass, String username, String pw, boolean recreate) throws DBException {
        if (recreate) {
            if (JournalManager.instance != null) {
                instance = null;
            }

        }

        if (JournalManager.instance == null) {
            JournalManager.instance = new JournalManager(dbType, databaseURL, jdbcDriverClass, username, pw);
        }
        return JournalManager.instance;
    }

    public static JournalManager getInstance(String dbType, String databaseURL, String jdbcDriverClass, String username, String pw) throws DBException {
        return getInstance(dbType, databaseURL, jdbcDriverClass, username, pw, false);
    }

    /**
     * Builds a map from each journal name to the result of getEntries, after pointing entryMgr at
     * that journal. This leaves entryMgr switched to the last journal in the list.
     */
    public HashMap exportAllJournalEntries(EntryManager entryMgr) throws DBException {
        HashMap entryMap = new HashMap();
        ArrayList journals = this.getAllJournalNames();

        for (Object journal : journals) {
            String journalName = (String) journal;
            // Rows with a null name are skipped, because changeJournal needs a name.
            if (journalName != null) {
                entryMgr.changeJournal(journalName);
                entryMap.put(journalName, entryMgr.getEntries());
            }
        }

        return entryMap;
    }

    /**
     * Returns a map from each name to its stored hash. createJournals accepts this map unchanged.
     */
    public HashMap exportAllJournalsConfig() throws DBException {
        HashMap configMap = new HashMap();
        ArrayList journals = this.getAllJournalNames();

        for (Object journal : journals) {
            String journalName = (String) journal;
            configMap.put(journalName, getJournalHashedPassword(journalName));
        }

        return configMap;
    }

    public boolean journalExists(String journalName) throws DBException {
        // Asks the inherited tableExists about a table named after the journal, not about a row in
        // JOURNALS.
        if (this.tableExists(journalName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans every registry name and ignores case, so "Diary" matches a stored "diary". The loop
     * stops at the first match.
     */
    public boolean journalConfigExists(String journalName) throws DBException {
        boolean exists = false;
        ArrayList all = this.getAllJournalNames();

        for (int i = 0; i < all.size(); i++) {

            if (((String) all.get(i)).equalsIgnoreCase(journalName)) {
                exists = true;
                break;
            }

        }

        return exists;
    }

    public static boolean isValidJournalName(String journal) {
        boolean isValid = true;

        // All three checks run, and any one that fails makes the name invalid. For example, "ab"
        // fails the length rule whatever its characters.
        if (!UtilLib.isAlphaNumeric(journal, true)) {
            isValid = false;
        }
        // isEmpty short-circuits the condition, so substring(0, 1) never runs on an empty string.
        if (journal.isEmpty() || !UtilLib.isAlpha(journal.substring(0, 1), false)) {
            isValid = false;
        }
        if (journal.length() < 3) {
            isValid = false;
        }

        return isValid;
    }

    public void createJournals(HashMap jMap) throws DBException {
        // This function assumes the parameter HashMap is validated and created accordingly.
        Set jNames = jMap.keySet();
        String jName = null;
        String pwHash = null;

        for (Object name : jNames) {
            jName = (String) name;
            pwHash = (String) jMap.get(name);

            // A name already in the registry, in any letter case, is skipped rather than inserted
            // twice.
            if (!journalConfigExists(jName)) {
                // Passing false stores the map value as the hash itself, without hashing it again.
                createJournal(jName, pwHash, false);
            }
        }
    }

    public static String makeUrl(String host, String port, String dbType, String dbPath, boolean selectDb) {
        String url = "";

        if (dbType.equals(ConfigManager.VALUE_DB_VERSION_HSQL)) {
            url = "jdbc:hsqldb:" + dbPath + "/";
        } else if (dbType.equals(ConfigManager.VALUE_DB_VERSION_MYSQL)) {
            url = "jdbc:mysql://" + host + ":" + (port) + "/";
        }

        if (selectDb) {
            url += DB_NAME;
        }
        return url;
    }

    public static String makeUrl(String host, String port, String dbType, String dbPath) {
        return makeUrl(host, port, dbType, dbPath, true);
    }

    public String getUrl() {
        return super.url;
    }

    /**
     * Returns names in the order the database returns the rows, with no sorting.
     */
    public ArrayList getAllJournalNames() throws DBException {
        String sql = "SELECT journal FROM JOURNALS  ";
        ArrayList<String> journals = new ArrayList<String>();


        try {
            conn = getConnection();
            statement = conn.createStatement();

            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                journals.add(resultSet.getString("journal"));
            }
            statement.close();

            return journals;
        } catch (SQLException e) {
            throw new DBException("SQLException: " + e.getMessage());
        }

    }

    public void deleteJournal(String journal) throws DBException {
        String sql = "DELETE FROM JOURNALS WHERE journal = ?";

        try {
            conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, journal);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        }

        // The name is joined directly into DROP TABLE, so only letters, digits and underscores are
        // allowed. The registry row is already deleted by the time this check runs.
        if (!isTableIdentifier(journal)) {
            throw new DBException("Invalid journal name: " + journal);
        }

        sql = "DROP TABLE " + journal + " ";

        this.executeSQL(sql);

    }

    private static boolean isTableIdentifier(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Swallows the DBException, so a result of 0 can mean no journals or a failed query.
     */
    public int getJournalCount() {
        int count = 0;
        try {
            count = getAllJournalNames().size();
        } catch (DBException dbe) {
            count = 0;
        }

        return count;
    }

    public Integer createJournal(String journal, String pw) throws DBException {

        return createJournal(journal, pw, true);
    }

    /**
     * Inserts only the registry row and returns the id the database assigned to it.
     */
    public Integer createJournal(String journal, String pw, boolean hashIt) throws DBException {
        PreparedStatement ps = null;
        // Trims the name and replaces its spaces, so " my journal " is stored as "my_journal".
        String safeName = journal.trim().replace(' ', '_');
        String pwHash = null;

        try {
            if (hashIt) {
                // The password is lowercased before hashing, so passwords do not depend on letter
                // case. changePassword does the same, which keeps stored hashes comparable.
                pwHash = PasswordLib.hashPassword(pw.toLowerCase());
            } else {
                pwHash = pw;
            }
            conn = getConnection();
            ps = conn.prepareStatement("insert into JOURNALS values ( ?, ?, ?);");
            ps.clearParameters();
            // A NULL id lets the IDENTITY or AUTO_INCREMENT column pick the next value.
            ps.setNull(1, Types.INTEGER);
            ps.setString(2, safeName);
            ps.setString(3, pwHash);

            ps.executeUpdate();
            ps.close();

            // Looks up the new id by the cleaned name. If a name appears more than once, the first
            // row returned wins.
            return getJournalID(safeName);

        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new DBException(e.getMessage());
        }

    }

    private Integer getJournalID(String journal) throws DBException {
        String sql = null;
        String jID = null;
        Integer jIDFinal = null;

        try {
            sql = "SELECT id FROM JOURNALS  where journal = ?";

            conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, journal);
            statement = ps;
            resultSet = ps.executeQuery();

            resultSet.setFetchSize(1);
            // Reads only the first matching row.
            resultSet.next();
            jID = resultSet.getString("id");

            try {
                // If the id text does not parse as an integer, jIDFinal stays null and null is
                // returned.
                jIDFinal = new Integer(Integer.parseInt(jID));
            } catch (Exception exc) {
            }

            statement.close();

            return jIDFinal;
        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        }
    }

    public void changePassword(String journal, String newPW) throws DBException {
        try {
            // Hashes the lowercased new password, the same way createJournal does with hashIt
            // true.
            String pwNewHash = PasswordLib.hashPassword(newPW.toLowerCase());
            String sql = "UPDATE JOURNALS SET password = ? where journal = ?";

            conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, pwNewHash);
            ps.setString(2, journal);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new DBException(e.getMessage());
        }
    }

    private String getJournalHashedPassword(String journal) throws DBException {

        String sql = null;

        try {
            sql = "SELECT password FROM JOURNALS  where journal = ?";

            conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, journal);
            statement = ps;
            resultSet = ps.executeQuery();

            resultSet.setFetchSize(1);
            resultSet.next();
            String password = resultSet.getString("password");

            statement.close();

            return password;
        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        }
    }

    /**
     * A dbType that matches neither constant runs no SQL, so no table is created.
     */
    private void createTable() throws DBException {
        String sql = null;

        if (dbType.equals(ConfigManager.VALUE_DB_VERSION_HSQL)) {

            sql = "CREATE TABLE JOURNALS (id INT NOT NULL IDENTITY, journal LONGVARCHAR, password LONGVARCHAR) ";
            executeSQL(sql);
        } else if (dbType.equals(ConfigManager.VALUE_DB_VERSION_MYSQL)) {
            sql = "CREATE TABLE  JOURNALS (id INT UNSIGNED NOT NULL AUTO_INCREMENT, journal TEXT, password TEXT, PRIMARY KEY(id), UNIQUE(id), INDEX(id)) ";
            executeSQL(sql);
        }
    }

    /**
     * Returns the stored hash of the first row whose name matches exactly, with case counted.
     */
    public String getHashedPassword(String journal) throws DBException {
        String sql = null;
        try {
            sql = "SELECT password FROM JOURNALS  where journal = ?";

            conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, journal);
            statement = ps;
            resultSet = ps.executeQuery();

            resultSet.setFetchSize(1);
            resultSet.next();
            String hpw = resultSet.getString("password");
            statement.close();
            return hpw;
        } catch (SQLException e) {
            throw new DBException(e.getMessage());
        }
    }

    public int getEntryCount() throws DBException {
        // Counts rows in JOURNALS, which is the number of registered journals.
        return (getRowCount(TABLE_NAME));

    }

}
