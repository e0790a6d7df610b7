import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class SayTimeTest
{
    /** The clips that the speaker stand-in (stubs/asound.conf) recorded, in the order played. */
    static File[] clips()
    {
        // Only files named spoken.raw*; sorting by name puts them in the order played.
        File[] clips = new File("target").listFiles((dir, name) -> name.startsWith("spoken.raw"));
        Arrays.sort(clips);
        return clips;
    }

    /** The names and the bytes of the clips recorded so far. */
    static String recorded()
    {
        File[] clips = clips();
        // The total length changes when a clip grows, so a clip still being written is not
        // mistaken for silence.
        return Arrays.toString(clips) + Arrays.stream(clips).mapToLong(File::length).sum();
    }

    /** Waits until no clip has been recorded, nor grown, for two seconds. */
    static void waitUntilSilent() throws InterruptedException
    {
        String before;
        String after = recorded();
        do
        {
            before = after;
            Thread.sleep(2000);
            after = recorded();
        } while (!after.equals(before));
    }

    /** Sets the clock early in a minute, so that the phone's minute does not turn before Parli!, and not in its 59th, whose next minute turns the hour too. */
    static void adjust(IQOrologioLoquace midlet, String hour, String minute) throws Exception
    {
        while (Calendar.getInstance().get(Calendar.SECOND) > 40 || Calendar.getInstance().get(Calendar.MINUTE) == 59) Thread.sleep(500);
        // Waiting out seconds above 40 and minute 59 keeps the minute and hour from turning before
        // Parli! runs.
        Phone.adjust(midlet, hour, minute);
    }

    /** What the test does to make the MIDlet speak. */
    interface Speech
    {
        void start() throws Exception;
    }

    static void assertSays(Speech speech, String... names) throws Exception
    {
        waitUntilSilent();
        for (File clip : clips())
        {
            // Earlier clips are removed so that only the speech started below is compared.
            clip.delete();
        }
        speech.start();
        waitUntilSilent();

        File[] clips = clips();
        assertEquals(names.length, clips.length);
        for (int i = 0; i < names.length; i++)
        {
            byte[] wav = Files.readAllBytes(Paths.get("src/main/resources", names[i] + ".wav"));
            // The first 44 bytes, the WAV header, are skipped because the recorded clip holds only
            // the samples.
            assertArrayEquals(names[i], Arrays.copyOfRange(wav, 44, wav.length), Files.readAllBytes(clips[i].toPath()));
        }
    }

    static void assertParliSays(IQOrologioLoquace midlet, String... names) throws Exception
    {
        assertSays(() -> Phone.press(midlet, "cmdSayTime"), names);
    }

    @Test
    public void parliSaysTheTimeOfTheClockInItalian() throws Exception
    {
        // Starting from GMT makes the later switch to GMT+00:01 move the clock by exactly one
        // minute.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        IQOrologioLoquace midlet = Phone.start();

        adjust(midlet, "1", "0");
        assertParliSays(midlet, "eluna", "1", "inpunto");

        adjust(midlet, "10", "45");
        assertParliSays(midlet, "sonole", "10", "e", "40", "5");

        adjust(midlet, "1", "59");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:01")); // the phone's clock goes on a minute
        // The offset is kept, so 1:59 plus a minute is 2:00 and the hour carries over.
        assertParliSays(midlet, "sonole", "2", "inpunto");
        Phone.press(midlet, "cmdAdjTime");
        // Minute 0 is shown unpadded, as "2:0".
        assertEquals("2:0", AdjustTimeTest.fields(midlet));
        Phone.press(midlet, "cmdClose");
        assertEquals("\n2:0", AdjustTimeTest.shownTime(midlet));
    }

    @Test
    public void aPlayerSaysASecondTimeInFull() throws Exception
    {
        IQWavPlayer player = new IQWavPlayer();
        // The same player is reused after removeFiles, and the second time must be played in full.
        assertSays(() -> new IQreadTime(1, 0, IQOrologioLoquace.LANGUAGE, player), "eluna", "1", "inpunto");
        player.removeFiles();
        assertSays(() -> new IQreadTime(2, 0, IQOrologioLoquace.LANGUAGE, player), "sonole", "2", "inpunto");
    }
}
