/*
 * Checks which sound clips IQreadTime queues for an Italian time, using a player whose playback
 * does nothing. It also checks that every clip named for any time from 1:00 to 12:59 exists as a
 * resource beside IQWavPlayer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Test;

public class IQreadTimeTest
{
    /** The clips that IQreadTime queues to say that time in Italian, played on no speaker. */
    static Vector said(int hour, int minute)
    {
        // With startPlaying emptied, only the queued filenames remain, so the test reads them
        // without sound.
        IQWavPlayer player = new IQWavPlayer()
        {
            public void startPlaying()
            {
            }
        };
        new IQreadTime(hour, minute, IQOrologioLoquace.LANGUAGE, player);
        return player.filenames;
    }

    @Test
    public void italianTimeRules()
    {
        assertEquals("[eluna.wav, 1.wav, inpunto.wav]", said(1, 0).toString());
        // Hour 0 is said with the clip for 12.
        assertEquals("[sonole.wav, 12.wav, e.wav, 5.wav]", said(0, 5).toString());
        assertEquals("[sonole.wav, 2.wav, e.wav, 21.wav]", said(2, 21).toString());
        assertEquals("[sonole.wav, 2.wav, e.wav, 28.wav]", said(2, 28).toString());
        assertEquals("[sonole.wav, 2.wav, e.wav, 31.wav]", said(2, 31).toString());
        // Minutes 21, 28 and 31 have their own clips, while 22 is built from 20 and 2, and 45 from
        // 40 and 5.
        assertEquals("[sonole.wav, 2.wav, e.wav, 20.wav, 2.wav]", said(2, 22).toString());
        assertEquals("[sonole.wav, 10.wav, e.wav, 40.wav, 5.wav]", said(10, 45).toString());
        assertEquals("[sonole.wav, 10.wav, e.wav, 30.wav]", said(10, 30).toString());
    }

    @Test
    public void everyClipOfEveryTimeIsShipped()
    {
        for (int hour = 1; hour <= 12; hour++)
        {
            for (int minute = 0; minute < 60; minute++)
            {
                Vector clips = said(hour, minute);
                for (int i = 0; i < clips.size(); i++)
                {
                    assertNotNull(hour + ":" + minute, IQWavPlayer.class.getResourceAsStream((String) clips.elementAt(i)));
                }
            }
        }
    }
}
