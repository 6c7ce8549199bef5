package com.zalrezo.powerjournal.framework;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public abstract class FrameView extends View {
	/**
	 * The content of the FrameView.
	 */
	protected JFrame content;
	/**
	 * The internal ActionListener object used to forward
	 * the ActionEvents to fireEvent().
	 */
	protected AllActionListener actionListener;

	/**
	 * Creates a new instance of the FrameView class.
	 */
	 public FrameView() {
		super();
		content = new JFrame();
		// The frame does not hide or exit on its own; closing is left to listeners and
		// controllers.
		content.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		actionListener = new AllActionListener();
		}

	/**
	 * Returns this view's content.
	 *
	 * @return The JFrame that represents this view.
	 * 
	 */
	public JFrame getContent() {
		return content;
		}
	
	/**
	 * Centers this dialog on the user's screen.
	 */
	public void moveToCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int windowHeight = content.getSize().height;
		int windowWidth = content.getSize().width;
		int x = (screenSize.width - windowWidth) / 2;
		int y = (screenSize.height - windowHeight) / 2;
		content.setLocation(x,y);
		}
		
	/**
	 * Closes this dialog and dispose() of the resources.
	 */
	public void closeDialog() {
		// The frame is hidden first, then cleanUp runs, and dispose comes last.
		content.setVisible(false);
		cleanUp();
		content.dispose();
		}
	
	/**
	 * Moves the dialog to the upper right hand corner of the screen
	 */
	public void moveToTopRight() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int windowHeight = content.getSize().height;
		int windowWidth = content.getSize().width;
		// Places the window at 98% of the spare width and 2% of the spare height. For example, a
		// 400x300 window on a 1920x1080 screen gets x = 1520 * .98 = 1489 and y = 780 * .02 = 15.
		int x = (int)((screenSize.width - windowWidth) * .98);
		int y = (int)((screenSize.height - windowHeight) * .02);
		content.setLocation(x,y);
		}
		
	/**
	 * Provides a custom ActionListener for this class.
	 */
	private class AllActionListener implements ActionListener {
		/**
		 * Method used to instruct this listener to call fireEvent().
		 *
		 * @param e The ActionEvent that was received.
		 * 
		 */
		public void actionPerformed(ActionEvent e) {
			// The component's action command string becomes the event field.
			fireEvent(e.getActionCommand());
			}
		}
	}
