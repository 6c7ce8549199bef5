package com.zalrezo.powerjournal.framework;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes models and views and is itself observable. update dispatches on the payload type;
 * payloads that are neither ModelEvent nor ViewEvent are ignored.
 */
public abstract class Controller extends Observable implements Observer {
	/**
	 * Method used to notify the controller of events that have occured 
	 * in its observed objects.
	 *
	 * @param sender The object that sent the event.
	 * @param object The data that was contained in the event.
	 * 
	 */
	public void update(Observable sender, Object object) {
		if (object instanceof ModelEvent) {
			ModelEvent modelEvent = (ModelEvent)object;
			handleModelEvent(modelEvent);
			} 
		else if (object instanceof ViewEvent) {
			ViewEvent viewEvent = (ViewEvent)object;
			handleViewEvent(viewEvent);
			} 
		}

	/**
	 * Abstract method for handling model events.
	 */
	public abstract void handleModelEvent(ModelEvent evt);

	/**
	 * Abstract method for handling view events.
	 */
	public abstract void handleViewEvent(ViewEvent evt);

	/**
	 * Provides a convenient way of firing events to notify its observers
	 * of view events.
	 */
        protected void fireEvent(String field, String value) {
		// Without setChanged, notifyObservers sends nothing.
		setChanged();
		notifyObservers(new ViewEvent(this, field, value));
		}
}
