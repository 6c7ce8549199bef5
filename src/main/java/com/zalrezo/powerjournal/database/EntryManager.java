package com.zalrezo.powerjournal.database;

import com.zalrezo.powerjournal.Entry;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * Reads and writes entries of one journal table (tableName) at a time. Navigation works over a
 * sorted cache of entry IDs, which leaves out private entries when suppressPrivateEntries is set.
 */
public class EntryManager extends DBManager {
	public static final String V01_TABLE_NAME = "ENTRIES"; 
	private static EntryManager instance = null;
	private TreeSet entryIds = null;
  private ConfigManager configManager = null;
  private JournalManager journalManager = null;
  private String tableName = null;  
  private boolean suppressPrivateEntries = true;

  /**
   * Use getInstance() to get instance of this singleton object.
   */
  public EntryManager(String tableName, JournalManager journalManager, boolean suppressPrivateEntries) throws DBException {
    // Connection settings are copied from journalManager, so entries can live in HSQLDB or MySQL.
    super(journalManager.url,
          journalManager.driver,
          journalManager.user,
          journalManager.password);

    this.tableName = tableName;    
    this.journalManager = journalManager;

    // This must run before tableExists. For MySQL it appends "pj_data" to a URL ending in "/", so
    // the table check and creation then happen in that database.
    createDatabase(this.journalManager.dbType, 
    							JournalManager.DB_NAME);

		// Create our table if it doesn't exist.
    if (tableExists(this.tableName) == false) {
      createEntriesTables();
    }
    
    this.suppressPrivateEntries = suppressPrivateEntries;
  }
  
  
  public void changeJournal(String journalTableName) throws DBException {
  	this.tableName = journalTableName;
  	createTableIfMissing();
  }
  
  
  public boolean oldDatabaseVersionExists() throws DBException {
  	return tableExists(V01_TABLE_NAME);
  }
  
  
  /**
   * Entries are read in ascending date order and inserted into the current table. They receive new
   * IDs in that order, and their old IDs are not kept.
   */
  public void importFromPreviousVersion(boolean deleteOldTable) throws DBException {
  	// Get entries.
  	ArrayList entries = getEntriesFromPreviousVersion();
  	
  	// insert them.
  	for (int i = 0; i < entries.size(); i++) {
  		insertEntryToTable((Entry)entries.get(i));
  	}
  	
  	// The old table is dropped only after every entry was inserted. A failed insert throws before
  	// this point.
  	if (deleteOldTable) {
  		executeSQL("DROP TABLE " + V01_TABLE_NAME);
  	}
  }

  	
  /**
   * This class implements the Singleton pattern.  There can only be one database handler Object associated with this
   * class so it must be instantiated once using getInstance() to create the
   * object and getInstance() again whenever you want to use it.
   */
  public static EntryManager getInstance(String tableName, JournalManager journalManager, boolean suppressPrivateEntries, boolean newConnection) throws DBException {
    // Create the Singleton instance of our database object.
  	if (newConnection && instance != null) {
  			instance = null;
  	}
  	
  	// When an instance exists, the arguments are ignored. Only newConnection=true replaces it with
  	// one built from the new arguments.
  	if (instance == null) {
      instance = new EntryManager(tableName, journalManager, suppressPrivateEntries);
    }
    return instance;
  }

  
  public static EntryManager getInstance(String tableName, JournalManager journalManager, boolean suppressPrivateEntries) throws DBException {
  	return (getInstance(tableName, journalManager, suppressPrivateEntries, false));
  }
  
  
  /**
   * Inserts the specified entry into the database.
   */
  public void insertEntryToTable(Entry newEntry) throws DBException {
		// Positional values follow the column order id, date, private, description, contents.
		// Parameters 4 and 5 are set in reverse order but still map to description and contents.
		String sql = "insert into " + tableName + " values ( ?, ?, ?, ?, ?)";
		// Private is stored as 1 or 0. Readers treat any nonzero value as private.
		int privateAsIntValue = newEntry.getEntryPrivate() ? 1 : 0 ;

		try {
		  conn = getConnection();
		  statement = conn.createStatement();
		  PreparedStatement ps = conn.prepareStatement(sql);
		  ps.clearParameters();
		  ps.setNull(1, Types.INTEGER); // The database field named "id" is the primary key and is auto-incrementing.  
		  ps.setTimestamp(2, newEntry.getEntryDate());
		  ps.setInt(3, privateAsIntValue);
		  ps.setString(5, newEntry.getEntryContents());
		  ps.setString(4, newEntry.getEntryDescription());
		  ps.executeUpdate();
		  ps.close();
		  statement.close();
		  
		  // After creating a new entry we must refresh the cache of entry IDs.
		  cacheEntryIds(true);  
		} catch (SQLException e) {
		  throw new DBException("SQLException: " + e.getMessage());
		}
	}
  
  
  /**
   * entryIds is a TreeSet, so IDs stay ascending and navigation follows ID order. Without
   * forceRefresh an existing cache, even an empty one, is reused without querying.
   */
  private void cacheEntryIds(boolean forceRefresh) throws DBException {
  	// Get the IDs of our entries.  Cache them for later use.
  	if (entryIds == null || forceRefresh) {
  		try {
		    entryIds = new TreeSet();
		    conn = getConnection();
		    statement = conn.createStatement();

		    // With suppression on, private entries are left out of the cache. Navigation,
		    // positions and the "of" count in the position memo then skip them.
		    if (this.suppressPrivateEntries) {
		     resultSet = statement.executeQuery("select id from " + tableName + " where private='0'");
		    } else {
		      resultSet = statement.executeQuery("select id from " + tableName + " ");
		    }
		    resultSet.setFetchSize(1000);

		    // Get the entry IDs.
		    while(resultSet.next()) {
		      entryIds.add(new Integer(resultSet.getInt("id")));
		    }

		    // Clean up our database resources.
		    statement.close();
		  } catch (SQLException e) {
		    throw new DBException("SQLException: " + e.getMessage());
		  }
  	}
  }
  
  
  private void cacheEntryIds() throws DBException {
  	cacheEntryIds(false);
  }
  
 
  /**
   * Creates a list containing all the entries in the database.
   * @return An ArrayList of entries.
   */
  public ArrayList getEntries() throws DBException {
  	ArrayList result = new ArrayList();
  	
  	// Put all the entries into the ArrayList.
  	cacheEntryIds(true);
    for (Iterator i = entryIds.iterator(); i.hasNext(); ) {
      Integer id = (Integer) i.next();
      result.add( getEntryById(id +"") );
    }
    
    return result;
  }
  
  
  /**
   * Creates a list containing all the entries in the previous version's table.
   * @return An ArrayList of entries.
   */
  private ArrayList getEntriesFromPreviousVersion() throws DBException {
  	ArrayList result = new ArrayList();
  	
    try {
      // Start with an empty ID cache.
      entryIds = new TreeSet();
      conn = getConnection();
      statement = conn.createStatement();
      resultSet = statement.executeQuery("select * from " + V01_TABLE_NAME + " order by date ASC");
      resultSet.setFetchSize(1000);

      // Get the entries.
      while(resultSet.next()) {
        result.add(createEntryFromCurrentRowFromPreviousVersion());
      }

      // Clean up our database resources.
      statement.close();
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }

    return result;
  }
  
  
  /**
   * Only the first row is used, and the method returns null when nothing matches.
   */
  private Entry getEntryFromQuery(String sql) throws DBException {
  	Entry returnValue = null;
  	
  	try {
		  conn = getConnection();
		  statement = conn.createStatement();
		  resultSet = statement.executeQuery(sql);
		
		  // 1 row is the maximum we expect from this query.
		  resultSet.setFetchSize(1);
		
		  // Get the entry data for specified entry.
		  if(resultSet.next()) {
		    returnValue = createEntryFromCurrentRow();
		  }
		
		  // Clean up the database resources we used.
		  statement.close();
		} catch (SQLException e) {
		  throw new DBException("SQLException: " + e.getMessage());
		}
  	
  	return(returnValue);
  }


