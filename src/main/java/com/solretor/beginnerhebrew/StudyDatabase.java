/*
 * Stores and reads study state in a SQLite database copied from the app's assets, using two
 * tables: mnt, one row per item with timing columns, and sct, a settings table always addressed as
 * row _id 1. open() must run before any other call, since it fills the static db field that every
 * instance shares; close() shuts it through the helper. updateSchedule sets one row's dta, rfq,
 * dlr and uit from its current level, the scheduleLevel methods move expired rows down one uit
 * step, and resetSchedule zeroes rows expired at uit 1. resetTimedOut flags due rows with ott '?',
 * which the pending counts and getRandomItem mode 97 read, and clearPending removes the flag.
 */
package com.solretor.beginnerhebrew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class StudyDatabase {

    /**
     * Static, so open() on any instance replaces the handle used by all instances; it is null
     * until open() runs.
     */
    private static SQLiteDatabase db;
    private final Context context;
    DatabaseHelper helper;
    long dayMillis=86400000;  //24 hrs * 60 mins * 60 seconds * 1000 milli
    long minuteMillis=60000; // 1 min === 60 * 1000 millis
    long hourMillis=3600000; // 60 min === 60 min * 60 secs * 1000 millis
    /**
     * Matches the single sct row that every settings read and write in this class targets.
     */
    String singleRowWhere ="_id = 1";

    public StudyDatabase(Context context)
    {
        this.context=context;
        helper =new DatabaseHelper(context);

    }
    /**
     * SQLiteAssetHelper copies the prepackaged database named below out of the app assets on first
     * open, so no tables are created in code.
     */
    private static class DatabaseHelper extends SQLiteAssetHelper {
    // version number to upgrade database version
    private static final int DATABASE_VERSION= 5;
    // Database Name
    private static final String DATABASE_NAME= "BdB";
        DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION); }
    }

    /**
     * Flags with ott '?' every row of vcu 'a' whose nonzero rfq is at or before rfqMinus; rows
     * with rfq 0 are never flagged. For example rfqMinus 5,000 flags rfq 4,000 but not 0 or 6,000.
     */
    public void resetTimedOut(long rfqMinus)
    {
        String where=" rfq <= "+rfqMinus+" and rfq != 0 and vcu = 'a' ";
        ContentValues cv = new ContentValues();
        cv.put("ott", "?");
        db.update("mnt",cv, where, null);
    }

    /**
     * Writes sio into the single sct row; setSit, setCd, setFda and setNoa follow the same
     * one-column pattern.
     */
    public void setSio(int sio)
    {
        ContentValues values = new ContentValues();
        values.put("sio", sio);
        db.update("sct", values, singleRowWhere, null);

    }

    public void setSit(int sit)
    {
        ContentValues values = new ContentValues();
        values.put("sit", sit);
        db.update("sct", values, singleRowWhere, null);

    }
    /**
     * incomingData holds the new vcu at index 0 and a row id or the word all at index 1. With all,
     * every mnt row gets vcu 'a' and index 0 is ignored; otherwise the id must parse as an int or
     * parseInt throws NumberFormatException.
     */
    public void updateVcu(String[] incomingData)
    {
        String value = incomingData[0];
        String id = incomingData[1];
        ContentValues values = new ContentValues();
        values.put("vcu", value);
        ContentValues allValues = new ContentValues();
        allValues.put("vcu", "a");

        if(id.equals("all"))
        {db.update("mnt",allValues,null,null);}
        else
        {
            String where="_id = "+Integer.parseInt(id);
            db.update("mnt",values,where,null);
        }
    }

    /**
     * Each scheduleLevel method moves rows whose dlr is at or before now down one uit step, here
     * from 8 to 7, setting dta to now and pushing rfq and dlr forward; rows with dta 0 are
     * skipped. Because the new dlr lies in the future, a row drops at most one step even if
     * several of these methods run with the same now. Only nth[0] is read.
     */
    public void scheduleLevel7(long nth[])
    {
        long now=nth[0];
        // For now = 0: rfq = 691,200,000 (8 days) and dlr = 5,356,800,000 (62 days).
        long towAm=now+(8*dayMillis); //24 hrs * 60 min * 60 sec * 1000 millis
        long sdd=now+(62*dayMillis);

        String where="dta != 0 and uit = 8 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 7);
        db.update("mnt", values, where, null);
    }

    public void scheduleLevel4(long nth[])
    {
        long now=nth[0];
        long towAm=now+(8*hourMillis);
        long sdd=now+(36*dayMillis);

        String where="dta != 0 and uit = 5 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 4);
        db.update("mnt", values, where, null);
    }


    public void scheduleLevel3(long nth[])
    {
        long now=nth[0];
        long towAm=now+hourMillis;
        long sdd=now+(27*dayMillis);


        String where="dta != 0 and uit = 4 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 3);
        db.update("mnt", values, where, null);
    }

    /**
     * Rows at uit 1 whose dlr has passed get dta, rfq, dlr, uio, uit and fav set to 0; with dta 0
     * they leave every dta != 0 query here and match getRandomItem modes 99 and 101, and mode 90
     * when otr is also 0.
     */
    public void resetSchedule(long nth[])
    {
        long now=nth[0];

        String where="dta != 0 and uit = 1 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", 0);
        values.put("rfq", 0);
        values.put("dlr", 0);
        values.put("uio", 0);
        values.put("uit", 0);
        values.put("fav", 0);
        db.update("mnt", values, where, null);

    }


    public void scheduleLevel5(long nth[])
    {
        long now=nth[0];
        long towAm=now+(dayMillis);
        long sdd=now+(45*dayMillis);


        String where="dta != 0 and uit = 6 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 5);
        db.update("mnt", values, where, null);
    }


    //oneMin is 1
    public void scheduleLevel1(long nth[])
    {
        long now=nth[0];
        // rfq is one minute after now and dlr 8 days after, the same pair updateSchedule gives uit
        // 1.
        long towAm=now+(minuteMillis);
        long sdd=now+(8*dayMillis);


        String where="dta != 0 and uit = 2 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 1);
        db.update("mnt", values, where, null);
    }

    //TenMins is 2
    public void scheduleLevel2(long nth[])
    {
        long now=nth[0];
        long towAm=now+(10*minuteMillis);
        long sdd=now+(17*dayMillis);


        String where="dta != 0 and uit = 3 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 2);
        db.update("mnt", values, where, null);
    }


    public void scheduleLevel6(long nth[])
    {
        long now=nth[0];
        long towAm=now+(3*dayMillis);
        long sdd=now+(53*dayMillis);

        String where="dta != 0 and uit = 7 and dlr <= "+now;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", towAm);
        values.put("dlr", sdd);
        values.put("uit", 6);
        db.update("mnt", values, where, null);
    }

    public long countPending(long nth)
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and vcu = 'a' and ott = '?'", null);
    }

    public long countActive(long nth)
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and vcu = 'a'", null);
    }

    /**
     * MAX over an empty table gives NULL, which longForQuery reads back as 0.
     */
    public long getMaxUio()
    {
        return DatabaseUtils.longForQuery(db,"SELECT MAX(uio) FROM mnt", null);
    }




    /**
     * Closes the database the helper opened; open() must run again before further use.
     */
    public void close() {
        helper.close();
    }

    // iit selects the schedule table (789 or 321), vlid the current level
    public void updateSchedule(long tnd[])
    {
        // tnd is read as [now, _id, iit, vlid], so iit sits at index 2 and vlid at index 3. rfq,
        // dlr and uit start at 0 and stay so when no branch below matches.
        long now=tnd[0];
        long _id=tnd[1];
        long vlid=tnd[3];
        long iit=tnd[2];
        long dlr=0;
        long rfq=0;
        long uit =0;

        // Table 789 moves a row up: vlid n becomes uit n+1, with rfq gaps of 1 min, 10 min, 1 h, 8
        // h, 1 d, 3 d, 8 d and 12 d. For example vlid 2 gives uit 3, rfq = now + 3,600,000 and dlr
        // = now + 2,332,800,000 (27 days).
        if(iit == 789) {

            if (vlid == 0) {
                rfq = now + minuteMillis;
                dlr = now + (dayMillis*8);
                uit=1;
            }

            if (vlid == 1) {
                rfq = now + (minuteMillis*10);
                dlr = now + (dayMillis*17);
                uit=2;
            }

            if (vlid == 2) {
                rfq = now + hourMillis;
                dlr = now + (dayMillis*27);
                uit=3;
            }
            if (vlid == 3) {
                rfq = now + (hourMillis*8);
                dlr = now + (dayMillis*36);
                uit=4;
            }
            if (vlid == 4) {
                rfq = now + dayMillis;
                dlr = now + (dayMillis*45);
                uit=5;
            }
            if (vlid == 5) {
                rfq = now + (3*dayMillis);
                dlr = now + (dayMillis*53);
                uit=6;
            }

            if (vlid == 6) {
                rfq = now + (8*dayMillis);
                dlr = now + (dayMillis*62);
                uit=7;
            }
            if (vlid == 7) {
                rfq = now + (12*dayMillis);
                dlr = now + (dayMillis*75);
                uit=8;
            }
            // At vlid 8 the row stays at uit 8 with the longest dlr, 100 days.
            if (vlid == 8) {
                rfq = now + (12*dayMillis);
                dlr = now + (dayMillis*100);
                uit=8;
            }
        }

        // Table 321 moves a row down: vlid n becomes uit n-1 with the gaps table 789 uses for that
        // uit, so vlid 4 gives uit 3, rfq = now + 1 hour, dlr = now + 27 days.
        if(iit == 321)
        {
            if(vlid == 1)//if current VID=1 mark id to be reset
            {
                // now is zeroed as well, so dta is written as 0 and uit stays 0, the same state
                // resetSchedule leaves.
                now=0; rfq=0;dlr=0;}

            if (vlid == 2) {
                rfq = now + minuteMillis;
                dlr = now + (dayMillis*8);
                uit=1;
            }

            if (vlid == 3) {
                rfq = now + (minuteMillis*10);
                dlr = now + (dayMillis*17);
                uit=2;
            }

            if (vlid == 4) {
                rfq = now + hourMillis;
                dlr = now + (dayMillis*27);
                uit=3;
            }
            if (vlid == 5) {
                rfq = now + (8*hourMillis);
                dlr = now + (dayMillis*36);
                uit=4;
            }
            if (vlid == 6) {
                rfq = now + dayMillis;
                dlr = now + (dayMillis*45);
                uit=5;
            }
            if (vlid == 7) {
                rfq = now + (3*dayMillis);
                dlr = now + (dayMillis*53);
                uit=6;
            }

            if (vlid == 8) {
                rfq = now + (8*dayMillis);
                dlr = now + (dayMillis*62);
                uit=7;
            }
        }




        // If no branch matched, for example iit 789 with vlid 9, dta is still set to now while
        // rfq, dlr and uit are written as 0.
        String where="_id = "+_id;
        ContentValues values = new ContentValues();
        values.put("dta", now);
        values.put("rfq", rfq);
        values.put("dlr", dlr);
        values.put("uit", uit);
        db.update("mnt", values, where, null);


    }

    /**
     * Each countVl method counts rows with dta != 0 whose vl falls in a fixed range, here 1
     * through 4.
     */
    public long countVl1to4()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2 or vl = 3 or vl = 4)", null);
    }

    public long countVl1to3()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2 or vl = 3)", null);
    }

    public long countVl1to7()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2 or vl = 3 or vl = 4 or vl = 5 or vl = 6 or vl = 7)", null);
    }

    public long countVl1()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and vl = 1", null);
    }

    public long countVl1to2()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2)", null);
    }

    public long countVl1to5()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2 or vl = 3 or vl = 4 or vl = 5)", null);
    }


    public long countVl1to6()
    {
        return DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM mnt where  dta != 0 and (vl = 1 or vl = 2 or vl = 3 or vl = 4 or vl = 5 or vl = 6)", null);
    }


    /**
     * Returns a cursor on at most one row, already moved to its first row; when the id matches
     * nothing moveToFirst returns false and the cursor is empty, so callers must check its count.
     */
    public Cursor getItemById(int _itemId)
    {
        String[] columns5= new String[] {"_id", "ph", "mea", "pro", "vl", "rfq","dlr","uio", "uit", "vcu","dta","fav","otr","ott","odt","nw","len"};
        String where="_id = "+_itemId;
        Cursor cur4=db.query(true,"mnt",columns5,where,null,null,null,null,"1");
        if(cur4 != null){
            cur4.moveToFirst();
        }
        return cur4;
    }
    
    public Cursor getSettings()
    {
        String[] columns4= new String[] {"_id", "cd","fda","noq", "sio","sit","svc","sxt","noa","sor","nsc"};
        Cursor cur3 = db.query(true, "sct", columns4, singleRowWhere,null,null, null, null,"1");
        if(cur3 != null){
            cur3.moveToFirst();
        }
        return cur3;
    }

    /**
     * level[0] is the vl to match and level[1] picks the filter: 29 takes rows of that vl with
     * nonzero rfq, 79 also requires fav 7. Rows come back with the highest uio first.
     */
    public Cursor getItemsByLevel(int level[])
    {   String where=" ";
        int vid=level[0];
        int pasw=level[1];

        String[] columns3= new String[] {"_id", "ph", "mea", "pro", "vl", "rfq","dlr","uio", "uit", "vcu","dta","fav","ott"};
        if(pasw == 29){
            where="rfq != 0 and vl = "+vid;
        }

        if(pasw == 79)
        {
            where="rfq != 0 and vl = "+vid+" and fav = 7";
        }

        Cursor cur =db.query(true,"mnt",columns3,where,null,null, null," uio DESC ", null);
        if(cur != null){
            cur.moveToFirst();
        }
        return cur;
    }

    /**
     * Mode 99 takes any row with dta 0, mode 101 adds nw = level, mode 90 adds otr 0 and vl from 1
     * up to level, and mode 97 takes rows flagged by resetTimedOut with vl from 1 up to level.
     */
    public Cursor getRandomItem(int modeAndLevel[])
    { String where=" ";
        String[] columns2= new String[] {"_id", "ph", "mea", "pro", "vl", "rfq","dlr","uio", "uit", "vcu","dta","fav","otr","ott","odt","nw","len"};
    
        int mode=modeAndLevel[0];// selection mode: 99, 101, 90 or 97
        int level=modeAndLevel[1];// level, or nw value for mode 101
    
        if( mode  == 99){
            where="dta = 0 ";}

        if (mode == 101)
        {where="dta = 0 and nw = "+level;}

        if(mode == 90)
        { if(level == 1){where = "vl = 1 and dta = 0 and otr = 0";}
            if(level == 2){where = "(vl = 1  or  vl = 2) and dta = 0 and otr = 0";}
            if(level == 3){where = "(vl = 1  or  vl = 2 or vl=3) and dta = 0 and otr = 0";}
            if(level == 4){where = "(vl = 1  or  vl = 2 or vl = 3 or vl = 4) and dta = 0 and otr = 0";}
            if(level == 5){where = "(vl = 1  or  vl = 2 or vl = 3 or vl = 4 or vl = 5) and dta = 0 and otr = 0";}
            // Levels 6 to 8 drop the vl filter, so any vl qualifies; level 3, by contrast, admits
            // only vl 1, 2 and 3.
            if(level == 6 || level == 7 || level == 8){where = "dta = 0 and otr = 0";}
    
        }

        if (mode == 97)
        {

            if(level == 1){where = "vl = 1 and dta != 0 and vcu = 'a' and ott = '?'";}
            if(level == 2){where = "(vl = 1  or  vl = 2) and dta != 0 and vcu = 'a' and ott = '?'";}
            if(level == 3){where = "(vl = 1  or  vl = 2 or vl=3) and dta != 0 and vcu = 'a' and ott = '?'";}
            if(level == 4){where = "(vl = 1  or  vl = 2 or vl = 3 or vl = 4) and dta != 0 and vcu = 'a' and ott = '?'";}
            if(level == 5){where = "(vl = 1  or  vl = 2 or vl = 3 or vl = 4 or vl = 5) and dta != 0 and vcu = 'a' and ott = '?'";}
            if(level == 6 || level == 7 || level == 8){where = "dta != 0 and vcu = 'a' and ott = '?'";}


        }
    
    
        Cursor curt1 = db.query(true, "mnt", columns2, where, null, null, null,  "RANDOM()",  "1");//selects a single random matching row from mnt
        if(curt1 != null){
            curt1.moveToFirst();
        }
        return curt1;
    }

    /**
     * levelAndStatus[0] is the vl ceiling and [1] the status: 51 counts rows with dta != 0 and vl
     * <= level, 27 also excludes otr 35. Level 3 with status 27 counts rows with vl up to 3 whose
     * otr is not 35.
     */
    public long countItemsUpToLevel(int[] levelAndStatus)
    {
        String where=" ";
        int level=levelAndStatus[0];
        int status=levelAndStatus[1];

        if (status == 51)
        {where = "SELECT COUNT(*) FROM mnt where  dta != 0 and vl <= "+level;}

        if (status == 27)
        {where = "SELECT COUNT(*) FROM mnt where  dta != 0 and vl <="+level+" and otr != 35";}


        return DatabaseUtils.longForQuery(db,where, null);
    }

    /**
     * SQLite reads the value as seconds since the Unix epoch, reduces it to its UTC calendar date
     * and returns the Julian day of that midnight, which ends in .5; the long result keeps only
     * the whole part.
     */
    public long getJulianDay(long startMillis)
    {
        String where = "SELECT julianday(date("+startMillis+", 'unixepoch'))";
        return DatabaseUtils.longForQuery(db,where,null);
    }

    /**
     * Counts rows whose dta and otr are both 0 and whose vl is at or below vid.
     */
    public long countUnseenUpTo(long vid)
    { String where = "SELECT COUNT(*) FROM mnt where  dta = '0' and otr = '0' and vl <= "+vid;
        return DatabaseUtils.longForQuery(db,where,null);

    }

    /**
     * Must run before any query or update: it opens the asset-copied database for writing and
     * stores the handle in the shared static field, then returns this so it can be chained after
     * the constructor.
     */
    public StudyDatabase open()
    {
        db=helper.getWritableDatabase();
        return this;
    }

    public long countPendingForId(long atId)
    { String where="SELECT COUNT(*) FROM mnt where  ott = '?' and vcu = 'a' and _id ="+atId;
        return DatabaseUtils.longForQuery(db,where, null);
    }


    public void setCd(long current){

        ContentValues values = new ContentValues();
        values.put("cd",current);
        db.update("sct",values,singleRowWhere,null);
    }

    /**
     * Replaces the '?' flag with a single space, so the row leaves countPending, countPendingForId
     * and getRandomItem mode 97 until resetTimedOut flags it again.
     */
    public void clearPending(long id)
        {String where=" _id = "+id;
            ContentValues dp = new ContentValues();
            dp.put("ott", " ");
            db.update("mnt",dp, where, null);
    }

    /**
     * reVlidBa is read as [_id, dta, rfq, dlr, uio, uit] and written to that row as given, with no
     * level logic.
     */
    public void updateRow(long[] reVlidBa)
    {
        String where="_id = "+reVlidBa[0];
        ContentValues btv = new ContentValues();
        btv.put("dta", reVlidBa[1]);
        btv.put("rfq", reVlidBa[2]);
        btv.put("dlr", reVlidBa[3]);
        btv.put("uio", reVlidBa[4]);
        btv.put("uit", reVlidBa[5]);
        db.update("mnt",btv,where,null);

    }
    
        /**
         * fsi holds the fav value at index 0 and the row id at index 1; fav 7 is what
         * getItemsByLevel filter 79 selects.
         */
        public  void setFav(long[] fsi)
        {
            long fval=fsi[0];
            long siofId=fsi[1];
            String where="_id = "+siofId;
        
            ContentValues fv = new ContentValues();
            fv.put("fav", fval);
            db.update("mnt", fv, where, null);
        }
    
        public void setFda(long unpd){
            ContentValues cd = new ContentValues();
            cd.put("fda",unpd);
            db.update("sct",cd,singleRowWhere,null);
        }
    
        public void setNoa(int doa){
            ContentValues values = new ContentValues();
            values.put("noa", doa);
            db.update("sct", values, singleRowWhere, null);
        }

        /**
         * otr[0] is the value and otr[1] the row id.
         */
        public void setOtr(long[] otr)
        {
             long siofId=otr[1];
            long val=otr[0];
            String where="_id = "+siofId;
            ContentValues otrv = new ContentValues();
            otrv.put("otr", val);

            ContentValues oval =  new ContentValues();
            oval.put("otr", 0);

            // id 79 with the value 0 clears otr on every row; any other value sets row 79 alone
            if(siofId == 79 && val == 0){
                db.update("mnt", oval,null,null);
            }
            else
            {db.update("mnt", otrv, where, null); }

        }

}
