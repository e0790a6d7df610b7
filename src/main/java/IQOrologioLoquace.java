/*
 * A talking clock with a trial limit that shows the device time shifted by a stored hour and
 * minute offset. startApp reads a semicolon-separated settings record from the record store and
 * spends one trial use through trialOver(). It then writes the record back and shows either the
 * clock screen or, once no uses are left, the unlock screen. A single Form is rebuilt by showForm
 * for three screens: clock, time adjustment and unlock. commandAction routes each command by
 * object identity, and by activeForm for the commands that two screens share. Each time the clock
 * screen is built, or the speak command fires, the time is also voiced through IQreadTime and
 * IQWavPlayer.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class IQOrologioLoquace extends MIDlet implements CommandListener
{
    /**
     * Also used as the title of every alert shown by showAlert.
     */
    public static final String APPLICATION_NAME = "IQ Orologio Loquace";
    public static final String STRING_SITENAME  = "www.vendor-site.example";

    /* Labels for buttons and strings */
    /** label Adjust time */
    public static String LABEL_TIME  = "Aggiustare il Tiempo";
    public static String LABEL_EXIT  = "Uscita";
    public static String LABEL_UNLOCK = "Sblocare";

    public static final String LABEL_SAYTIME = "Parli!";
    public static String LABEL_APPLY = "Applicare";
    public static String LABEL_RESET = "Risetare";
    public static String LABEL_HOUR  = "Ora";
    public static String LABEL_MINUTE  = "Minuto:";

    public static final String LANGUAGE = "it";

    /** Message displayed when the trial expires */
    public static String MSG_TRIAL_OVER  = "Il periodo di prova \u00e8 finito! Per favore va' www.vendor-site.example e compra il codice di registro!";

    /** Registration form labels */
    public static String LABEL_PUBLIC_CODE  = "Il codice de richiesta:";
    public static String LABEL_PRIVATE_CODE = "Il codice personale:";

    /** Messages, titles for registration cases */
    public static String MSG_REG_OK  = "Grazie per il registrazione della questa applicazione! Speriamo la godete!";
    public static String TITLE_REG_OK = "Registrazione con successo";
    public static String MSG_REG_NOT_OK = "I dati errati, per favore va' www.vendor-site.example e compra il codice di registro!";
    public static String TITLE_REG_NOT_OK = "Registrazione Fallito!";

    /** Background images used in the application */
    public static final String MAIN_BK_FILENAME = "/clock.png";
    public static final String SET_BK_FILENAME  = "/clockset.png";
    public static final String REG_BK_FILENAME  = "/clockreg.png";

    /** Constants for the trial version */
    public static final int TRIAL_NUMBER_OF_USES = 4;

    /**
     * The store is meant to hold one record, the settings string; readSettings clears it when it
     * finds more than one.
     */
    public static final String RECORDSTORE_NAME = "M";
    /**
     * Id of the settings record, refreshed from an enumeration on each read or write; it is -1
     * until one has been found.
     */
    public static int recId = -1;

    // The display for this MIDlet
    private Display myDisplay;

    private Form  fMain;
    private Image myImage;
    private ImageItem myImageItem;

    /**
     * Screen last built by showForm: 1 clock, 2 time adjustment, 3 unlock. commandAction reads it
     * to decide what Reset and Apply do, because both commands appear on screens 2 and 3.
     */
    private int activeForm = 1;

    private Command cmdExit;
    private Command cmdAdjTime;
    private Command cmdUnlock;
    private Command cmdSayTime;
    private StringItem strCurrentTime;
    private Spacer mySpacer;

    private Command cmdClose;
    private Command cmdReset;
    private Command cmdApply;

    // Text input for registration code AND HOUR in set time menu
    private TextField txtKeyPub;
    /**
     * txtKeyPrv holds the minute on screen 2, and the personal code typed by the user on screen 3,
     * which register() compares.
     */
    private TextField txtKeyPrv;

    //time, minute of the midlet; 0,0 default
    private int minDif=0;
    private int hourDif=0;
    /**
     * minCur and hourCur are reloaded from the device clock by getCurrentTime. minDif and hourDif
     * are the user's offsets; they are stored in the record and may be negative.
     */
    private int minCur=0;
    private int hourCur=0;

    // Registration code
    private static int isRegistered = -1;
    /**
     * isRegistered is 1 once unlocked. leftUses is the number of remaining trial starts, where -1
     * means not yet loaded.
     */
    private static int leftUses = -1;

    //Public Key if not set value is -1
    private static int pubKey = -1;

    /**
     * Set only when startApp finds the trial used up; Exit on the unlock screen then quits instead
     * of returning to the clock.
     */
    private static boolean trialOver = false;

    private RecordStore recordStore = null;
    private RecordEnumeration re =null;

    public void startApp()
    {
        myDisplay = Display.getDisplay(this);
        fMain = new Form(APPLICATION_NAME);
        myDisplay.setCurrent(fMain);
        fMain.setCommandListener(this);

        // Order matters here. readSettings loads the counters, trialOver() decrements leftUses in
        // memory, and writeSettings stores the decremented count, so each start costs one use.
        // register() calls startApp again after unlocking.
        readSettings();
        if(!trialOver())  //not has yet used or is registered
        {
            writeSettings();     //we create new trialTime
            showForm(1);

        } else
        {
            showForm(3);
            trialOver = true;
        }

    }

    /**
     * Clears every item and command, reloads the device time, then adds the image, items and
     * commands for the requested screen. The Command fields are created anew on every build, so
     * commandAction only matches the objects added by the latest call.
     */
    private void showForm(int activeForm)
    {
        this.activeForm = activeForm;
        fMain.deleteAll(); // removes all components from the screen
        // Remove commands
        fMain.removeCommand(cmdExit);
        fMain.removeCommand(cmdAdjTime);
        fMain.removeCommand(cmdUnlock);
        fMain.removeCommand(cmdSayTime);

        fMain.removeCommand(cmdClose);
        fMain.removeCommand(cmdReset);
        fMain.removeCommand(cmdApply);

        // Reloaded on each rebuild, so the clock text and the screen 2 default fields reflect the
        // time at that moment.
        getCurrentTime();
        switch(activeForm)   //depending on active menu
        {
            case 1:  //main menu
            {

                cmdSayTime = new Command(LABEL_SAYTIME, Command.OK, 1);
                cmdExit = new Command(LABEL_EXIT, Command.EXIT, 1);
                cmdAdjTime = new Command(LABEL_TIME, Command.OK, 2);
                cmdUnlock =  new Command(LABEL_UNLOCK, Command.OK, 3);

                try
                {
                    myImage = Image.createImage(MAIN_BK_FILENAME);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                myImageItem = new ImageItem("", myImage, Item.LAYOUT_CENTER, STRING_SITENAME);

                // The minute carry moves overflow into the hour. For example, at device time 10:50
                // with hourDif 3 and minDif 15, the carry is 1. The hour is 14, folded to 2, and
                // the minute is 65, folded to 5, so the text is "2:5", without zero padding.
                String timeText =  "\n"+ Integer.toString(validHour(hourCur + hourDif + minuteCarry())) + ":" + Integer.toString(validMinute(minCur + minDif));
                strCurrentTime = new StringItem(null, timeText);
                strCurrentTime.setLayout(Item.LAYOUT_CENTER);

                fMain.addCommand(cmdExit);
                fMain.addCommand(cmdAdjTime);
                fMain.addCommand(cmdSayTime);
                // The unlock command stays until the loaded record says registered.
                if(isRegistered!=1)
                {
                    fMain.addCommand(cmdUnlock);
                }

                fMain.append(myImageItem);
                fMain.append(strCurrentTime);

                // Building the clock screen also speaks the time: IQreadTime queues the clips and
                // starts playback from its constructor.
                new IQreadTime(validHour(hourCur + hourDif + minuteCarry()),
                               validMinute(minCur + minDif),
                               LANGUAGE, new IQWavPlayer());
                break;
            }

            case 2: // set time menu
            {
                cmdClose = new Command(LABEL_EXIT, Command.EXIT, 1);
                cmdReset = new Command(LABEL_RESET, Command.OK, 3);
                cmdApply = new Command(LABEL_APPLY, Command.OK, 2);
                try
                {
                  myImage = Image.createImage(SET_BK_FILENAME);
                }
                catch (IOException e)
                {
                  e.printStackTrace();
                }

                myImageItem = new ImageItem("", myImage, Item.LAYOUT_CENTER, STRING_SITENAME);

                // The defaults show the adjusted time currently displayed; each field accepts at
                // most two digits.
                txtKeyPub = new TextField(LABEL_HOUR, Integer.toString(validHour(hourCur + hourDif + minuteCarry())), 2, TextField.DECIMAL);
                txtKeyPrv = new TextField(LABEL_MINUTE, Integer.toString(validMinute(minCur + minDif)), 2, TextField.DECIMAL);

                fMain.append(myImageItem);
                fMain.append(txtKeyPub);
                fMain.append(txtKeyPrv);
                fMain.addCommand(cmdClose);
                fMain.addCommand(cmdReset);
                fMain.addCommand(cmdApply);

                break;
            }

            case 3: //registration menu
            {
                //Configure commands
                cmdClose = new Command(LABEL_EXIT, Command.EXIT, 1);
                cmdReset = new Command(LABEL_RESET, Command.OK, 3);
                cmdApply = new Command(LABEL_UNLOCK, Command.OK, 2);
                try
                {
                  myImage = Image.createImage(REG_BK_FILENAME);
                } catch (IOException e)
                {
                  e.printStackTrace();
                }

                myImageItem = new ImageItem("", myImage, Item.LAYOUT_CENTER, STRING_SITENAME);

                // The request code shown is the stored random pubKey, and the personal code field
                // starts empty.
                txtKeyPub = new TextField(LABEL_PUBLIC_CODE, Integer.toString(pubKey), 10, TextField.DECIMAL);
                txtKeyPrv = new TextField(LABEL_PRIVATE_CODE, "", 10, TextField.DECIMAL);

                fMain.append(myImageItem);
                fMain.append(txtKeyPub);
                fMain.append(txtKeyPrv);

                fMain.addCommand(cmdClose);
                fMain.addCommand(cmdReset);
                fMain.addCommand(cmdApply);

                break;
            }
        }
    }

	/**
	 * Deletes every record in the settings store and leaves the store open in recordStore; recId
	 * ends as the last id deleted. Exceptions are printed and otherwise ignored.
	 */
	void emptyRS() {
		System.out.println("EmptyRS");
		try {
			recordStore = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
			re = recordStore.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				recId = re.nextRecordId();
				recordStore.deleteRecord(recId); 
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

    // Get public key and registration key from RMS
    void readSettings()
    {
        // Loads the settings string and parses its five fields into the statics and offsets. Any
        // exception while opening or reading sends success down the false path, including an empty
        // store, where nextRecordId throws. That path writes a record built from the current
        // in-memory values.
        System.out.println("READING SETTINGS");
        boolean success = false;
        String data = "";
        try
        {
            recordStore = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
	    re = recordStore.enumerateRecords(null, null, false);
            // More than one record is cleared away, so the next writeSettings finds an empty store
            // and adds a single record.
            if (recordStore.getNumRecords() > 1) {
                emptyRS();
            }
	    System.out.println("Citit RECID="+recId);
            recId = re.nextRecordId();
            ByteArrayInputStream b =
                    new ByteArrayInputStream(recordStore.getRecord(recId));
            DataInputStream in = new DataInputStream(b);
            try {
                data = in.readUTF();
                success = true;
            } catch (EOFException e) {
                // A record with no string in it closes the store and leaves success false.
                recordStore.closeRecordStore();
            }
        } catch (Exception e)
        {    } //if there isn't opened the item then it will create it.

        if(success)
        {
            try
            {
                System.out.println("String din bd: "+ data);
                // Record format: pubKey;leftUses;isRegistered;hourDif;minDif

                String PublicKey;
                String LeftUses;
                String Registered;
                String HourDif;
                String MinuteDif;

                // For the record "123;3;-1;2;-5", the indexOf steps split at each ';'. That gives
                // pubKey 123, leftUses 3, isRegistered -1 and hourDif 2, and the tail after the
                // fourth ';' gives minDif -5. A missing ';' makes indexOf return -1, and substring
                // then throws into the catch below.
                int last = 0;
                int index = data.indexOf(";");
                PublicKey = data.substring(last, index);

                last = index + 1;
                index = data.indexOf(";", last);
                LeftUses = data.substring(last, index);

                last = index + 1;
                index = data.indexOf(";", last);
                Registered = data.substring(last, index);

                last = index + 1;
                index = data.indexOf(";", last);
                HourDif = data.substring(last, index);

                MinuteDif = data.substring(index+1, data.length());


                // Fields are assigned in this order. If a later parseInt throws, the earlier
                // fields already hold the parsed values when the catch rewrites the record.
                pubKey = Integer.parseInt(PublicKey);
                leftUses = Integer.parseInt(LeftUses);
                isRegistered = Integer.parseInt(Registered);
                minDif = Integer.parseInt(MinuteDif);
                hourDif = Integer.parseInt(HourDif);
                System.out.println("La citire am obtinut: "+ hourDif+":"+minDif);
            }
            catch(Exception ex)
            {
                //if the record in the DB is malformed
                writeSettings();
            }

        } else
        {
            System.out.println("!Success");
            //if there isn't the record in the DB
            writeSettings();
        }
    }

    // Write public key and registration status to RMS
    void writeSettings()
    {
        // Stores the state as pubKey;leftUses;isRegistered;hourDif;minDif through writeUTF. It
        // overwrites the first enumerated record, or adds one when the store is empty. A pubKey of
        // -1 is first replaced by a random key, so the request code stays fixed once a record has
        // been written.
        System.out.println("WRITING SETTINGS");
        String data = "";
        //Pentru midletul full, daca nu exista un ID de casuta, generam unul nou
        if(pubKey==-1)
        {
            genPubKey(); //Si cand generam fisierul, generam si Id-ul casutei
            data = pubKey + ";" + TRIAL_NUMBER_OF_USES + ";0;0;0";
        } else
            if(leftUses==-1)
        {
           leftUses=TRIAL_NUMBER_OF_USES;
        }

            // Runs after either branch above and builds the string that is actually stored.
            data = pubKey + ";" + leftUses + ";" + isRegistered + ";" + hourDif + ";" + minDif;
        System.out.println("La scriere bag: "+data);
        try
        {
            recordStore = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);

            out.writeUTF(data);

            byte[] record = b.toByteArray();
            try {
		    re = recordStore.enumerateRecords(null, null, false);
                // An empty enumeration throws here, which selects addRecord below.
                recId = re.nextRecordId();
            } catch (Exception e)
            {recId = -1;}
            if (recId != -1) {
              recordStore.setRecord(recId, record, 0, record.length);
            } else {
              recordStore.addRecord(record, 0, record.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e)
        {
            System.out.println("nu am reusit sa scriu in bd"+e.toString());
        }
    }

    public static void genPubKey()
    {
        Random rv = new Random( System.currentTimeMillis() );
        // Seeded from the current time, so each new install draws a different request code.
        pubKey = Math.abs(rv.nextInt() + 1);
    }

    //get time from system
    void getCurrentTime()
    {
        // Calendar.HOUR counts on a 12-hour clock, so noon and midnight read 0; validHour later
        // shows 0 as 12.
        Calendar crCal= Calendar.getInstance();
        hourCur = crCal.get(Calendar.HOUR);// 0-11
        minCur = crCal.get(Calendar.MINUTE); // 0-59
    }

    //controls valid hour
    int validHour( int hour)
    {
        // Folds any integer into 1..12: 0 becomes 12, 14 becomes 2 and -3 becomes 9.
        while(hour<=0) { hour += 12; }
        while(hour>12) { hour-=12; }

        return hour;
    }
    //controls valid minute
    int validMinute(int minute)
    {
        // Wraps by one period only, which covers sums in -60..119: 65 gives 5 and -5 gives 55.
        if(minute<0) minute += 60;
        if(minute>59) minute -= 60;

        return minute;
    }
    //minutes past 59 or below 0 carry into the hour
    int minuteCarry()
    {
        // Adding 60 before the division keeps the dividend non-negative for sums down to -60. The
        // result is -1, 0 or 1: minutes 50+15 give 125/60-1 = 1, and 5-10 give 55/60-1 = -1.
        return (minCur + minDif + 60) / 60 - 1;
    }

    /**
     * Turns the typed target time into offsets from the device clock. If the input is valid, it
     * saves them and returns to the clock screen.
     */
    void changeTime()
    {
        int  hourInt = 0;
        int  minuteInt = 0;

        try
        {
            hourInt  = Integer.parseInt(txtKeyPub.getString());
            minuteInt = Integer.parseInt(txtKeyPrv.getString());
        } catch (Exception ex)
        {
           // Input that cannot be parsed falls back to the current time, which gives zero offsets.
           hourInt = hourCur;
           minuteInt = minCur;
        }

        // Hours 0..24 and minutes 0..59 pass, and validHour folds the hour when it is displayed.
        // For example, at device time 10:20, typing 3:45 gives hourDif -7 and minDif 25, shown as
        // 3:45 with carry 0.
        if ( !((hourInt>24)||(hourInt<0)||(minuteInt>59)||(minuteInt<0)) )
        {
            minDif = minuteInt - minCur;
            hourDif = hourInt - hourCur;

            writeSettings();
            showForm(1);
        }
        else
        {
            // If the user inputs bad data, reset to the default value
            hourDif=0;
            // Out-of-range input resets the offsets in memory only; the record keeps its old
            // values until the next write.
            txtKeyPub.setString(Integer.toString(validHour(hourCur + hourDif)));

            minDif=0;
            txtKeyPrv.setString(Integer.toString(validMinute(minCur + minDif)));
        }
    }

    /**
     * Returns true only for an unregistered install with zero uses left, and shows the alert in
     * that case. Otherwise it takes one use in memory, which startApp then stores. A registered
     * install never uses up starts.
     */
    private boolean trialOver ()
    {
        System.out.println("Is registered="+isRegistered);
        System.out.println("Left Uses="+leftUses);

        System.out.println("Is registered="+isRegistered);
        // Is the application registered ?
        if (isRegistered == 1) return false;
        // Is the trial counter set in the RMS?
        if (leftUses==-1)
        {
            leftUses=TRIAL_NUMBER_OF_USES;
        }

        if (leftUses==0)  //trial time has expired
        {
            showAlert(MSG_TRIAL_OVER);
            return true;
        } else
        {
            leftUses--;
            return false;
        }
    }

    void register()
    {

        // The personal code must equal the decimal text of (pubKey>>4)-(pubKey>>6)+(pubKey>>8).
        // For pubKey 4096 that is 256-64+16 = 208. The comparison is exact, so leading zeros or
        // spaces fail.
        if(Integer.toString((pubKey>>4)-(pubKey>>6)+(pubKey>>8)).compareTo(txtKeyPrv.getString())==0)
        {   //there is a match
            isRegistered = 1;
            writeSettings();
            showAlert(MSG_REG_OK);
            // Restarting re-reads the saved record and rebuilds the clock screen, this time
            // without the unlock command.
            this.startApp();
        } else
        {
            showAlert(MSG_REG_NOT_OK);
        }
    }


    // Method checking when a command is generating an action
    public void commandAction(Command c, Displayable d)
    {
        // Commands are matched by reference against the fields set by the latest showForm.
        if(c == cmdExit)
        {
            exitApp();

        } else if(c == cmdAdjTime)
        {
            showForm(2);

        } else if (c == cmdUnlock)
        {
            showForm(3);
        } else if (c == cmdClose)
        {
            // After an expired trial the clock screen is never shown, and Exit leaves the
            // application.
            if (!trialOver)
            {
                showForm(1);
            } else
            {
                exitApp();
            }
        } else if (c == cmdReset)
        {
            // On screen 2, Reset clears both offsets and saves them; on screen 3 it only clears
            // the typed personal code.
            if(activeForm==2)
            {
                 hourDif=0;
                 minDif=0;
                 writeSettings();

                txtKeyPub.setString(Integer.toString(validHour(hourCur + hourDif)));
                txtKeyPrv.setString(Integer.toString(validMinute(minCur + minDif)));
            }
            else if(activeForm==3)
             {
                txtKeyPrv.setString("");
             }
        } else if (c == cmdApply)
        {
             // Apply exists only on screens 2 and 3, so any other screen value here means an
             // unlock attempt.
             if (activeForm==2)
             {
                 changeTime();
             }
             else
             {
                 register();
             }
        } else if (c == cmdSayTime)
        {
            // Read the time
             getCurrentTime();
             // The device time is reloaded before speaking, but the displayed text is not rebuilt.
             new IQreadTime(validHour(hourCur+hourDif+minuteCarry()),
                            validMinute(minCur+minDif),
                            LANGUAGE, new IQWavPlayer());
        }
    }

    private void showAlert(String text)
    {
        Alert alert = new Alert(APPLICATION_NAME, text, null, AlertType.WARNING);
        // The alert stays until the user dismisses it, then the display returns to fMain.
        alert.setTimeout(Alert.FOREVER);
        myDisplay.setCurrent(alert, fMain);
    }

    public void pauseApp()
    {
    }

    public void exitApp()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional)
    {
    }
}
