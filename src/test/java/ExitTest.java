/*
 * Pressing exit on the main screen must leave the emulator with a current MIDlet other than the
 * one started.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void uscitaOnTheMainScreenEndsTheMidlet() throws Exception
    {
        IQOrologioLoquace midlet = Phone.start();

        Phone.press(midlet, "cmdExit");

        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
