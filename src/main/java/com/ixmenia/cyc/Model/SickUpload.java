/*
 * Pairs a sick id with a sick name, set only through the constructor and held in package-private
 * fields.
 */
package com.ixmenia.cyc.Model;

public class SickUpload {
    int SickId;
    String SickName;

    public SickUpload(int sickId, String sickName) {
        SickId = sickId;
        SickName = sickName;
    }
}