  private Entry getEntryFromQuery(String sql, String parameter) throws DBException {
  	Entry returnValue = null;
  	
  	try {
		  conn = getConnection();
		  PreparedStatement ps = conn.prepareStatement(sql);
		  ps.setString(1, parameter);
		  resultSet = ps.executeQuery();
		
		  // 1 row is the maximum we expect from this query.
		  resultSet.setFetchSize(1);
		
		  // Get the entry data for specified entry.
		  if(resultSet.next()) {
		    returnValue = createEntryFromCurrentRow();
		  }
		
		  // Clean up the database resources we used.
		  ps.close();
		} catch (SQLException e) {
		  throw new DBException("SQLException: " + e.getMessage());
		}
  	
  	return(returnValue);
  }



  /**
   * Moves to first row on the configured table.  If the table is empty
   * (no rows) then null is returned.
   */
  public Entry moveToFirstEntry() throws DBException {
  	cacheEntryIds();
   
  	// Returns null when the cache is empty.
  	if (!(entryIds.isEmpty())) {
			Integer firstId = (Integer)entryIds.first();
			
			String sql = "select * from " + tableName + 
									" where id = '" + firstId + "' ";
			return(getEntryFromQuery(sql));
		}
		
		return(null);
  }
  

  public Entry moveToLastEntry() throws DBException {
  	cacheEntryIds();
   
  	if (!(entryIds.isEmpty())) {
			Integer lastItem = (Integer)entryIds.last();
			
			String sql = "select * from " + tableName + 
									" where id = '" + lastItem + "' ";
			return(getEntryFromQuery(sql));
		}
		
		return(null);
  }
  
  
  /**
   * @param currentEntryID The ID of the current entry.
   */
  public Entry moveToNextEntry(String currentEntryID) throws DBException {
  	cacheEntryIds();
   
  	Integer nextEntryID = null;
  	boolean isNextRecordFound = false;
  	
  	if (!(entryIds.isEmpty())) {
	  	// Move to next item.
			try {
		  	// If the next entry is requested when no entry is displayed (i.e. newly created entry)
		  	// then return the last entry.
		  	if (currentEntryID == "(NEXT)") {
		  		return(moveToLastEntry());
		  	} else {
		  		// A non-numeric ID throws NumberFormatException, which ends in returning the last
		  		// entry.
		  		Integer IdOfCurrentEntry = new Integer(Integer.parseInt(currentEntryID));
			
			  	// Loop until we've passed the IdOfCurrentEntry.  When we pass 
			  	// it the value is set.
					for (Iterator i = entryIds.iterator(); i.hasNext() && isNextRecordFound == false; ) {
						Integer id = (Integer) i.next();
						if (id.intValue() == IdOfCurrentEntry.intValue()) {
							// When the current ID is the last cached one, this throws
							// NoSuchElementException, which also leads to the last entry.
							nextEntryID = (Integer) i.next();
							isNextRecordFound = true;
						}
					}
		  	}
		  } catch (NumberFormatException e) {
				// If we just fall through to the end of this method then 
				// this will be treated the same as if the current entry 
				// was the last entry.
		  } catch (NoSuchElementException e) {
				// If we just fall through to the end of this method then 
				// this will be treated the same as if the current entry 
				// was the last entry.
		  }
  	
  		// An ID missing from the cache also leaves this false and gives the last entry. Example
  		// with IDs {3, 7, 9}: 3 gives 7, 9 gives 9, and 5 gives 9.
  		if (isNextRecordFound) {
	    	String sql = "select * from " + tableName + 
		    	" " +
		    	"where id = '" + nextEntryID.intValue() + "'  ";
	    	return(getEntryFromQuery(sql));
	    } else {
	      /* Record that we've moved to is not valid so try to continue on to the last
	       * valid record.
	       */
	      return(moveToLastEntry());
	    }
  	} else {
			return(null);	
		}
	}

