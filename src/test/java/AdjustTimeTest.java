/*
 * Drives the time-adjust screen in the emulator. It checks that the fields start at the phone's
 * clock and that an hour of 25 is refused. It checks that an applied time is shown, stored as an
 * offset and kept over a restart, and that reset clears the offset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class AdjustTimeTest
{
    /** The time of the phone's clock as the adjust screen shows it: hour 1 to 12, then minute. */
    static String clock()
    {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        // Calendar.HOUR runs 0 to 11, so 0 becomes 12; minutes are not padded, so 12:05 gives
        // "12:5".
        return (hour == 0 ? 12 : hour) + ":" + now.get(Calendar.MINUTE);
    }

    static String shownTime(IQOrologioLoquace midlet) throws Exception
    {
        Form main = (Form) Phone.current(midlet);
        // Item 1 of the main form holds the shown time, its text starting with a newline.
        return ((StringItem) main.get(1)).getText();
    }

    static String fields(IQOrologioLoquace midlet) throws Exception
    {
        return Phone.text(midlet, "txtKeyPub").getString() + ":" + Phone.text(midlet, "txtKeyPrv").getString();
    }

    @Test
    public void adjustedTimeIsKeptAndShownBadHourRefusedAndResetClearsIt() throws Exception
    {
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(500); // no minute turns during the test
        IQOrologioLoquace midlet = Phone.start();

        Phone.press(midlet, "cmdAdjTime");
        assertEquals(clock(), fields(midlet));

        Phone.adjust(midlet, "25", "45");
        assertEquals(2, Phone.field(midlet, "activeForm"));
        assertEquals(clock(), fields(midlet));

        Phone.press(midlet, "cmdClose");
        Phone.adjust(midlet, "10", "45");
        assertEquals("\n10:45", shownTime(midlet));
        Calendar now = Calendar.getInstance();
        String record = Phone.record();
        // The record ends with the offsets from the phone clock: at 3:20 it should end ";7;25",
        // and at 11:50 ";-1;-5".
        assertTrue(record, record.endsWith(";" + (10 - now.get(Calendar.HOUR)) + ";" + (45 - now.get(Calendar.MINUTE))));

        midlet = Phone.restart();
        assertEquals("\n10:45", shownTime(midlet));

        Phone.press(midlet, "cmdAdjTime");
        Phone.press(midlet, "cmdReset");
        record = Phone.record();
        assertTrue(record, record.endsWith(";0;0"));
        assertEquals(clock(), fields(midlet));
        Phone.press(midlet, "cmdClose");
        assertEquals(1, Phone.field(midlet, "activeForm"));
    }
}
