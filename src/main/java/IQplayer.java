/*
 * Plays a list of WAV resources in order, using shared static vectors. init must run first; each
 * addFile appends a name, its resource stream and a realized Player at the same index, so the
 * three vectors stay aligned. startPlaying starts each player in turn, looping until the previous
 * one leaves the STARTED state. It then sets the vectors to null, so init must run again before
 * the class is reused.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class IQplayer implements PlayerListener
{

    public static Vector files; // this vector holds media file (sound)names
    public static Vector players; // this vector holds midp player objects
    public static Vector inputStreams; // this vector holds input streams

    public void playerUpdate( Player player, String event, Object eventData )
    {
    }

    public void startPlaying ( int startfile )
    {
        Player currentPlayer = null;
        Player previousPlayer = null;

        for ( int n = startfile; n < files.size (); n++ )
        {
            currentPlayer = ( Player )players.elementAt ( n );
            // previousPlayer stays null for index 0, so the first clip starts at once.
            if ( n>0 )
                previousPlayer = ( Player )players.elementAt( n-1 );

            // wait until the previous clip has finished playing
            while ( true )
            {
                // The wait polls the player state directly, because playerUpdate does nothing.
                if ( previousPlayer == null || previousPlayer.getState () != Player.STARTED )
                {
                     break;
                }
            }
            try
            {
                currentPlayer.start ();
            }
            catch ( Exception e )
            {
            }
        }
        files = null;
        players = null;
        inputStreams = null;
    }

    public static void init ()
    {
        files = new Vector();
        players =new Vector();
        inputStreams = new Vector();
    }

    public static void emptyPlayer()
    {
        files.removeAllElements();
        players.removeAllElements();
        inputStreams.removeAllElements();
    }

    public void addFile ( String filename )
    {
        files.addElement ( filename );

        // The leading '/' makes the name resolve from the root of the resources.
        InputStream is = this.getClass().getResourceAsStream( "/" + filename);
        inputStreams.addElement ( is );

        Player player = null;

        try
        {
            player = Manager.createPlayer ( is, "audio/x-wav" );
            player.realize( );
            player.addPlayerListener ( this );
        }
        catch ( Exception e )
        {
        }
         // The entry is added even when creation failed, so a null keeps the indexes aligned with
         // files; starting it throws and is ignored.
         players.addElement ( player );
    }

    public static void listFiles ()
    {
        int max = files.size ();

        for ( int n = 0; n < max; n++ )
        {
            System.out.println ( "File " +n+":"+files.elementAt ( n ) );
        }
    }

}
