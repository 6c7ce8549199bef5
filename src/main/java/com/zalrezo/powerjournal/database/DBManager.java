/*
 * Shared JDBC plumbing for the database managers: it holds a URL, driver and credentials plus one
 * Connection, Statement and ResultSet in protected fields that subclasses also use. The
 * constructor loads the driver, and getConnection opens a connection lazily. executeSQL,
 * tableExists, getRowCount and createDatabase each get a connection, run one statement, then close
 * the statement and connection, calling closeAfterFailure when an SQLException occurs. Because the
 * fields are shared, each call overwrites the conn and statement left by the previous one.
 */
package com.zalrezo.powerjournal.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBManager {
	protected ResultSet resultSet = null;
	protected String url = null;
	protected String driver = null;
	protected String user = null;
	protected String password = null;
	protected Statement statement = null;
	protected Connection conn = null;
  

  /**
   * Constructor
   * @param databaseURL The URL pointing to the database.
   * @param jdbcDriverClass The JDBC driver class name.
   */
  public DBManager(String databaseURL, String jdbcDriverClass, String username, String password) throws DBException {
    // Store parameters.
	  this.url = databaseURL;
	  this.driver = jdbcDriverClass;
	  this.user = username;
	  this.password = password;

    // Load the JDBC driver class.
    try {
      // Loading the class lets the driver register itself with DriverManager; a missing class is
      // turned into a DBException.
      Class.forName(driver);
    } catch (ClassNotFoundException e) {
      throw new DBException("ClassNotFoundException: " + e.getMessage());
    }
  }
    
  
  /**
   * Only the exact, case-sensitive hSQL and MySQL values are mapped; any other value throws
   * UnsupportedOperationException, and a null argument fails on the equals call.
   */
  public static String getDriverString(String entryDBType) {
  	String returnString="";
  	
  	if (entryDBType.equals(ConfigManager.VALUE_DB_VERSION_HSQL)) {
  		returnString = "org.hsqldb.jdbcDriver";
  	} else if (entryDBType.equals(ConfigManager.VALUE_DB_VERSION_MYSQL)) {
  		returnString = "org.gjt.mm.mysql.Driver";
  	} else {
  		throw new UnsupportedOperationException();
  	}
  	return returnString;
  }
  
  
  /**
   * Gets connection to our database.
   */
  protected Connection getConnection(boolean forceConnect) throws SQLException {
    // Reuses the cached connection unless it is forced, null or closed; since most helpers close
    // conn after use, later calls usually open a new one.
    if (conn == null || forceConnect == true || conn.isClosed()) {
      conn = DriverManager.getConnection(url, user, password);
    }
    return conn;
  }
  
  
  protected Connection getConnection() throws SQLException {
  	return getConnection(false);
  }
  
  
  public void executeSQL(String sql) throws DBException {
    try {
      conn = getConnection();
      statement = conn.createStatement();
      statement.execute(sql);

      // Clean up the database resources we used.
      statement.close();
      conn.close();
    } catch (SQLException e) {
      // Closes the statement and connection before rethrowing, so a failed call leaves neither
      // open.
      closeAfterFailure();
      throw new DBException("SQLException: " + e.getMessage());
    }
  }
  
  
  public void createDatabase(String entryDBType, String databaseName) throws DBException {
    try {
      conn = getConnection(true);
      statement = conn.createStatement();
      // Only MySQL gets CREATE DATABASE; for hSQL the method just opens a forced connection and
      // closes it again.
      if (entryDBType.equals(ConfigManager.VALUE_DB_VERSION_MYSQL)) {
	  	  statement.execute("CREATE DATABASE IF NOT EXISTS " + databaseName);
	  	  if (url.endsWith("/")) {
	  	  	url = url + databaseName;
	  	  }
    	}

      // Clean up the database resources we used.
      statement.close();
      conn.close();
    } catch (SQLException e) {
      closeAfterFailure();
      throw new DBException(e.getMessage());
    }
  }

  
  public boolean tableExists(String tableName) throws DBException {
    boolean exists = false;
    
    try {
      conn = getConnection();
      statement = conn.createStatement();
      // Any SQLException here, not only a missing table, makes the method report false.
      statement.execute("select * from " + tableName + ";");
      exists = true;
      
      // Clean up the database resources we used.
      statement.close();
      conn.close();
    } catch (SQLException e) {
      exists = false;
      closeAfterFailure();
    }
    return exists;
  }
  
  
  public int getRowCount(String tableName) throws DBException {
    int rowCount = 0;
    try {
      conn = getConnection();
      statement = conn.createStatement();
      resultSet = statement.executeQuery("select count(*) as cnt from " +tableName);

      if(resultSet.next()) {
      	rowCount = resultSet.getInt(1);
      }
 
      // Clean up our database resources.
      statement.close();
      conn.close();
    } catch (SQLException e) {
      closeAfterFailure();
      throw new DBException("SQLException: " + e.getMessage());
    }

    return rowCount;
  }


  /**
   * Closes the statement and connection that a failed call left open.
   */
  private void closeAfterFailure() {
    // Errors while closing are ignored, so the caller still sees the original failure.
    try {
      if (statement != null) statement.close();
      if (conn != null) conn.close();
    } catch (SQLException e) {
    }
  }


}
