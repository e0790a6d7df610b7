import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class SayTimeTest
{
    /** The clips that the speaker stand-in (stubs/asound.conf) recorded, in the order played. */
    static File[] clips()
    {
        File[] clips = new File("target").listFiles((dir, name) -> name.startsWith("spoken.raw"));
        Arrays.sort(clips);
        return clips;
    }

    /** The names and the bytes of the clips recorded so far. */
    static String recorded()
    {
        File[] clips = clips();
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

    static void assertParliSays(IQOrologioLoquace midlet, String... names) throws Exception
    {
        waitUntilSilent();
        for (File clip : clips())
        {
            clip.delete();
        }
        Phone.press(midlet, "cmdSayTime");
        waitUntilSilent();

        File[] clips = clips();
        assertEquals(names.length, clips.length);
        for (int i = 0; i < names.length; i++)
        {
            byte[] wav = Files.readAllBytes(Paths.get("src/main/resources", names[i] + ".wav"));
            assertArrayEquals(names[i], Arrays.copyOfRange(wav, 44, wav.length), Files.readAllBytes(clips[i].toPath()));
        }
    }

    @Test
    public void parliSaysTheTimeOfTheClockInItalian() throws Exception
    {
        IQOrologioLoquace midlet = Phone.start();

        Phone.adjust(midlet, "1", "0");
        assertParliSays(midlet, "eluna", "1", "inpunto");

        Phone.adjust(midlet, "10", "45");
        assertParliSays(midlet, "sonole", "10", "e", "40", "5");
    }
}
