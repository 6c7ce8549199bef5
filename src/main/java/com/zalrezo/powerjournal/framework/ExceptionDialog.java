package com.zalrezo.powerjournal.framework;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Custom Exception dialog.
 */
public class ExceptionDialog extends JDialog {
	
	/**
	 * Text area used to show the stack trace.
	 */
	private JTextArea textArea;

	/**
	 * A custom dialog to show the stack trace of an exception.
	 * This dialog is non-modal and can be displayed over 
	 * all existing windows on the user's screen.
	 * 
	 * @param ex The Throwable to process.
	 * @param exitOnClose Whether to add a default exit on close listener.
	 */
	public ExceptionDialog(Throwable ex, boolean exitOnClose) {
		// createComponents already makes the dialog visible, so the trace text and title are
		// filled in after it appears.
		super();
		textArea = new JTextArea();
		createComponents();
		showTrace(ex);
		if (exitOnClose) {
			// Closing this dialog ends the whole JVM with status 0.
			addWindowListener(new DeadlyWindowListener(this));
			}
		}
		
	/**
	 * A custom dialog to show the stack trace of an exception.
	 * This dialog is non-modal and can be displayed over 
	 * all existing windows on the user's screen.  The dialog
	 * will not exit the current application when closed.
	 * 
	 * @param ex The Throwable to process.
	 */
	public ExceptionDialog(Throwable ex) {
		this(ex,false);
		}
		
	private void createComponents() {
		JScrollPane jsp = new JScrollPane(textArea);
		getContentPane().add(jsp, BorderLayout.CENTER);
		textArea.setEditable(false);
		pack();
		// Setting the size after pack replaces the packed size with a fixed 600x400.
		setSize(new Dimension(600, 400));
		setVisible(true);
		}

	private void showTrace(Throwable ex) {
		// The stack trace is captured in memory and turned into text with the platform default
		// charset.
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(byteArray);
		ex.printStackTrace(printStream);
		textArea.setText(byteArray.toString());
		printStream.close();
		setTitle("Serious error");
		}
		
	private static class DeadlyWindowListener extends WindowAdapter {
		
		private final ExceptionDialog dialog;
		
		private DeadlyWindowListener(ExceptionDialog dialog) {
			this.dialog = dialog;
			}
		
		public void windowClosing(WindowEvent e) {
			System.exit(0);
			}
		}
	}
