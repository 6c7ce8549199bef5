package com.zalrezo.powerjournal.framework;

/**
 * A custom ModelEvent used in the MVC framework
 */
public class ModelEvent {

	private Object initiator = null;
	private String field = "";
	private Object value = "";

	/**
	 * A custom ModelEvent used in the MVC framework
	 * 
	 * @param initiator The object that generated the event.
	 * @param field Which field the event occured in.
	 * @param value Information regarding the event.
	 * 
	 */
	public ModelEvent(Object initiator, String field, Object value) {
		// No argument is checked; any of them may be null. The fields are set only here, so an
		// event never changes after construction.
		this.initiator = initiator;
		this.field = field;
		this.value = value;
		}

	/**
	 * Returns the initiator of this ModelEvent.
	 * 
	 * @return The object that created this ModelEvent.
	 * 
	 */
	public Object getInitiator() {
		return initiator;
		}	

	/**
	 * Returns the field of this ModelEvent.
	 * 
	 * @return In which field the ModelEvent occurred.
	 * 
	 */
	public String getField() {
		return field;
		}
	
	/**
	 * Returns the value information about the ModelEvent.
	 * 
	 * @return Information about the ModelEvent.
	 * 
	 */
	public Object getValue() {
		return value;
		}
	}
