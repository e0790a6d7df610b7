/**
 * Turns an hour and minute into a sequence of spoken clip names for one language, then plays them.
 * The constructor maps the hour onto 1..12 and picks a routine by language code: "en", "fr", "sp",
 * "ge" or "it". Each routine calls addToPlayer, which adds ".wav" and queues the file on the given
 * IQWavPlayer, and playback starts when the constructor finishes. Minutes are spoken as one clip
 * per number or as a tens clip plus a units clip, and each language has its own rules for which
 * numbers get a single clip.
 */
public class IQreadTime
{
    private IQWavPlayer player;

    public IQreadTime(int hour,int minute, String lang, IQWavPlayer player)
    {
        this.player=player;
        // For example, 13 gives 1, and both 0 and 12 give 12.
        int spokenHour = hour%12;// 12-hour clock, 0 is spoken as 12
        spokenHour = spokenHour == 0 ? 12:spokenHour;

        if (lang.compareTo("en") == 0)
        {
           en(spokenHour,minute);
        }
        else if (lang.compareTo("fr") == 0)
        {
           fr(spokenHour,minute);
        }
        else if (lang.compareTo("sp") == 0)
        {
           sp(spokenHour,minute);

        }
        else if (lang.compareTo("ge") == 0)
        {
           ge(spokenHour,minute);
        }
        else if (lang.compareTo("it") == 0)
        {
           it(spokenHour,minute);
        }
        // For an unknown language code nothing has been queued when this runs.
        player.startPlaying();
    }
    
    String StringNumber(int numar)
    {
        // Clip names for numbers are just their decimal digits; for example, 40 becomes "40.wav".
        return ""+numar;
    }

    void en(int hour,int minute)

    {
        addToPlayer("its");
        addToPlayer(StringNumber(hour));

        if(minute==0)
        {
         addToPlayer("oclock");
        }
        else //dont say o clock
        {
         // Minutes 1..9 get a "0" clip first, and 10..20 use a single clip. Higher minutes split
         // into tens and units: 45 queues "40" then "5", while 30 queues only "30".
         if(minute<21)
         {
           if(minute<10)
             addToPlayer("0");
             addToPlayer(StringNumber(minute));
         }
         else
         {
           int tens = minute/10;
           int units = minute%10;
           addToPlayer(StringNumber(tens*10));
           if(units!=0)
           addToPlayer(StringNumber(units));
         }
        }
    }
    void fr(int hour,int minute)

    {
        addToPlayer("ilest");
        addToPlayer(StringNumber(hour));
        addToPlayer("heure");
        if (minute==0) return;

        // Minutes up to 21, plus 31, 41 and 51, use a single clip; 37 queues "30" then "7".
        if (minute<=21 |minute==31|minute==41|minute==51 )
        {
           addToPlayer(StringNumber(minute));            }
        else
        {
           int tens = minute/10;
           int units = minute%10;
           addToPlayer(StringNumber(tens*10));
           if(units!=0)
           addToPlayer(StringNumber(units));
        }
    }
    
    void sp(int hour,int minute)
    {
        // Hour 1 selects a different opening clip from every other hour.
        if (hour == 1)
            addToPlayer("eslauna");
        else
            addToPlayer("sonlas");
        addToPlayer(StringNumber(hour));
        if (minute==0) return;
        addToPlayer("y");

        if (minute<=21 |minute==31|minute==41|minute==51)
         addToPlayer(StringNumber(minute));
        else
        {
           int tens = minute/10;
           int units = minute%10;
           addToPlayer(StringNumber(tens*10));
           if(units!=0)
           addToPlayer(StringNumber(units));
        }
    }
    
    void ge(int hour,int minute)
    {
        addToPlayer("esist");
        addToPlayer(StringNumber(hour));
        addToPlayer("uhr");
        if (minute==0) return;

        // Units come before tens, joined by "und": 45 queues "5", "und", "40", and a round ten
        // such as 30 queues only "30".
        if (minute<=20)
        {
         addToPlayer(StringNumber(minute));
        }
        else
        {
           int tens = minute/10;
           int units = minute%10;
           if(units!=0)
           {
            addToPlayer(StringNumber(units));
            addToPlayer("und");
           }
            addToPlayer(StringNumber(tens*10));
        }
    }
    
    void it(int hour,int minute)
    {
        if (hour == 1)
            addToPlayer("eluna");
        else
            addToPlayer("sonole");
        addToPlayer(StringNumber(hour));
        if (minute==0)
            addToPlayer("inpunto");
        else
        {
            addToPlayer("e");
            // Besides minutes up to 21 and 31, 41 and 51, the minutes 28, 38, 48 and 58 also get
            // single clips; 47 queues "40" then "7".
            if (minute<=21 |minute==31|minute==41|minute==51 |minute==28 |minute==38 |minute==48 |minute==58)
            addToPlayer(StringNumber(minute));
           else
           {
            int tens = minute/10;
            int units = minute%10;
            addToPlayer(StringNumber(tens*10));
            if(units!=0)
               addToPlayer(StringNumber(units));
           }
        }
    }

    void addToPlayer(String filename)
    {
       player.addFile(filename+".wav"); // + wav extension
    }

}
