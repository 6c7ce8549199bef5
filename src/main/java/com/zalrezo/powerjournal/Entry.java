/*
 * Holds one journal entry (date, number, description, contents, private flag, position memo and
 * owning journal name) as a plain bean. The constructor stamps the current time, and the
 * description and contents getters pass through fixNull so callers get "" rather than null. The
 * constructor and the setters for date, number, description, contents and private flag clear
 * isNull. The memo and journal-name setters leave isNull unchanged.
 */
package com.zalrezo.powerjournal;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Entry
{
	/**
	 * getEntryDateAsString dereferences this, so setting it to null makes that method throw
	 * NullPointerException.
	 */
	private Timestamp	entryDate						= null;

	private int			entryNumber						= 0;

	private String		entryDescription				= null;

	private String		entryContents					= null;

	private boolean		entryPrivate					= false;

	// flag to indicate whether or not the entry has been set
	private boolean		isNull							= true;

	private String		entryPositionMemo				= "";

	private String		journalName						= "";

	/**
	 * Two-digit month and day, four-digit year, then a 12-hour clock whose hour has no leading
	 * zero, with minutes, seconds and an AM/PM marker.
	 */
	public static final String	DATE_FORMAT						= "MM-dd-yyyy h:mm:ss a";

	public Entry (String entryDesc, String contents)
	{
		// set timestamp for date/time of entry
		Date d = new Date ();
		// Milliseconds since the epoch, wrapped in a Timestamp so the value has the same type as
		// one set from storage.
		long l = d.getTime ();
		this.entryDate = new Timestamp (l);

		this.entryDescription = entryDesc;
		this.entryContents = contents;
		this.isNull = false;
	}

	public Timestamp getEntryDate ()
	{
		return entryDate;
	}

	public String getEntryDateAsString ()
	{
		// A new formatter per call, using the JVM's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat (DATE_FORMAT);
		long msec = this.entryDate.getTime ();
		String entryDateAsString = sdf.format (new Date (msec));
		return entryDateAsString;
	}

	public void setEntryDate (Timestamp entryDate)
	{
		this.entryDate = entryDate;
		this.isNull = false;
	}

	public int getEntryNumber ()
	{
		return entryNumber;
	}

	public void setEntryNumber (int entryNumber)
	{
		this.entryNumber = entryNumber;
		this.isNull = false;
	}

	public String getEntryDescription ()
	{
		return fixNull (entryDescription);
	}

	public void setEntryDescription (String entryDesc)
	{
		this.entryDescription = entryDesc;
		this.isNull = false;
	}

	public String getEntryContents ()
	{
		return fixNull (entryContents);
	}

	public void setEntryContents (String entryContents)
	{
		this.entryContents = entryContents;
		this.isNull = false;
	}

	public boolean getIsNull ()
	{
		return isNull;
	}

	public boolean getEntryPrivate ()
	{
		return entryPrivate;
	}

	public void setEntryPrivate (boolean isPrivate)
	{
		this.entryPrivate = isPrivate;
		this.isNull = false;
	}

	/**
	 * Maps null to "", so export code can run string replacements on description and contents
	 * without null checks.
	 */
	private String fixNull (String fieldValue)
	{
		String returnVal = null;

		if (fieldValue == null)
		{
			returnVal = "";
		}
		else
		{
			returnVal = fieldValue;
		}

		return returnVal;
	}

	public String getEntryPositionMemo ()
	{
		return entryPositionMemo;
	}

	/**
	 * Unlike the other setters, this one and setJournalName do not clear isNull.
	 */
	public void setEntryPositionMemo (String entryPositionMemo)
	{
		this.entryPositionMemo = entryPositionMemo;
	}

	public String getJournalName ()
	{
		return journalName;
	}

	public void setJournalName (String journalName)
	{
		this.journalName = journalName;
	}
}
