/*
 * Keeps one shared object for the whole process that hands audition data, a calendar, a date grid
 * adapter and a map of string keys to integer counts between screens. GetInstance creates it on
 * the first call and returns that same object afterwards. Values stay until a setter replaces
 * them. The two AuditionParse fields start as new empty objects, while the other fields stay null
 * until set.
 */
package com.renlenia.audition.common;

import com.renlenia.audition.fragments.MyAuditionsFragment;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;

import java.util.Calendar;
import java.util.HashMap;

public class Singleton {

    private static Singleton mInstance = null;

    MyAuditionsFragment.GridCellAdapter Dateadapter;


    Calendar _calendar;

    /**
     * No locking is done, so this relies on being called from one thread.
     */
    public static Singleton GetInstance(){
        if(mInstance == null){
            mInstance = new Singleton();
        }
        return mInstance;
    }

    public MyAuditionsFragment.GridCellAdapter getDateadapter() {
        return Dateadapter;
    }

    public void setDateadapter(MyAuditionsFragment.GridCellAdapter dateadapter) {
        Dateadapter = dateadapter;
    }

    public Calendar get_calendar() {
        return _calendar;
    }

    public void set_calendar(Calendar _calendar) {
        this._calendar = _calendar;
    }
    AuditionMaster auditionMaster;
    HashMap<String, Integer> eventsPerMonthMap;

    public AuditionMaster getAuditionMaster() {
        return auditionMaster;
    }

    public void setAuditionMaster(AuditionMaster auditionMaster) {
        this.auditionMaster = auditionMaster;
    }

    /**
     * Returns the stored map itself, so changes made by a caller are seen by every other holder.
     */
    public HashMap<String, Integer> getEventsPerMonthMap() {
        return eventsPerMonthMap;
    }

    public void setEventsPerMonthMap(HashMap<String, Integer> eventsPerMonthMap) {
        this.eventsPerMonthMap = eventsPerMonthMap;
    }


    public void clearlist()
    {
    }

    /**
     * Starting these as empty objects means their getters do not return null unless null is passed
     * to a setter.
     */
    AuditionParse allAuditionParse = new AuditionParse();
    AuditionParse myAuditionParse=new AuditionParse();

    public AuditionParse getAllAuditionParse() {
        return allAuditionParse;
    }

    public void setAllAuditionParse(AuditionParse allAuditionParse) {
        this.allAuditionParse = allAuditionParse;
    }

    public AuditionParse getMyAuditionParse() {
        return myAuditionParse;
    }

    public void setMyAuditionParse(AuditionParse myAuditionParse) {
        this.myAuditionParse = myAuditionParse;
    }
}
