/*
 * Maps a PROFILEPAIN element, one record tying a body part and a symptom to a history, and writes
 * it back as an XML fragment for sending. Reading goes through Simple XML annotations while
 * writing is built by hand in getParam, so a change to an element name must be made in both
 * places.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ID, HISTORYID, BODYPARTID and SYMPTOMID are required on read, while TIME is optional;
 * state_update is never mapped.
 */
@Root(strict = false, name = "PROFILEPAIN")
public class ProfilePainItemModel {
    @Element(name = "ID")
    private int id;
    @Element(name = "HISTORYID")
    private int historyID;
    @Element(name = "BODYPARTID")
    private int bodyID;
    @Element(name = "SYMPTOMID")
    private int symptomID;
    @Element(name = "TIME", required = false)
    private String time;

    /**
     * Has no annotation, so after a read it is always 0 until setState_update is called.
     */
    private int state_update;

    public int getState_update() {
        return this.state_update;
    }

    public void setState_update(int state_update) {
        this.state_update = state_update;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHistoryID() {
        return this.historyID;
    }

    public void setHistoryID(int historyID) {
        this.historyID = historyID;
    }

    public int getBodyID() {
        return this.bodyID;
    }

    public void setBodyID(int bodyID) {
        this.bodyID = bodyID;
    }

    public int getSymptomID() {
        return this.symptomID;
    }

    public void setSymptomID(int symptomID) {
        this.symptomID = symptomID;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Writes the historyID argument, not the field, so an item can be sent under another history;
     * ID and TIME are left out.
     */
    public String getParam(int historyID) {
        // All values are ints, so nothing written here needs XML escaping.
        String param = "<PROFILEPAIN>";
        param += "<HISTORYID>" + String.valueOf(historyID) + "</HISTORYID>";
        param += "<BODYPARTID>" + String.valueOf(this.bodyID) + "</BODYPARTID>";
        // The space before the closing bracket is still well-formed XML. Example: historyID 7,
        // bodyID 2 and symptomID 5 give
        // <PROFILEPAIN><HISTORYID>7</HISTORYID><BODYPARTID>2</BODYPARTID><SYMPTOMID>5</SYMPTOMID
        // ></PROFILEPAIN>.
        param += "<SYMPTOMID>" + String.valueOf(this.symptomID) + "</SYMPTOMID >";
        param += "</PROFILEPAIN>";
        return param;
    }
}
