/*
 * Abstract panel for entries: subclasses show a list or one Entry, enable or disable controls, and
 * report the selected entry number.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.framework.PanelView;

import java.util.ArrayList;

public abstract class EntryView extends PanelView
{

	protected abstract void displayEntries (ArrayList dispEntries);

	protected abstract void displayEntry (Entry dispEntry, boolean showPosition, boolean toggleButton);

	protected abstract void displayEntry (Entry dispEntry, boolean showPosition);

	protected abstract void disableControls ();

	protected abstract void enableControls ();

	protected abstract String getSelectedEntryNumber ();

}
