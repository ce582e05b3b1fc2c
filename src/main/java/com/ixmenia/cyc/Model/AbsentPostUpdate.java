/*
 * Request body that changes one student's absence on a single date, given as one AbsentDate
 * string; AbsentPostUpload carries a list of dates instead.
 */
package com.ixmenia.cyc.Model;

import java.util.List;

public class AbsentPostUpdate {

    /**
     * Package-private fields with no getters; outside this package, only the constructor sets
     * them.
     */
    int StudentProfileId;
    int ReasonId;
    String ReasonNote;
    List<SickUpload> SickList;
    String AbsentDate;

    public AbsentPostUpdate(int studentProfileId, int reasonId, String reasonNote, List<SickUpload> sickList, String absentDate) {
        StudentProfileId = studentProfileId;
        ReasonId = reasonId;
        ReasonNote = reasonNote;
        SickList = sickList;
        AbsentDate = absentDate;
    }
}
