/*
 * Plays a queued list of WAV resources one after another, using two Player slots. startPlaying
 * loads the first file into slot 0 and starts it. When a player reports STOPPED or END_OF_MEDIA,
 * playerUpdate frees it and loads the next file into the other slot, so the sequence advances only
 * through these listener callbacks. Files must be added before startPlaying, and errors are
 * printed rather than thrown.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class IQWavPlayer implements PlayerListener
{
    Vector filenames;
    /**
     * currentFile indexes filenames for the clip now playing, and currentPlayer is the player[]
     * slot that holds it.
     */
    int currentFile=0;
    int currentPlayer=0;
    Player player[] = new Player[2];

    public IQWavPlayer()
    {
        filenames = new Vector();
    }

    public void addFile(String filename)
    {
        filenames.addElement( filename);
    }

    public void removeFiles()
    {
        filenames.removeAllElements();
    }

    public void startPlayer(int index)
    {
        try
        {
            player[index].start();
        }
        catch(Exception e)
        {
	    System.out.println("err startplayer: "+e);
        }
    }

    public void preparePlayer(int index,int fileIndex)
    {
        try
        {
            if(fileIndex<=filenames.size())
            {
                String filename = filenames.elementAt(fileIndex).toString();
                InputStream is = this.getClass().getResourceAsStream(filename);
                player[index] = Manager.createPlayer(is, "audio/x-wav");

                player[index].realize();
                // Realizing and prefetching before start lets playback begin without a loading
                // pause; the listener is attached so the end of this clip triggers the next one.
                player[index].prefetch();
                player[index].addPlayerListener(this);
            }
        }
        catch(Exception e)
        {
	    System.out.println("error prepplayer:"+e);
        }
    }

    public void startPlaying()
    {
        currentFile = 0;
        preparePlayer(0,0);
        startPlayer(0);
    }

    int nextPlayer()
    {
        // Alternates between slots 0 and 1, so the next clip loads into the slot not just used.
        currentPlayer = currentPlayer==1 ? 0:1;
        return currentPlayer;
    }
    int nextFile()
    {
        currentFile++;
        return currentFile;
    }

    public void playerUpdate(Player player, String event, Object eventData)
    {
        try {
            if(event.compareTo(PlayerListener.STOPPED)==0||
               event.compareTo(PlayerListener.END_OF_MEDIA)==0)
            {
                player.deallocate();
                player.removePlayerListener(this);
		// Stops after the last index. With three files, the callbacks for clips 0 and 1 start
		// clips 1 and 2, and the callback for clip 2 does nothing more.
		if(currentFile<filenames.size()-1)
		{
                    preparePlayer(nextPlayer(),nextFile());
                    startPlayer(currentPlayer);
		}
            }
        } catch (Exception e)
        {
            System.out.println("playerUpdt:"+e);

        }

    }
}
