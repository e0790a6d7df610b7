import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;

/** Test helper: the phone. Starts IQ Orologio Loquace in MicroEmulator, in the test's own JVM, and drives it as a user does. */
class Phone
{
    /** First start: opens the phone window with the MIDlet, on an empty memory record store. */
    static IQOrologioLoquace start()
    {
        // With the system class loader the MIDlet's classes are the test's own, which lets the
        // cast below succeed.
        Main.main(new String[] {"--usesystemclassloader", "--rms", "memory", "IQOrologioLoquace"});
        return (IQOrologioLoquace) MIDletBridge.getCurrentMIDlet();
    }

    /** A new start of the MIDlet on the same phone, its record store kept. */
    static IQOrologioLoquace restart()
    {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(false);
        return (IQOrologioLoquace) MIDletBridge.getCurrentMIDlet();
    }

    /** The screen shown, once the display has run the screen changes queued before. */
    static Displayable current(IQOrologioLoquace midlet) throws InterruptedException
    {
        // callSerially runs after the screen changes already queued, so the latch opening means
        // they are done.
        CountDownLatch queued = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(queued::countDown);
        // The result of await is not checked: after 10 seconds the current screen is returned
        // anyway.
        queued.await(10, TimeUnit.SECONDS);
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Chooses the command that the MIDlet keeps in the field of that name, on the screen shown. */
    static void press(IQOrologioLoquace midlet, String commandField) throws Exception
    {
        // This calls commandAction directly, as the display would, with the shown screen as the
        // source.
        midlet.commandAction((Command) field(midlet, commandField), current(midlet));
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField sees only fields declared in the runtime class itself, not in its
        // superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The labels of the commands that a screen offers. */
    static Vector labels(Displayable screen) throws Exception
    {
        // getCommands is not public, so it is reached by reflection; each element is a Command.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector labels = new Vector();
        Vector commands = (Vector) m.invoke(screen);
        for (int i = 0; i < commands.size(); i++)
        {
            labels.addElement(((Command) commands.elementAt(i)).getLabel());
        }
        return labels;
    }

    /** The text field that the MIDlet keeps under that name. */
    static TextField text(IQOrologioLoquace midlet, String name) throws Exception
    {
        return (TextField) field(midlet, name);
    }

    /** Sets the time through Aggiustare il Tiempo: Ora, Minuto, Applicare. */
    static void adjust(IQOrologioLoquace midlet, String hour, String minute) throws Exception
    {
        press(midlet, "cmdAdjTime");
        text(midlet, "txtKeyPub").setString(hour);
        text(midlet, "txtKeyPrv").setString(minute);
        // Apply reads the two fields just set, so they must be filled before it is pressed.
        press(midlet, "cmdApply");
    }

    /** The record that the MIDlet keeps in its "M" record store. */
    static String record() throws Exception
    {
        // With false the store must already exist; opening it does not create one.
        RecordStore store = RecordStore.openRecordStore(IQOrologioLoquace.RECORDSTORE_NAME, false);
        // Only the first record is read; the MIDlet keeps a single writeUTF string in it.
        byte[] data = store.enumerateRecords(null, null, false).nextRecord();
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
    }
}
