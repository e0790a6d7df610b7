/*
 * Opens the unlock form during the trial and checks that it shows the request code kept as the
 * record's first field. It then enters a wrong code, expects the refusal alert with registration
 * at -1, and checks that reset empties the code field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class UnlockTest
{
    @Test
    public void sblocareIsOfferedDuringTheTrialAndAWrongCodeIsRefused() throws Exception
    {
        IQOrologioLoquace midlet = Phone.start();
        assertTrue(Phone.labels(Phone.current(midlet)).contains("Sblocare"));

        Phone.press(midlet, "cmdUnlock");
        Form unlock = (Form) Phone.current(midlet);
        String record = Phone.record();
        // The request code is what precedes the first semicolon, e.g. "1234" in "1234;3;...".
        String requestCode = record.substring(0, record.indexOf(';'));
        assertEquals(requestCode, ((TextField) unlock.get(1)).getString());

        ((TextField) unlock.get(2)).setString("0");
        Phone.press(midlet, "cmdApply");
        assertEquals(IQOrologioLoquace.MSG_REG_NOT_OK, ((Alert) Phone.current(midlet)).getString());
        assertEquals(-1, Phone.field(midlet, "isRegistered"));

        Phone.press(midlet, "cmdReset");
        assertEquals("", ((TextField) unlock.get(2)).getString());
    }
}
