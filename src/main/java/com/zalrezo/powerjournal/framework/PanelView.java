package com.zalrezo.powerjournal.framework;

import javax.swing.JPanel;

public abstract class PanelView extends View {

	/**
	 * The content of the PanelView.
	 */
	protected JPanel content;

	/**
	 * Creates a new instance of the PanelView class with an
	 * empty panel as its content.
	 * 
	 */
	public PanelView() {
		super();
		// Starts as an empty panel; subclasses add their own components.
		content = new JPanel();
		}

	/**
	 * Returns this view's content.
	 *
	 * @return The content of this view.
	 * 
	 */
	public JPanel getContent() {
		return content;
		}
	}
