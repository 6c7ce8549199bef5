package com.zalrezo.powerjournal.framework;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * A splash screen window that shows a single image centered
 * on the user's screen.
 *
 * The splash takes as its parameter the name of the image to be 
 * loaded and displayed.  The image is loaded as a class resource.
 *
 */
class Splash extends JWindow
{
	/**
	 * The JPanel for the splash class.
	 */
	private static class SplashPanel extends JPanel
	{
		private final Splash splash;
		
		/**
		 * Creates a new instance of the SplashPanel based on the name of
		 * the image to show.
		 *
		 * @param splash The splash window that owns this panel.
		 * @param img The name of the image to be shown in the JPanel.
		 * 
		 */
		public SplashPanel(final Splash splash, String img)
		{
			this.splash = splash;
			// Add a black border around the panel
			setBorder(BorderFactory.createLineBorder(Color.black));
			
			setLayout(new BorderLayout());
			// getResource resolves img relative to this class's package unless img starts with
			// "/".
			ImageIcon image = new ImageIcon(getClass().getResource(img));
			final JLabel imageLabel = new JLabel(image);
			
			add(imageLabel, BorderLayout.CENTER);
			
			// Load the image into our memory using MediaTracker, so that
			// we get a fully loaded image and the appearance is kind of
			// smoother.
			MediaTracker tracker = new MediaTracker(imageLabel);
			
			// Use image 'id' of zero.
			tracker.addImage(image.getImage(), 0);
			try
			{
				// If the wait is interrupted, the splash shows whatever has loaded so far.
				tracker.waitForAll();
			} catch (InterruptedException ie) {}
		}
	}
	
	/**
	 * Creates a new instance of the Splash object and shows it
	 * on the user's screen at the center of the screen.
	 *
	 * @param img The name of the image to display on the splash screen.
	 * 
	 */
	public Splash(String img)
	{
		getContentPane().add(new SplashPanel(this,img), BorderLayout.CENTER);
		// pack has to come before getWidth and getHeight, or the centering uses a zero size.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int windowHeight = getHeight();
		int windowWidth = getWidth();
		int x = (screenSize.width - windowWidth) / 2;
		int y = (screenSize.height - windowHeight) / 2;
		setLocation(x,y);

		// Shows this window.
		setVisible(true);
		}
}
