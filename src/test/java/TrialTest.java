/*
 * Starts the MIDlet as many times as the trial allows, finding the main form shown each time, then
 * starts it once more. It then expects the trial-over alert or that form, active form 3 without
 * the speak command, and that closing ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TrialTest
{
    @Test
    public void afterFourStartsTheTrialIsOverAndOnlyTheUnlockFormIsShown() throws Exception
    {
        IQOrologioLoquace midlet = Phone.start();
        // The loop begins at 2 because start() was already the first use.
        for (int start = 2; start <= IQOrologioLoquace.TRIAL_NUMBER_OF_USES; start++)
        {
            midlet = Phone.restart();
            assertSame(Phone.field(midlet, "fMain"), Phone.current(midlet));
        }

        midlet = Phone.restart();

        Form form = (Form) Phone.field(midlet, "fMain");
        Displayable shown = Phone.current(midlet);
        // MicroEmulator 2.0.2 runs startApp's setCurrent(fMain) later, on its event thread: it may come after the alert and hide it
        if (shown instanceof Alert)
        {
            assertEquals(IQOrologioLoquace.MSG_TRIAL_OVER, ((Alert) shown).getString());
        }
        else
        {
            assertSame(form, shown);
        }
        assertEquals(3, Phone.field(midlet, "activeForm"));
        assertFalse(Phone.labels(form).contains(IQOrologioLoquace.LABEL_SAYTIME));
        // Closing here ends the MIDlet instead of returning to a main screen.
        Phone.press(midlet, "cmdClose");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
