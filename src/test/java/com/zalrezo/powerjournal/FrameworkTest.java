/*
 * Checks two behaviours of the framework: a confirm box asked for on an interrupted thread returns
 * CLOSED_OPTION and leaves the interrupt status set, and model events fired off the event thread
 * reach observers in the order they were sent. The box still appears after getConfirm returns, so
 * the first test closes it with Gui.answer.
 */
package com.zalrezo.powerjournal;

import static com.zalrezo.powerjournal.Gui.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrezo.powerjournal.framework.Dialogs;
import com.zalrezo.powerjournal.framework.Model;
import com.zalrezo.powerjournal.framework.ModelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The framework's dialogs and model events, which every screen rests on.
 */
public class FrameworkTest {

    @Test
    public void aConfirmThatIsInterruptedIsNoYes() throws Exception {
        // The event thread is started first, as starting it can clear the interrupt status.
        SwingUtilities.invokeAndWait(() -> { });
        Thread.currentThread().interrupt();
        int result = Dialogs.getConfirm("Interrupted", "Go on?");
        // Thread.interrupted reads and clears the flag, so it must run before answer, whose
        // polling calls Thread.sleep and would throw on an interrupted thread.
        boolean stillInterrupted = Thread.interrupted();
        answer("Interrupted", "Go on?", "No");
        assertEquals(JOptionPane.CLOSED_OPTION, result);
        assertTrue(stillInterrupted);
    }

    /**
     * Exposes fireEvent so a test can send an event for a named field with a null value.
     */
    static class Sender extends Model {
        void send(String field) {
            fireEvent(field, null);
        }
    }

    @Test
    public void eventsFiredOffTheEventThreadArriveEachInTurn() throws Exception {
        Sender model = new Sender();
        List<String> fields = new ArrayList<String>();
        model.addObserver((o, event) -> fields.add(((ModelEvent) event).getField()));
        // Until the latch opens, the event thread is held in this task, so any delivery that goes
        // through the event queue must wait behind it and the test sees whether queued events keep
        // their order.
        CountDownLatch hold = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        model.send("first");
        model.send("second");
        hold.countDown();
        // The empty task runs only after everything queued before it, so the delivered events are
        // in the list by the time it returns.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("first", "second"), fields);
    }
}
