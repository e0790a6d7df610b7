public class IQreadTime
{
    private IQWavPlayer IQWP1;

    public IQreadTime(int hour,int minute, String lang, IQWavPlayer IQWP)
    {
        IQWP1=IQWP;
        int jj = hour%12;// 12-hour clock, 0 is spoken as 12
        jj = jj == 0 ? 12:jj;

        if (lang.compareTo("en") == 0)
        {
           en(jj,minute);
        }
        else if (lang.compareTo("fr") == 0)
        {
           fr(jj,minute);
        }
        else if (lang.compareTo("sp") == 0)
        {
           sp(jj,minute);

        }
        else if (lang.compareTo("ge") == 0)
        {
           ge(jj,minute);
        }
        else if (lang.compareTo("it") == 0)
        {
           it(jj,minute);
        }
        IQWP.startPlaying();
    }
    
    String StringNumber(int numar)
    {
        String temp = ""+numar;
        return temp;
    }

    void en(int x,int y)

    {
        addToPlayer("its");
        addToPlayer(StringNumber(x));

        if(y==0)
        {
         addToPlayer("oclock");
        }
        else //dont say o clock
        {
         if(y<21)
         {
           if(y<10)
             addToPlayer("0");
             addToPlayer(StringNumber(y));
         }
         else
         {
           int x1 = y/10;
           int x2 = y%10;
           addToPlayer(StringNumber(x1*10));
           if(x2!=0)
           addToPlayer(StringNumber(x2));
         }
        }
    }
    void fr(int x,int y)

    {
        addToPlayer("ilest");
        addToPlayer(StringNumber(x));
        addToPlayer("heure");
        if (y==0) return;

        if (y<=21 |y==31|y==41|y==51 )
        {
           addToPlayer(StringNumber(y));            }
        else
        {
           int x1 = y/10;
           int x2 = y%10;
           addToPlayer(StringNumber(x1*10));
           if(x2!=0)
           addToPlayer(StringNumber(x2));
        }
    }
    
    void sp(int x,int y)
    {
        if (x == 1)
            addToPlayer("eslauna");
        else
            addToPlayer("sonlas");
        addToPlayer(StringNumber(x));
        if (y==0) return;
        addToPlayer("y");

        if (y<=21 |y==31|y==41|y==51)
         addToPlayer(StringNumber(y));
        else
        {
           int x1 = y/10;
           int x2 = y%10;
           String s =StringNumber(x1*10);
           addToPlayer(s);
           if(x2!=0)
           addToPlayer(StringNumber(x2));
        }
    }
    
    void ge(int x,int y)
    {
        addToPlayer("esist");
        addToPlayer(StringNumber(x));
        addToPlayer("uhr");
        if (y==0) return;

        if (y<=20)
        {
         addToPlayer(StringNumber(y));
        }
        else
        {
           int x1 = y/10;
           int x2 = y%10;
           if(x2!=0)
           {
            addToPlayer(StringNumber(x2));
            addToPlayer("und");
           }
            addToPlayer(StringNumber(x1*10));
        }
    }
    
    void it(int x,int y)
    {
        //x is hour;
        //y is minute;
        if (x == 1)
            addToPlayer("eluna");
        else
            addToPlayer("sonole");
        addToPlayer(StringNumber(x));
        if (y==0)
            addToPlayer("inpunto");
        else
        {
            addToPlayer("e");
            if (y<=21 |y==31|y==41|y==51 |y==28 |y==38 |y==48 |y==58)
            addToPlayer(StringNumber(y));
           else
           {
            int x1 = y/10;
            int x2 = y%10;
            String s =StringNumber(x1*10);
            addToPlayer(s);
            if(x2!=0)
               addToPlayer(StringNumber(x2));
           }
        }
    }

    void addToPlayer(String filename)
    {
       IQWP1.addFile(filename+".wav"); // + wav extension
    }

}
