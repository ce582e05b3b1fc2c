/*
 * Request body that gives one reason, note and sick list for a student together with a list of
 * absence dates.
 */
package com.ixmenia.cyc.Model;

import java.util.List;

public class AbsentPostUpload {

    int StudentProfileId;
    int ReasonId;
    String ReasonNote;
    List<SickUpload> SickList;
    /**
     * Stored as passed in; the constructor does not copy the list, so later changes to the
     * caller's list show here.
     */
    List<String> AbsentDates;

    public AbsentPostUpload(int studentProfileId, int reasonId, String reasonNote, List<SickUpload> sickList, List<String> absentDates) {
        StudentProfileId = studentProfileId;
        ReasonId = reasonId;
        ReasonNote = reasonNote;
        SickList = sickList;
        AbsentDates = absentDates;
    }
}
