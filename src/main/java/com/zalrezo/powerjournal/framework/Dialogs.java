package com.zalrezo.powerjournal.framework;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Static helpers that show JOptionPane dialogs on the Event Dispatch Thread from any calling
 * thread. Each call blocks until its dialog closes.
 */
public class Dialogs {

    /**
     * Displays a confirmation confirmation dialog with the standard
     * YES, NO, and CANCEL options.
     *
     * @param parent The parent component to use.
     * @param title The title for the dialog.
     * @param message The message to show in the dialog.
     * @return The YES, NO, or CANCEL decision.
     */
    public static int getConfirm(Component parent, String title, String message) {
        ConfirmHelper cHelper = new ConfirmHelper(parent, title, message, JOptionPane.YES_NO_CANCEL_OPTION);

        // invokeAndWait throws an Error if called on the EDT, so on the EDT the helper runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            cHelper.run();
        } else {
            // On interruption or an exception thrown inside the dialog, the helper's result keeps
            // its initial CLOSED_OPTION, and the interrupt status is restored.
            try {
                SwingUtilities.invokeAndWait(cHelper);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
            }
        }
        // Returns whatever the helper recorded: YES_OPTION, NO_OPTION, CANCEL_OPTION or
        // CLOSED_OPTION.
        return cHelper.get();
    }

    /**
     * Displays a confirmation confirmation dialog with the standard YES, NO, and CANCEL options with the parent component
     * not in scope.
     *
     * @param title The title for the dialog.
     * @param message The message to show in the dialog.
     * @return The YES, NO, or CANCEL decision.
     */
    public static int getConfirm(String title, String message) {
        return getConfirm(null, title, message);
    }

    /**
     * Displays a dialog with custom user-defined options and returns the resulting value.
     *
     * @param parent The parent component to use.
     * @param title The title of the dialog.
     * @param message The message to display.
     * @param options An array of user-defined options.
     * @param defaultOption The default option.
     * @return The index of the selected option, or -1 if the dialog was closed without a choice.
     */
    public static int getOption(Component parent, String title, String message, Object[] options, Object defaultOption) {
        // If the dialog never completes, the result stays at the helper's initial -1.
        OptionHelper oHelper = new OptionHelper(parent, title, message, options, defaultOption);
        if (SwingUtilities.isEventDispatchThread()) {
            oHelper.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(oHelper);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
            }
        }
        return oHelper.get();
    }

    /**
     * Displays a dialog with custom user-defined options and returns the resulting value.
     *
     * @param title The title of the dialog.
     * @param message The message to display.
     * @param options An array of user-defined options.
     * @param defaultOption The default option.
     * @return The index of the selected option, or -1 if the dialog was closed without a choice.
     */
    public static int getOption(String title, String message, Object[] options, Object defaultOption) {
        return getOption(null, title, message, options, defaultOption);
    }

    /**
     * Shows an error dialog with an OK button.
     *
     * @param parent The parent component to use.
     * @param title The title of the dialog.
     * @param message The message to be shown in the dialog.
     */
    public static void showError(Component parent, String title, String message) {
        MessageHelper mHelper = new MessageHelper(parent, title, message, JOptionPane.ERROR_MESSAGE);

        if (SwingUtilities.isEventDispatchThread()) {
            mHelper.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(mHelper);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
            }
        }

    }

    /**
     * Shows an error dialog with an OK button with the parent component not in scope.
     *
     * @param title The title of the dialog.
     * @param message The message to be shown in the dialog.
     * @see #showError(Component, String, String)
     */
    public static void showError(String title, String message) {
        showError(null, title, message);
    }

    /**
     * Shows a warning dialog on the screen with an OK button.
     *
     * @param parent The parent component to use.
     * @param title The title for the dialog.
     * @param message The message for the dialog.
     */
    public static void showWarning(Component parent, String title, String message) {
        MessageHelper mHelper = new MessageHelper(parent, title, message, JOptionPane.WARNING_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            mHelper.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(mHelper);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Shows a warning dialog on the screen with an OK button with the
     * parent component not in scope.
     *
     * @param title The title for the dialog.
     * @param message The message for the dialog.
     */
    public static void showWarning(String title, String message) {
        showWarning(null, title, message);
    }

    /**
     * Shows a messsage dialog on the screen with an OK button.
     *
     * @param parent The parent component to use.
     * @param title The title for the dialog.
     * @param message The message for the dialog.
     */
    public static void showInformation(Component parent, String title, String message) {
        MessageHelper mHelper = new MessageHelper(parent, title, message, JOptionPane.INFORMATION_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            mHelper.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(mHelper);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Shows an information dialog on the screen with an OK button with the parent component not in scope.
     *
     * @param title The title for the dialog.
     * @param message The message for the dialog.
     */
    public static void showInformation(String title, String message) {
        showInformation(null, title, message);
    }

    /**
     * Holds the title, text and message type. The parent is not kept here; each subclass stores
     * its own.
     */
    private static class Helper {

        protected String text = null;
        protected String title = null;
        protected int type = 0;

        protected Helper(Component parent, String title, String text, int type) {
            this.title = title;
            this.text = text;
            this.type = type;
        }
    }

    private static class MessageHelper extends Helper implements Runnable {

        Component parent = null;

        public MessageHelper(Component parent, String title, String text, int type) {
            super(parent, title, text, type);
            this.parent = parent;
        }

        public void run() {
            JOptionPane.showMessageDialog(parent, text, title, type);
        }
    }

    /**
     * The type is fixed at 0 and unused. The dialog always shows a warning icon with
     * DEFAULT_OPTION and the custom options.
     */
    private static class OptionHelper extends Helper implements Runnable {

        Object[] options = null;
        Object defaultOption = null;
        private int result = JOptionPane.CLOSED_OPTION;
        Component parent = null;

        public OptionHelper(Component parent, String title, String text, Object[] options, Object defaultOption) {
            super(parent, title, text, 0);
            this.parent = parent;
            this.options = options;
            this.defaultOption = defaultOption;
        }

        public int get() {
            return result;
        }

        public void run() {
            // With non-null options this returns the index of the chosen option, or CLOSED_OPTION
            // (-1) when the window is closed.
            result = JOptionPane.showOptionDialog(parent, text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, defaultOption);
        }
    }

    private static class ConfirmHelper extends Helper implements Runnable {

        private int result = JOptionPane.CLOSED_OPTION;
        Component parent = null;

        public ConfirmHelper(Component parent, String title, String text, int type) {
            super(parent, title, text, type);
            this.parent = parent;
        }

        public int get() {
            return result;
        }

        public void run() {
            // Blocks until the user answers or closes the window.
            result = JOptionPane.showConfirmDialog(parent, text, title, type);
        }
    }
}
