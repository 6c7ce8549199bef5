/*
 * Abstract controller for entry screens: subclasses supply moving to the first entry, switching
 * guest mode and accepting an EntryManager.
 */
package com.zalrezo.powerjournal;

import com.zalrezo.powerjournal.database.EntryManager;
import com.zalrezo.powerjournal.framework.Controller;

public abstract class EntryController extends Controller
{
	protected abstract void moveToFirstEntry ();

	protected abstract void setGuestMode (boolean guestMode);

	protected abstract void setEntryManager (EntryManager em);
}