	/**
	 * Removes an entry from the journal.
	 * @param idOfEntryToDelete The ID of the entry to delete.
	 */
	public void deleteEntry(String idOfEntryToDelete) throws DBException {
  	cacheEntryIds();
    
		if (idOfEntryToDelete != tableName) {
			try {
				conn = getConnection();
				PreparedStatement ps = conn.prepareStatement("delete from " + tableName + " where id = ?");
				ps.setString(1, idOfEntryToDelete);
				ps.executeUpdate();

				// Clean up the database resources we used.
				ps.close();
				conn.close();
			} catch (SQLException e) {
				throw new DBException("SQLException: " + e.getMessage());
			}
		}
		
		// Force refresh of entry ID cache.
	  cacheEntryIds(true);  		
	}
  
	
	public Entry getEntryById(String id) throws DBException {
		// A null or empty ID returns null without querying.
		if (id == null || id.length() < 1) {
			return null;
		} else {
    	Entry entry = getEntryFromQuery("select * from " + tableName + 
      	" where id = ?", id);
    	
    	// Don't display private entries.
    	if (entry != null  && entry.getEntryPrivate() == false) {
    		return(entry);
    	} else if (entry != null  && entry.getEntryPrivate() == true) {
    		// A private entry is returned only when suppression is off.
    		if (suppressPrivateEntries == false) {
    			return (entry);
    		} else {
    			return (null);
    		}
    	}

	    // If our requested entry can't be found then 
	    // just tell the user that the entry could not be found.
			return(null);
		}
	}
	
  
  /**
   * @param currentEntryID The ID of the current entry.
   */
  public Entry moveToPreviousEntry(String currentEntryID) throws DBException {
  	boolean isPreviousRecordFound = false;
    Integer IdOfPreviousEntry = null;
    
 
    cacheEntryIds();
   
  	if (!(entryIds.isEmpty())) {
			try {
				// If the previous entry is requested when no entry is displayed (i.e. newly created entry)
				// then return the last entry.
				if (currentEntryID == "(NEXT)") {
					return(moveToLastEntry());
				} else {
					Integer IdOfCurrentEntry = new Integer(Integer.parseInt(currentEntryID));
				
			  	// IdOfPreviousEntry holds the last ID seen before the current one. It stays null
			  	// when the current ID is the first.
			  	for (Iterator i = entryIds.iterator(); i.hasNext() && isPreviousRecordFound == false; ) {
						Integer id = (Integer) i.next();
						if (id.intValue() == IdOfCurrentEntry.intValue()) {
							isPreviousRecordFound = true;
						} else {
							IdOfPreviousEntry = id;
						}
					}
				}
			} catch (NumberFormatException e) {
				// If we just fall through to the end of this method then 
				// this will be treated the same as if the current entry 
				// was the first entry.
			} catch (NoSuchElementException e) {
				// If we just fall through to the end of this method then 
				// this will be treated the same as if the current entry 
				// was the first entry.
			} catch (NullPointerException e) {
				// If we just fall through to the end of this method then 
				// this will be treated the same as if the current entry 
				// was the first entry.
			}
  	} else {
  		// entryIds is empty so previous entry is definitely not there!
  		isPreviousRecordFound = false;
  	}
    
  	// Example with IDs {3, 7, 9}: 7 gives 3. An input of 3, an unknown ID or a non-numeric ID
  	// gives the first entry, 3.
  	if (isPreviousRecordFound && IdOfPreviousEntry != null) {
  	  // Move to previous entry.

			String sql = "select * from " + tableName + 
		    " where id = '" + IdOfPreviousEntry.intValue() + "' ";
	  	return(getEntryFromQuery(sql));
    } else {
      /* Record that we've moved to is not valid so try to continue on to the first
       * valid record.
       */
      return(moveToFirstEntry());
    }
  }
  
  
  /**
   * Updates the entry with the given ID using the specified entry's data.
   */
  public void updateCurrentEntry(Entry entry, int id) throws DBException {
	String pString = null;
	// The private flag is written into the SQL text as '1' or '0'. The other values are bound, and
	// parameter 4 is the WHERE id.
	if (entry.getEntryPrivate() == true) {
		pString = "private = '1' ";
	} else {
	  	pString = "private = '0' ";
	}
	String sql = "update " + tableName + " set " +
		"description = ?, " +
		"contents = ?, " +
		"date = ?, " + pString +
		"WHERE id =  ? ";
		
  	try {
      conn = getConnection();
      statement = conn.createStatement();
      PreparedStatement ps = conn.prepareStatement(sql);
      ps.clearParameters();
      ps.setString(1, entry.getEntryDescription());
      ps.setString(2, entry.getEntryContents());
      ps.setTimestamp(3, entry.getEntryDate());
      ps.setInt(4, id);
      // If no row has this ID, nothing is updated and no error is raised.
      ps.executeUpdate();
      ps.close();
      statement.close();
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }
  }

  
  /**
   * Returns an entry created from the current ResultSet row
   */
private Entry createEntryFromCurrentRow() throws DBException {
	Entry entry = new Entry("", "");
	boolean privateVar;
	
    try {
  		// Any nonzero stored value reads as private.
  		privateVar = resultSet.getInt("private") == 0 ? false : true;
  	
			entry.setEntryDate(resultSet.getTimestamp("date"));
    
			entry.setEntryDescription(resultSet.getString("description"));
			entry.setEntryNumber(resultSet.getInt("id"));
			entry.setEntryPrivate(privateVar);
			entry.setEntryContents(resultSet.getString("contents"));
			entry.setJournalName(tableName);
		
			// The id column is read before getPosition runs. That call can refresh the cache and
			// replace resultSet when entryIds is null. Example: with IDs {3, 7, 9}, row 7 gets "2
			// of 3".
			entry.setEntryPositionMemo(getPosition(resultSet.getInt("id")) + " of " + entryIds.size());
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }

		return(entry);
  }
  
  
private Entry createEntryFromCurrentRowFromPreviousVersion() throws DBException {
	Entry entry = new Entry("", "");
	
    try {
			entry.setEntryDate(resultSet.getTimestamp("date"));
    
			entry.setEntryDescription(resultSet.getString("description"));
			entry.setEntryNumber(resultSet.getInt("id"));
			// The old table's private column is read as a boolean, while the current table's is
			// read as an int.
			entry.setEntryPrivate(resultSet.getBoolean("private"));
			entry.setEntryContents(resultSet.getString("contents"));
			entry.setJournalName(tableName);
		
			entry.setEntryPositionMemo(getPosition(resultSet.getInt("id")) + " of " + entryIds.size());
    } catch (SQLException e) {
      throw new DBException("SQLException: " + e.getMessage());
    }

		return(entry);
  }
  
  
  /**
   * Finds the index of the entry identified.  If the ID is not cached the
   * number of cached IDs is returned.
   */
  private int getPosition(int id) throws DBException {
  	cacheEntryIds();
   
  	// Positions are 1-based. With IDs {3, 7, 9}, 7 gives 2, an uncached ID gives 3 (the count),
  	// and an empty cache gives 0.
  	int position = 0;
  	if (!(entryIds.isEmpty())) {
			try {
		  	// Loop until we've got a matching ID.
		  	for (Iterator i = entryIds.iterator(); i.hasNext(); ) {
					Integer nextId = (Integer) i.next();
					position++;
					if (nextId.intValue() == id) {
						return(position);
					}
				}
		  	return(position);
			} catch (NumberFormatException e) {
				return(0);
		  } catch (NoSuchElementException e) {
				return(0);
		  } catch (NullPointerException e) {
				return(0);
		  }
  	}
  
  	return(0);
  }
  
  
	/**
	 * Creates a new, empty table for the current journal. 
	 */
	public void createEntriesTables() throws DBException {
    // Create our tables.
    if (journalManager.dbType.equals(ConfigManager.VALUE_DB_VERSION_HSQL)) {
      // Column order must match the positional inserts in insertEntryToTable, where a null id lets
      // the database assign one. Any dbType other than these two creates no table and raises no
      // error.
      executeSQL("CREATE TABLE " + tableName + " (" +
          "id INT NOT NULL IDENTITY, " +
          "date DATETIME NOT NULL, " +
          "private INT NOT NULL, " +
          "description LONGVARCHAR, " +
          "contents LONGVARCHAR)");
    } else if (journalManager.dbType.equals(ConfigManager.VALUE_DB_VERSION_MYSQL)) {
      executeSQL("CREATE TABLE  " + tableName + " (" +
          "id INT UNSIGNED NOT NULL AUTO_INCREMENT, " +
          "date DATETIME NOT NULL, " +
          "private TINYINT NOT NULL, " +
          "description TEXT, " +
          "contents TEXT, " +
          "PRIMARY KEY(id), " +
          "UNIQUE(id), " +
          "INDEX(id)) ");
    	}
  }


