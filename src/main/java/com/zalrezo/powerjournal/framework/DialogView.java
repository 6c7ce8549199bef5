package com.zalrezo.powerjournal.framework;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Wraps a JDialog as the view's content and turns button actions and window closing into view
 * events.
 */
public abstract class DialogView extends View {
	/**
	 * The content of the DialogView.
	 */
	protected JDialog content = null;
	/**
	 * Custom ActionListener.
	 */
	protected AllActionListener actionListener = null;

	/**
	 * Creates a new instance of the DialogView class sets its parent 
	 * to null and makes it modal.
	 * 
	 */
	public DialogView() {
		this(null, true);
	}
	/**
	 * Creates a new instance of the DialogView class sets its parent 
	 * to the parameter passed in.
	 *
	 * @param parent The parent frame or dialog.
	 * @param modal Whether this should be a modal window or not.
	 * 
	 */
	public DialogView(JFrame parent, boolean modal) {
		// A null parent gives an ownerless dialog.
		content = new JDialog(parent, modal);
		actionListener = new AllActionListener();
		// Closing the window sends the same "cancel" event as a cancel button. JDialog's default
		// close operation also hides the window.
		content.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				fireEvent("cancel");
				}
			});
		}
	/**
	 * Sets the visibility of this window and its components. 
	 *
	 * @param visible Whether this window should be made visible or not.
	 * 
	 */
	public void setVisible(boolean visible) {
		content.setVisible(visible);
		}
	/**
	 * Returns this dialog's content.
	 *
	 * @return The content of this dialog.
	 * 
	 */
	public JDialog getContent() {
		return content;
		}
	/**
	 * Returns whether this dialog is visible or not.
	 *
	 * @return true if this dialog is visible, or false otherwise.
	 * 
	 */
	public boolean isVisible() {
		return content.isVisible();
		}
	/**
	 * Closes this dialog and dispose() of the resources.
	 */
	public void closeDialog() {
		// The dialog is hidden first, then cleanUp runs, and dispose comes last.
		content.setVisible(false);
		cleanUp();
		content.dispose();
		}
	/**
	 * Centers this dialog on the user's screen.
	 */
	public void moveToCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int windowHeight = content.getSize().height;
		int windowWidth = content.getSize().width;
		// Centers the window, e.g. on a 1920px-wide screen a 600px window gets x = (1920 - 600) /
		// 2 = 660.
		int x = (screenSize.width - windowWidth) / 2;
		int y = (screenSize.height - windowHeight) / 2;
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
	/**
	 * Provides a custom WindowListener to instruct this window to
	 * fire a "cancel" event when the close window event comes in.
	 */
	private static class DeadlyWindowListener extends WindowAdapter {
		private final DialogView view;
		
		private DeadlyWindowListener(DialogView view) {
			this.view = view;
			}
		
		public void windowClosing(WindowEvent e) {
			view.fireEvent("cancel");
			}
		}
	}
