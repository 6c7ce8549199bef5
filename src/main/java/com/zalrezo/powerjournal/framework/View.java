package com.zalrezo.powerjournal.framework;

import java.util.Observable;
import java.util.Observer;

/**
 * An Observer for ModelEvents issued by the Model.
 *
 * <p>Each View responds to a ModelEvent in handleModelEvent, and
 * notifies its own observers of changes through ViewEvents.
 *
 */
public abstract class View extends Observable implements Observer {
    /**
     * Notifications whose argument is not a ModelEvent are ignored.
     */
    public void update(Observable model, Object event) {
	if (event instanceof ModelEvent) {
            handleModelEvent((ModelEvent) event);
	}
    }
    
    protected void fireEvent(String field) {
	fireEvent(field, null);
    }

    protected void fireEvent(String field, Object value) {
	// Observable only notifies after setChanged, so skipping this call would deliver nothing.
	setChanged();
	notifyObservers(new ViewEvent(this, field, value));
    }

    protected abstract void handleModelEvent(ModelEvent event);
    
    protected abstract void cleanUp();
}
