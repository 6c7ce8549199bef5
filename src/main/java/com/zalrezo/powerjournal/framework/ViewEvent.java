/*
 * Carries, unchanged after construction, one change a View reports to its observers: the source
 * object, the changed field's name and a value that may be null.
 */
package com.zalrezo.powerjournal.framework;

public class ViewEvent {
    private Object initiator = null;
    private String field = "";
    private Object value = "";

    public ViewEvent(Object initiator, String field, Object value) {
	this.initiator = initiator;
	this.field = field;
	this.value = value;
    }

    public Object getInitiator() {
	return initiator;
    }

    public String getField() {
	return field;
    }

    public Object getValue() {
	return value;
    }
}
