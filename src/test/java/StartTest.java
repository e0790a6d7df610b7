/*
 * Starts the MIDlet on an empty store and checks that the record begins with digits and then a 3.
 * It also checks that the main form carries the application title and the three commands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest
{
    @Test
    public void firstStartCountsOneTrialUseAndShowsTheMainScreen() throws Exception
    {
        IQOrologioLoquace midlet = Phone.start();

        String record = Phone.record();
        assertTrue(record, record.matches("\\d+;3;.*"));
        Form main = (Form) Phone.current(midlet);
        assertEquals(IQOrologioLoquace.APPLICATION_NAME, main.getTitle());
        assertTrue(Phone.labels(main).containsAll(Arrays.asList("Parli!", "Aggiustare il Tiempo", "Uscita")));
    }
}
