package com.zalrezo.powerjournal.framework;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * A dialog whose button row sits in grid row 1, left-aligned, below anything placed in row 0.
 */
public abstract class ButtonView extends DialogView {

	protected ButtonPanel buttonPanel = new  ButtonPanel(this);
	
	/**
	 * Creates a new instance of the ButtonView class sets its 
	 * parent to the parameter passed in.
	 *
	 * @param parent The parent frame or dialog. 
	 * @param modal Whether this should be a modal window or not.
	 */
	public ButtonView(JFrame parent, boolean modal) {
		super(parent, modal);
		
		// Use a gridbag to line up the dialog buttons horizontally.
		Container pane = content.getContentPane();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		c.insets=new Insets(4,4,4,4);
		// With no fill and zero weights the button panel keeps its preferred size when the dialog
		// grows.
		c.fill=c.NONE;
		c.weightx=0;
		c.weighty=0;
		c.anchor=c.WEST;
		pane.add(buttonPanel, c);
	}

	protected static class ButtonPanel extends JToolBar {
		
		private final ButtonView view;
		
		/**
		 * Creates a new instance of the ButtonPanel class sets its 
		 * layout to a 1 row horizontal panel with 4px of padding
		 * around each button.  The tool bar is set to be
		 * not floatable.
		 *
		 *
		 * @param view The view that owns this panel.
		 */
		public ButtonPanel(ButtonView view) {
			this.view = view;
			// One row with any number of columns and 4px gaps. GridLayout gives every button the
			// same size.
			setLayout(new GridLayout(1,0,4,4));
			setFloatable(false);
		}
	}
}
