package com.zalrezo.powerjournal.gridpanel;

/**
 * An exception thrown by GridPanelBuilder. 
 * 
 * 
 */
public class GridPanelException extends Exception {
	
	/**
	 * A checked exception. The builder throws it when the columns differ in size.
	 */
	public GridPanelException() {}
	
	public GridPanelException(String msg) {
		super(msg);
	}

}
