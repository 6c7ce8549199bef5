package com.zalrezo.powerjournal.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TreeSet;

public class ConfigManager extends DBManager {
	public static final String TABLE_NAME = "CONFIG"; 
	private static ConfigManager instance = null;
	private TreeSet entryIds = null;
	/**
	 * The config database always lives under the user's home directory. It does not depend on the
	 * entry database settings stored inside it.
	 */
	public static final String configDBDefaultDir =  System.getProperty("user.home") + "/.PowerJournal";

	public static final String KEY_DB_VERSION = "Database Version";
	public static final String VALUE_DB_VERSION_HSQL = "hSQL";
	public static final String VALUE_DB_VERSION_MYSQL = "MySQL";
	public static final String KEY_DB_TYPE = "Entry Database Type";
  public static final String KEY_DB_PASSWORD = "Database Password";
	public static final String KEY_DB_USERNAME = "Database Username";
	public static final String KEY_DB_ADDRESS = "Database Address";
	public static final String KEY_DB_PORT = "Database Port";
  public static final String KEY_SKIN_PREFERENCE = "Skin Preference";
  public static final String KEY_USE_SKINS = "Use Skins";
  
  /**
   * This array pairs with defaultParameterValues by index. Both must keep the same length and
   * order, or verifyDefaultValues stores a default under the wrong key.
   */
  private final String[] defaultParameterNames =  {
  		KEY_DB_VERSION, 
  		KEY_DB_TYPE, 
  		KEY_DB_USERNAME,
  		KEY_DB_PASSWORD,
  		KEY_DB_ADDRESS,
  		KEY_DB_PORT,
  		KEY_SKIN_PREFERENCE,
  		KEY_USE_SKINS
  };	
  private final String[] defaultParameterValues =  {
  		"1.0",
  		VALUE_DB_VERSION_HSQL,
  		"root",
  		"secret",
  		"127.0.0.1",
  		"3306",
  		"skins/aquathemepack.zip",
  		"1"
  };	

  /**
   * Use getInstance() to get instance of this singleton object.
   */
  public ConfigManager() throws DBException {
    // This is an HSQLDB file database, e.g. <home>/.PowerJournal/pj_config, so opening it needs
    // none of the stored settings.
    super("jdbc:hsqldb:" + configDBDefaultDir + "/" +
           "pj_config", "org.hsqldb.jdbcDriver", "sa", "");

		// Create our table if it doesn't exist.
    if (tableExists(TABLE_NAME) == false) {
      createTable();
    }
    
    // This runs on every construction. Only keys with no value get their default, so values the
    // user changed are kept.
    verifyDefaultValues();
  }

  	
  /**
   * This class implements the Singleton pattern.  There can only be one database handler Object associated with this
   * class so it must be instantiated once using getInstance() to create the
   * object and getInstance() again whenever you want to use it.
   */
  public static ConfigManager getInstance() throws DBException {
    // Only the first call builds the object and runs the table and default checks. Later calls
    // return that same instance.
    if (instance == null) {
      instance = new ConfigManager();
    }
    return instance;
  }

  
  /**
   * Retrieves the value for a given configuration key.
   * @param key The key to find.
   */
  public String getParameter(String key) throws DBException {		
		// Returns null when the key has no row. If several rows match, the value of the first row
		// returned is used.
		String sql = "select * from " + TABLE_NAME + " where key = ?";
    String returnValue = null;

    try {
      conn = getConnection();
      PreparedStatement ps = conn.prepareStatement(sql);
      ps.setString(1, key);
      resultSet = ps.executeQuery();

      // 1 row is the maximum we expect from this query.
      resultSet.setFetchSize(1);

      if(resultSet.next()) {
      	returnValue = resultSet.getString("value");
      }

      // Clean up the database resources we used.
      ps.close();
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }

    return returnValue;
  }
  
  
  /**
   * Sets the value for a given configuration key.
   * @param key The key to set.
   * @param newValue The value to set the key to.
   */
  public void setParameter(String key, String newValue) throws DBException {
		// Only a row that already exists is changed. A key with no row is not created, and no
		// error is raised.
		String sql =
		  "update " + TABLE_NAME + " " +
		  "set value = ? " +
		  "WHERE key =  ? ";
		  
    try {
      conn = getConnection();
      PreparedStatement ps = conn.prepareStatement(sql);
      ps.setString(1, newValue);
      ps.setString(2, key);
      ps.executeUpdate();

      // Clean up the database resources we used.
      ps.close();
      conn.close();
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }
  }
  
  private String getParameterFromQuery(String sql) throws DBException {
    String returnValue = null;

    try {
      conn = getConnection();
      statement = conn.createStatement();
      resultSet = statement.executeQuery(sql);

      // 1 row is the maximum we expect from this query.
      resultSet.setFetchSize(1);

      if(resultSet.next()) {
      	returnValue = resultSet.getString("value");
      }

      // Clean up the database resources we used.
      statement.close();
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }

    return returnValue;
  }



	/**
	 * Creates a new, empty table. 
	 */
	private void createTable() throws DBException {
    // Create our table.
    executeSQL("CREATE TABLE " + TABLE_NAME + " (" +
          "id INT NOT NULL IDENTITY, " +
          "key LONGVARCHAR, value LONGVARCHAR) ");
  }


  public int getEntryCount() throws DBException {
    return(getRowCount(TABLE_NAME));
  }
  
  
  /**
   * Makes sure that the database is ready to use.  The database is checked for the 
   * needed key/value pairs.  If any are missing the key is added with its
   * default value.
   */
	private void verifyDefaultValues() throws DBException {
		try {		
			for (int i = 0; i < defaultParameterNames.length; i++) {
				// A null result counts as a missing key, which is then inserted with the default
				// at the same index.
				if (getParameter(defaultParameterNames[i]) == null) {
					insertParameter(defaultParameterNames[i], defaultParameterValues[i]);
				}
			}
		} catch (SQLException e) {
			throw new DBException(e.getMessage());
		}
		  
	}
	
	/**
	 * Inserts the specified key and value into the database.
	 */
	private void insertParameter(String key, String value) throws SQLException {
		// Create a new  entry. 
		conn = getConnection();
		// Values are positional in table column order: id, key, value.
		PreparedStatement ps = conn.prepareStatement(
		  "insert into " + TABLE_NAME + " values ( ?, ?, ?)"
		);
		ps.clearParameters();
		ps.setNull(1, java.sql.Types.INTEGER); // The database field named "id" is the primary key and is auto-incrementing.  
		ps.setString(2, key);
		ps.setString(3, value);
		ps.executeUpdate();
		ps.close();
	}
 

}
