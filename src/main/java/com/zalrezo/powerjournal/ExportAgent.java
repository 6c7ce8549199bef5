/*
 * Exports a list of Entry objects as linked HTML pages, a CSV file or a plain text file, each
 * target picked through a Swing save dialog. Construction makes sure a templates folder under
 * powerJournalDir holds index, entry and link-table HTML files, writing the HtmlLib defaults only
 * where a file is missing, so edited templates are kept. exportHTML reads those templates, falling
 * back to the defaults when a read fails. It fills the @@...@@ tags per entry through
 * parseExportTags, writes one page per entry into an "entries" subfolder, and builds index.html
 * from the link-table rows it has gathered. Every export ends with a success, canceled or error
 * dialog on content.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.Dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ExportAgent
{

	/**
	 * These three File handles are set by exportTemplates and also serve as keys into the map that
	 * loadTemplateContents returns.
	 */
	private File						indexTemplate								= null;

	private File						entryTemplate								= null;

	private File						linkTableTemplate							= null;

	public static final String			HTML_PATH									= "/com/zalrezo/powerjournal/resources/html";

	public static final String			FILE_SEPARATOR								= System.getProperty ("file.separator");

	/**
	 * Built in the constructor as powerJournalDir + separator + "templates".
	 */
	public String						templateDirPath								= "";

	public String						powerJournalDir								= null;

	public static final String			ERROR_TITLE_EXPORT							= "Export Error";

	/**
	 * Parent frame for the file chooser and every dialog.
	 */
	public JFrame						content										= null;

	/**
	 * Pages are named prefix + number + suffix, so entry 12 becomes entry_12.html. File writing,
	 * previous/next links and index links all build this same name, so changing the prefix or
	 * suffix keeps them consistent.
	 */
	private static final String			entryPageNamePrefix							= "entry_";

	private static final String			entryPageNameSuffix							= ".html";

	// Replace w/ journal name
	public static final String			TAG_JOURNAL_NAME							= "@@JOURNAL_NAME@@";

	// Replace w/ link to the previous entry
	public static final String			TAG_LINK_PREVIOUS							= "@@PREVIOUS_LINK@@";

	// Replace w/ link to the next entry
	public static final String			TAG_LINK_NEXT								= "@@NEXT_LINK@@";

	// Replace w/ link table for the entries
	public static final String			TAG_ENTRY_LIST								= "@@ENTRYLIST@@";

	// Replace w/ id# of entry
	public static final String			TAG_ENTRY_ID								= "@@ENTRY_ID@@";

	/**
	 * Replaced with "true" or "false".
	 */
	public static final String			TAG_ENTRY_PRIVATE							= "@@ENTRY_PRIVATE@@";

	// Replace w/ date for entry
	public static final String			TAG_ENTRY_DATE								= "@@ENTRY_DATE@@";

	/**
	 * The description and content tags get text whose line breaks are turned into <br>.
	 */
	public static final String			TAG_ENTRY_DESCRIPTION						= "@@ENTRY_DESCRIPTION@@";

	public static final String			TAG_ENTRY_CONTENTS							= "@@ENTRY_CONTENT@@";

	/**
	 * Replaced with a link back to the entry's anchor in ../index.html.
	 */
	public static final String			TAG_LINK_INDEX								= "@@INDEX_LINK@@";

	/**
	 * Only an empty <title></title> pair is filled in; a title that already has text is left
	 * alone.
	 */
	private static final String			TAG_HTML_TITLE_BEGIN						= "<title>";

	private static final String			TAG_HTML_TITLE_END							= "</title>";

	private static final String			TEXT_CR_LF									= "\r\n";

	private static final String			TEXT_LF										= "\n";

	private static final String			HTML_ANCHOR_OPEN_BEGIN						= "<a href=\"";

	private static final String			HTML_ANCHOR_OPEN_END						= "\">";

	private static final String			HTML_ANCHOR_CLOSE							= "</a>";

	private static final String			HTML_BREAK									= "<br>";

	private static final String			DIALOG_SUCCESS_TITLE						= "Success";

	private static final String			DIALOG_SUCCESS_MSG							= "Export Complete!";

	private static final String			DIALOG_CANCELED_TITLE						= "Canceled";

	private static final String			DIALOG_CANCELED_MSG							= "Export Canceled!";

	/**
	 * exportTemplates runs here, so constructing an agent already touches the disk.
	 */
	public ExportAgent (String powerJournalDir, JFrame content)
	{
		this.content = content;
		this.powerJournalDir = powerJournalDir;
		this.templateDirPath = this.powerJournalDir + FILE_SEPARATOR + "templates";
		exportTemplates ();

	}

	/**
	 * Returns a file or a directory depending on isHTML, preselecting
	 * powerJournalDir/fileBaseName. It returns null when the dialog ends in anything but
	 * APPROVE_OPTION, such as cancel or close, and callers treat that as a canceled export.
	 */
	private File getExportDir (String fileBaseName, boolean isHTML)
	{
		JFileChooser jfc = new JFileChooser ();

		if (isHTML)
		{
			jfc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		}
		else
		{
			jfc.setFileSelectionMode (JFileChooser.FILES_ONLY);
		}

		jfc.setSelectedFile (new File (this.powerJournalDir + FILE_SEPARATOR + fileBaseName));
		int returnVal = jfc.showSaveDialog (this.content);
		File exportFile = null;

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			exportFile = jfc.getSelectedFile ();
		}

		return exportFile;

	}

	/**
	 * mkdir creates only the last level, and createTemplate swallows write errors. If the folder
	 * cannot be made, the templates stay missing and loadTemplateContents falls back to the
	 * built-in defaults.
	 */
	private void exportTemplates ()
	{
		File templateDir = new File (this.templateDirPath);

		if (!templateDir.exists ())
		{
			templateDir.mkdir ();
		}

		this.indexTemplate = new File (this.templateDirPath + FILE_SEPARATOR + "index.html");
		createTemplate (this.indexTemplate, HtmlLib.INDEX_HTML);

		this.entryTemplate = new File (this.templateDirPath + FILE_SEPARATOR + "entry.html");
		createTemplate (this.entryTemplate, HtmlLib.SINGLE_ENTRY_HTML);

		this.linkTableTemplate = new File (this.templateDirPath + FILE_SEPARATOR + "link-table.html");
		createTemplate (this.linkTableTemplate, HtmlLib.LINK_TABLE_HTML);

	}

	/**
	 * An existing template is never overwritten, so user edits survive. Write errors are ignored,
	 * and the text is encoded with the platform default charset.
	 */
	private void createTemplate (File template, String value)
	{
		FileOutputStream fos = null;

		try
		{
			if (!template.exists ())
			{
				fos = new FileOutputStream (template.getAbsolutePath (), false);
				fos.write (value.getBytes ());
				fos.close ();
			}

		}
		catch (FileNotFoundException fnfe)
		{
		}
		catch (IOException ioe)
		{
		}
	}

	/**
	 * Reads line by line and rejoins with UtilLib.NEW_LINE, so the template's own line endings are
	 * normalized and a trailing newline is always added. It returns null on a missing or
	 * unreadable file, which loadTemplateContents takes as "use the default".
	 */
	private String getTemplateContents (String templatePath)
	{
		BufferedReader br = null;
		String fileContent = "";

		try
		{
			br = new BufferedReader (new FileReader (templatePath));
			String line = "";

			while ((line = br.readLine ()) != null)
			{
				fileContent = fileContent + line + UtilLib.NEW_LINE;
			}

			br.close ();
		}
		catch (FileNotFoundException fnfe)
		{
			fileContent = null;
		}
		catch (IOException ioe)
		{
			fileContent = null;
		}

		return fileContent;
	}

	/**
	 * Loop order matters: previousEntryNumber still holds the prior entry's number when
	 * parseExportTags runs, so the first page gets plain "Previous" text. For list numbers 3, 5
	 * and 9, entry_5.html links back to entry_3.html and on to entry_9.html.
	 */
	public void exportHTML (ArrayList entryList, String journalName)
	{
		Entry entry = null;
		// Used both as the subfolder name and as the relative link path from index.html into that
		// folder.
		String entryFileName = "entries";

		try
		{
			File exportDir = getExportDir ("export", true);

			if (exportDir != null)
			{
				HashMap tplContents = loadTemplateContents ();
				String tIndexHTML = (String) tplContents.get (this.indexTemplate);
				String tEntryHTML = (String) tplContents.get (this.entryTemplate);
				String tLinkTableHTML = (String) tplContents.get (this.linkTableTemplate);
				File entryDir = makeExportSubDir (exportDir.getCanonicalPath () + FILE_SEPARATOR + entryFileName);
				FileOutputStream fos = null;

				String linkTblContentsForIndex = "";
				// null means "no previous page", which parseExportTags renders as unlinked text.
				Integer previousEntryNumber = null;

				for (int i = 0; i < entryList.size (); i++)
				{
					entry = (Entry) entryList.get (i);
					String entryExportHTML = parseExportTags (tEntryHTML, previousEntryNumber, getNextLinkText (i, entryList), journalName, entry);
					previousEntryNumber = new Integer (entry.getEntryNumber ());
					// The accumulated rows plus a fresh copy of the row template go in, and the
					// first call sees just the template. Earlier rows have already had their tags
					// substituted, so the replacements act on the newly appended copy.
					linkTblContentsForIndex = makeLinkTableForIndex (linkTblContentsForIndex + tLinkTableHTML, entryFileName, tLinkTableHTML, journalName, entry);
					// create file
					fos = new FileOutputStream (entryDir.getAbsolutePath () + FILE_SEPARATOR + entryPageNamePrefix + entry.getEntryNumber () + entryPageNameSuffix, false);

					// write file
					fos.write (entryExportHTML.getBytes ());
					// Each page is written whole and closed before the next entry is processed.
					fos.close ();
				}

				// create index file
				String indexExportHTML = tIndexHTML;
				indexExportHTML = UtilLib.replaceAllOccurances (indexExportHTML, TAG_JOURNAL_NAME, journalName);
				// All accumulated rows replace the list tag in one step; an empty entry list
				// leaves "" there.
				indexExportHTML = UtilLib.replaceAllOccurances (indexExportHTML, TAG_ENTRY_LIST, linkTblContentsForIndex);

				// The index sits at the root of the chosen folder and is overwritten (append is
				// false).
				fos = new FileOutputStream (exportDir.getAbsolutePath () + FILE_SEPARATOR + "index.html", false);
				fos.write (indexExportHTML.getBytes ());
				fos.close ();

				Dialogs.showInformation (this.content, DIALOG_SUCCESS_TITLE, DIALOG_SUCCESS_MSG);
			}
			else
			{
				Dialogs.showInformation (this.content, DIALOG_CANCELED_TITLE, DIALOG_CANCELED_MSG);
			}

		}
		catch (FileNotFoundException fnfe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, fnfe.getMessage ());
		}
		catch (IOException ioe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, ioe.getMessage ());
		}

	}

	/**
	 * The row's ID tag is replaced first with a named anchor plus a link to entries/entry_N.html.
	 * Because of that, parseExportTags finds no ID tag left. The anchor is the target of each
	 * page's "../index.html#N" back link. A null previous number and an empty next text leave
	 * plain "Previous" and remove the next tag.
	 */
	private String makeLinkTableForIndex (String indexHTML, String entryFileName, String tLinkTableHTML, String journalName, Entry entry)
	{
		String indexHTML2 = indexHTML;

		if (indexHTML2.length () <= 0)
		{
			indexHTML2 = tLinkTableHTML;
		}

		indexHTML2 = UtilLib.replaceAllOccurances (indexHTML2, TAG_ENTRY_ID, "<a name=\"" + entry.getEntryNumber () + "\"></a>" + HTML_ANCHOR_OPEN_BEGIN + entryFileName + "/" + entryPageNamePrefix + entry.getEntryNumber () + entryPageNameSuffix + HTML_ANCHOR_OPEN_END + entry.getEntryNumber () + HTML_ANCHOR_CLOSE);
		indexHTML2 = parseExportTags (indexHTML2, null, "", journalName, entry);
		return indexHTML2;
	}

	/**
	 * The mkdir result is not checked; if the folder cannot be made, the page writes in exportHTML
	 * throw FileNotFoundException and the error dialog shows.
	 */
	private File makeExportSubDir (String entrySubDirName)
	{
		File dirFile = new File (entrySubDirName);

		if (!dirFile.exists ())
		{
			dirFile.mkdir ();
		}

		return dirFile;
	}

	/**
	 * Keyed by the File fields, so exportHTML must look templates up with those same objects.
	 */
	private HashMap loadTemplateContents ()
	{
		HashMap tplContents = new HashMap ();
		String tplIndexHTML = getTemplateContents (this.indexTemplate.getAbsolutePath ());
		String tplEntryHTML = getTemplateContents (this.entryTemplate.getAbsolutePath ());
		String tplLinkTableHTML = getTemplateContents (this.linkTableTemplate.getAbsolutePath ());
		tplIndexHTML = tplIndexHTML == null ? HtmlLib.INDEX_HTML : tplIndexHTML;
		tplEntryHTML = tplEntryHTML == null ? HtmlLib.SINGLE_ENTRY_HTML : tplEntryHTML;
		tplLinkTableHTML = tplLinkTableHTML == null ? HtmlLib.LINK_TABLE_HTML : tplLinkTableHTML;

		tplContents.put (this.indexTemplate, tplIndexHTML);
		tplContents.put (this.entryTemplate, tplEntryHTML);
		tplContents.put (this.linkTableTemplate, tplLinkTableHTML);

		return tplContents;
	}

	/**
	 * The href has no folder part because all entry pages sit in the same folder. For index 0 of a
	 * two-entry list it links to the second entry's page; the last index gets plain "Next".
	 */
	private String getNextLinkText (int currentEntryIndex, ArrayList entries)
	{
		String nextLinkText = "";

		if ((currentEntryIndex + 1) < entries.size ())
		{
			Entry entry = (Entry) entries.get (currentEntryIndex + 1);

			nextLinkText = HTML_ANCHOR_OPEN_BEGIN + entryPageNamePrefix + entry.getEntryNumber () + entryPageNameSuffix + HTML_ANCHOR_OPEN_END + "Next" + HTML_ANCHOR_CLOSE;
		}
		else
		{
			nextLinkText = "Next";
		}

		return nextLinkText;
	}

	/**
	 * Used both for full entry pages and for index rows, so any tag in either template gets the
	 * same values.
	 */
	private String parseExportTags (String contentToParse, Integer previousNumber, String nextLinkPath, String journalName, Entry entry)
	{

		// CRLF is replaced before bare LF so a Windows line break becomes one <br>, not a <br>
		// with a stray CR left in front.
		String entryContents = UtilLib.replaceAllOccurances (UtilLib.replaceAllOccurances (entry.getEntryContents (), TEXT_CR_LF, HTML_BREAK), TEXT_LF, HTML_BREAK);
		String entryDesc = UtilLib.replaceAllOccurances (UtilLib.replaceAllOccurances (entry.getEntryDescription (), TEXT_CR_LF, HTML_BREAK), TEXT_LF, HTML_BREAK);
		String returnVal = "";

		if (previousNumber == null)
		{
			returnVal = UtilLib.replaceAllOccurances (contentToParse, TAG_LINK_PREVIOUS, "Previous");
		}
		else
		{
			returnVal = UtilLib.replaceAllOccurances (contentToParse, TAG_LINK_PREVIOUS, HTML_ANCHOR_OPEN_BEGIN + entryPageNamePrefix + previousNumber.intValue () + entryPageNameSuffix + HTML_ANCHOR_OPEN_END + "Previous" + HTML_ANCHOR_CLOSE);
		}

		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_LINK_NEXT, nextLinkPath);
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_JOURNAL_NAME, journalName);
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_ENTRY_ID, "" + entry.getEntryNumber ());
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_ENTRY_PRIVATE, new Boolean (entry.getEntryPrivate ()).toString ());
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_ENTRY_DATE, entry.getEntryDateAsString ());
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_ENTRY_DESCRIPTION, entryDesc);
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_ENTRY_CONTENTS, entryContents);
		// The title reads as journal name, " - Entry # ", then the number.
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_HTML_TITLE_BEGIN + TAG_HTML_TITLE_END, TAG_HTML_TITLE_BEGIN + journalName + " - Entry # " + entry.getEntryNumber () + TAG_HTML_TITLE_END);
		// Uses "../" because entry pages live one folder below index.html.
		returnVal = UtilLib.replaceAllOccurances (returnVal, TAG_LINK_INDEX, HTML_ANCHOR_OPEN_BEGIN + "../index.html#" + entry.getEntryNumber () + HTML_ANCHOR_OPEN_END + "Back To Index" + HTML_ANCHOR_CLOSE);

		return returnVal;
	}

	/**
	 * filePath plus ".csv" is only the name preselected in the dialog; the user's final choice is
	 * what gets written.
	 */
	public void exportCSV (ArrayList entryList, String filePath)
	{

		Entry entry = null;
		StringBuffer csvContents = new StringBuffer ();

		try
		{
			File exportFile = getExportDir (filePath + ".csv", false);

			if (exportFile != null)
			{
				FileOutputStream fos = null;
				String exportFileName = exportFile.getAbsolutePath ();

				for (int i = 0; i < entryList.size (); i++)
				{
					entry = (Entry) entryList.get (i);
					ArrayList csvList = new ArrayList ();
					csvList.add ("" + entry.getEntryNumber ());
					csvList.add (entry.getEntryDateAsString ());
					csvList.add (new Boolean (entry.getEntryPrivate ()).toString ());
					csvList.add (entry.getEntryDescription ());
					csvList.add (entry.getEntryContents ());

					// Five fields per entry (number, date, private flag, description, contents)
					// are passed with the marker strings "<newline>" and "<comma>". No header row
					// is written.
					String entry_csv = UtilLib.convertToCSV (csvList, "<newline>", "<comma>");
					csvContents.append (entry_csv);
				}

				// The whole file is built in memory and written in one go; an empty list produces
				// an empty file.
				fos = new FileOutputStream (exportFileName, false);
				fos.write (csvContents.toString ().getBytes ());
				fos.close ();

				Dialogs.showInformation (this.content, DIALOG_SUCCESS_TITLE, DIALOG_SUCCESS_MSG);
			}
			else
			{
				Dialogs.showInformation (this.content, DIALOG_CANCELED_TITLE, DIALOG_CANCELED_MSG);
			}

		}
		catch (FileNotFoundException fnfe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, fnfe.getMessage ());
		}
		catch (IOException ioe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, ioe.getMessage ());
		}
	}

	/**
	 * Writes one labeled block per entry, with description and contents passed through
	 * UtilLib.fixNewLines, followed by a blank line, a dashed separator and two more line breaks.
	 */
	public void exportText (ArrayList entryList, String filePath)
	{

		Entry entry = null;
		StringBuffer textContents = new StringBuffer ();

		try
		{
			File exportFile = getExportDir (filePath + ".txt", false);

			if (exportFile != null)
			{
				FileOutputStream fos = null;
				String exportFileName = exportFile.getAbsolutePath ();

				for (int i = 0; i < entryList.size (); i++)
				{
					entry = (Entry) entryList.get (i);

					textContents.append ("ENTRY:  " + entry.getEntryNumber () + UtilLib.NEW_LINE);
					textContents.append ("DATE:  " + entry.getEntryDateAsString () + UtilLib.NEW_LINE);
					textContents.append ("PRIVATE:  " + new Boolean (entry.getEntryPrivate ()).toString () + UtilLib.NEW_LINE);
					textContents.append ("DESC:  " + UtilLib.fixNewLines (entry.getEntryDescription ()) + UtilLib.NEW_LINE);
					textContents.append ("CONTENTS:  " + UtilLib.fixNewLines (entry.getEntryContents ()) + UtilLib.NEW_LINE);
					textContents.append (UtilLib.NEW_LINE);
					textContents.append ("----------------------------------------------------------------------");
					textContents.append (UtilLib.NEW_LINE + UtilLib.NEW_LINE);
				}

				fos = new FileOutputStream (exportFileName, false);
				fos.write (textContents.toString ().getBytes ());
				fos.close ();

				Dialogs.showInformation (this.content, DIALOG_SUCCESS_TITLE, DIALOG_SUCCESS_MSG);
			}
			else
			{
				Dialogs.showInformation (this.content, DIALOG_CANCELED_TITLE, DIALOG_CANCELED_MSG);
			}

		}
		catch (FileNotFoundException fnfe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, fnfe.getMessage ());
		}
		catch (IOException ioe)
		{
			Dialogs.showError (this.content, ERROR_TITLE_EXPORT, ioe.getMessage ());
		}
	}

}
