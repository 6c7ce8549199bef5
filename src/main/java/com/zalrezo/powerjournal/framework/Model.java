package com.zalrezo.powerjournal.framework;

import java.lang.reflect.InvocationTargetException;
import java.util.Observable;

import javax.swing.SwingUtilities;

/**
 * Observable base for models. Events are always delivered to observers on the Event Dispatch
 * Thread.
 */
public abstract class Model extends Observable {
	
	/**
	 * A ModelEvent to be passed by any future calls to waitEvent
	 * or fireEvent.
	 */
	private ModelEvent modelEvent = null;

	/**
	 * Creates a ModelEvent and forwards it on to the Observers in the event
	 * queue.  This method does not wait for the event to complete before returning.
	 * 
	 * @param initiator The object that generated the event.
	 * @param field Which field the event occurred in.
	 * @param value Information regarding the event.
	 */
	protected void fireEvent(Object initiator, String field, Object value) {
		// Each queued FireThread keeps its own event, so a later fireEvent or waitEvent does not
		// replace the event that a queued FireThread will deliver.
		modelEvent = new ModelEvent(initiator, field, value);
		if (SwingUtilities.isEventDispatchThread()) {
			// We're already in the EDT... we don't need to re-queue the thread
			setChanged();
			// On the EDT, observers run synchronously before this method returns.
			notifyObservers(modelEvent);
			} 
		else {
			// We're not in the EDT... we need to re-queue the thread
			SwingUtilities.invokeLater(new FireThread(modelEvent));
			}
		}
	/**
	 * Creates a ModelEvent with this model as the initiator and forwards it
	 * on to the Observers in the event queue.  This method does not wait for
	 * the event to complete before returning.
	 *
	 * @param field Which field the event occurred in.
	 * @param value Information regarding the event.
	 */
	protected void fireEvent(String field, Object value) {
		fireEvent(this,field,value);
		}
	/**
	 * Creates a ModelEvent and forwards it on to the Observers in the event
	 * queue.  This method sends the event to the event queue and waits for
	 * the event to finish processing before returning.
         * 
         * The Swing framework demands that any direct changes to the components from a non-Swing thread must
         * be enqueued on the Event Dispatch Thread. Thus, the "wait" function cannot be called while in the 
         * EDT as this would deadlock the EDT and cause a program hang.
	 * <pre>
	 * Note: Using this function in certain circumstances may cause a deadlock!
	 *       Use with extreme caution.
	 * </pre>
	 * 
	 * @param initiator The object that generated the event.
	 * @param field Which field the event occurred in.
	 * @param value Information regarding the event.
	 * 
	 */
	protected void waitEvent(Object initiator, String field, Object value) {
		modelEvent = new ModelEvent(initiator, field, value);
		if (SwingUtilities.isEventDispatchThread()) {
			// We're already in the EDT... we don't need to re-queue the thread
			setChanged();
			notifyObservers(modelEvent);
			} 
		else {
			// We're not in the EDT... we need to re-queue the thread
			 try {	
				// Blocks the calling thread until the observers have finished. An interruption
				// restores the interrupt status; an observer's exception is thrown on to the caller.
				SwingUtilities.invokeAndWait(new FireThread(modelEvent));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} 
			 catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} 
			}
		}
	/**
	 * Creates a ModelEvent with this model as the initiator and forwards it
	 * on to the Observers in the event queue.  This method sends the event to
	 * the event queue and waits for the event to finish processing before returning.
	 * <pre>
	 * Note: Using this function in certain circumstances may cause a deadlock!
	 *       Use with extreme caution.
	 * </pre>
	 * 
	 * @param field Which field the event occurred in.
	 * @param value Information regarding the event.
	 * 
	 */
	protected void waitEvent(String field, Object value) {
		waitEvent(this,field,value);
		}
		
	/**
	 * Delivers the event it was made with when the EDT runs this. setChanged is needed, or
	 * notifyObservers sends nothing.
	 */
	private class FireThread implements Runnable {
		
		private final ModelEvent event;
		
		FireThread(ModelEvent event) {
			this.event = event;
			}
		
		public void run() {
			setChanged();
			notifyObservers(event);
			}
		}
	}
