package com.zalrezo.powerjournal.framework;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A simple status bar panel.
 */
public class StatusBar extends JPanel {

   private JTextField statusText;

   /**
    * Creates a new instance of the StatusBar object.
    */
   public StatusBar() {
      statusText = new JTextField();
      setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      // Horizontal fill with weightx 1.0 stretches the field across the whole bar.
      c.fill = c.HORIZONTAL;
      c.anchor = c.CENTER;
      c.weightx = 1.0;
      add(statusText, c);
      // The field only displays text; users cannot type into it.
      statusText.setEditable(false);
      }

   /**
    * Sets the text displayed in the status bar panel.
    *
    * @param text The text to be shown.
    *
    */
   public void setText(String text) {
      statusText.setText(text);
      }

   /**
    * Clears the status bar panel.
    */
   public void clear() {
      // Clearing sets empty text rather than removing the field, so the bar keeps its height.
      setText("");
      }

   }