  public int getEntryCount() throws DBException {
  	return(getRowCount(tableName));
  }
  
  
  private void createTableIfMissing() throws DBException {
    if (tableExists(tableName) == false) {
      createEntriesTables();
    }
  }



	/**
   * Makes sure that the database is ready to use.  The journal table is created
   * if it is missing.  If there is no entry in the table an example entry is created.
   */
	public void prepareDatabase() throws DBException {
		createTableIfMissing();
  
		// This counts all rows, private ones included, so a journal holding only private entries
		// gets no example entry.
		if (getEntryCount() == 0) {
			createExampleEntry();
		}
	}
  
   
	
	/**
	 * Creates an example entry and inserts it into the database.
	 */
	private void createExampleEntry() throws DBException {
		insertEntryToTable(new Entry("Welcome To PowerJournal!",
			"Thank you for trying PowerJournal and supporting open source software.\n\n" + 
			"This sample entry contains tips to help you get started quickly.  " +
	   		"It is safe to delete this entry." + "\n\n" +
	   		"" +
	   		"In PowerJournal, your entries are automagically saved for you anytime " +
	   		"you leave the entry you are currently viewing.  There is no need need for " + 
	   		"the user to manually save their work since it is all done for you.\n\n" + 
			"" +
			"You move between the entries in your journal by using one of the buttons " +
			"at the bottom labeled \"<<\", \"<\", \">\", or \">>\".  " +
			"They mean \"First\", \"Previous\", \"Next\" and \"Last\" respectively.  " +
		  "This also where you find the buttons used to create a new entry " +
		  "and to delete the entry that is currently being displayed.\n\n" +
		  "Enjoy!"));
	}

}
