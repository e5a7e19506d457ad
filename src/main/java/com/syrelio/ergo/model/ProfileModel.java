/*
 * Holds a user profile that is parsed from PROFILE XML through the annotations and sent back as a
 * hand-built string from getXML. The constructor sets both update flags to 0 and the string fields
 * to empty, so a fresh profile serializes empty elements rather than the text null. Gender is
 * stored as a boolean but exchanged with callers as 1 or 0, and the local IDs and flags never
 * appear in the XML.
 */
package com.syrelio.ergo.model;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PROFILE", strict = false)
public class ProfileModel {

    /**
     * ID, INDUSTRYID, OCCUPATIONID and PROFESSIONALID carry no required=false, so a PROFILE
     * missing any of them fails to read; the initial values such as -1 only show on objects built
     * in code.
     */
    @Element(name = "ID")
    private int profileID = 0;
    @Element(name = "NAME", required = false)
    private String name;
    /**
     * Read from XML as a boolean, while getGender and setGender translate it to and from 1 and 0.
     */
    @Element(name = "GENDER", required = false)
    private boolean gender;
    @Element(name = "AGERANGE", required = false)
    private int ageRange = 0;

    @Element(name = "BEGINWORK", required = false)
    private String beginWork;

    @Element(name = "REGIONCODE", required = false)
    private String regionCode;
    //int
    @Element(name = "INDUSTRYID")
    private int industryID = -1;
    @Element(name = "OCCUPATIONID")
    private int occupationID = -1;
    @Element(name = "REMARK", required = false)
    private String remark;

    /**
     * Maps to the PROFESSIONALID element and is what setUserID(professionalID) writes, despite the
     * field name.
     */
    @Element(name = "PROFESSIONALID")
    private int userID = -1;

    private int userIdLocal;

    private int profileIDLocal;

    private int isUpdate;

    /**
     * Reached through getAvatarState and setAvatarState; never part of the XML.
     */
    private int isAvatarUpdate;

    @Element(name = "PROFILEPAIN", required = false)
    private String profilePain;

    @Element(name = "DEVICETYPE", required = false)
    private String device;

    public int getUserIdLocal() {
        return userIdLocal;
    }

    public void setUserIdLocal(int userIdLocal) {
        this.userIdLocal = userIdLocal;
    }

    public int getProfileIDLocal() {
        return this.profileIDLocal;
    }

    public void setProfileIDLocal(int profileIDLocal) {
        this.profileIDLocal = profileIDLocal;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getAvatarState() {
        return this.isAvatarUpdate;
    }

    public void setAvatarState(int is_Avatar_Update) {
        this.isAvatarUpdate = is_Avatar_Update;
    }

    /**
     * getState and setState read and write isUpdate.
     */
    public int getState() {
        return this.isUpdate;
    }

    public void setState(int state) {
        this.isUpdate = state;
    }

    public String getProfilePain() {
        return profilePain;
    }

    public void setProfilePain(String profilePain) {
        this.profilePain = profilePain;
    }

    public int getProfileID() {
        return this.profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        // A null argument is ignored and the previous name stays; otherwise surrounding whitespace
        // is removed, so "  abc " is stored as "abc".
        if (name != null) {
            this.name = name.trim();
        }
    }

    public int getAgeRange() {
        return this.ageRange;
    }

    public void setAgeRange(int ageRange) {
        this.ageRange = ageRange;
    }

    public int getGender() {
        return this.gender ? 1 : 0;
    }

    public void setGender(int gender) {
        // Any value other than 1 counts as false, so setGender(2) followed by getGender() returns
        // 0.
        this.gender = gender == 1;
    }

    public String getBeginWork() {
        return this.beginWork;
    }

    public void setBeginWork(String beginWork) {
        this.beginWork = beginWork;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getIndustryID() {
        return this.industryID;
    }

    public void setIndustryID(int industryID) {
        this.industryID = industryID;
    }

    public int getOccupationID() {
        return this.occupationID;
    }

    public void setOccupationID(int occupationID) {
        this.occupationID = occupationID;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUserID() {
        return this.userID;
    }

    public void setUserID(int professionalID) {
        this.userID = professionalID;
    }

    public ProfileModel() {
        setState(0);
        setAvatarState(0);
        remark = "";
        regionCode = "";
        profilePain = "";
        beginWork = "";
        name = "";
    }

    /**
     * Elements go out in a fixed order; the name and remark are escaped, the other strings are
     * inserted as they are. PROFILEPAIN is always sent empty and DEVICETYPE always "android",
     * whatever profilePain and device hold.
     */
    public String getXML() {

        String pain = "";
        String param = "<PROFILE>";
        param += "<ID>" + String.valueOf(this.getProfileID()) + "</ID>";
        // htmlEncode turns characters such as & and < into entities, so a name a&b goes out as
        // a&amp;b.
        param += "<NAME>" + TextUtils.htmlEncode(String.valueOf(this.getName())) + "</NAME>";
        param += "<AGERANGE>" + String.valueOf(this.getAgeRange()) + "</AGERANGE>";

        param += "<GENDER>" + String.valueOf(this.getGender()) + " </GENDER>";
        param += "<BEGINWORK>" + String.valueOf(this.getBeginWork()) + "</BEGINWORK>";
        param += "<REGIONCODE>" + String.valueOf(this.getRegionCode()) + "</REGIONCODE>";
        // IDs go out as plain numbers, so an unset industryID or occupationID is sent as -1.
        param += "<INDUSTRYID>" + String.valueOf(this.getIndustryID()) + "</INDUSTRYID>";
        param += "<OCCUPATIONID>" + String.valueOf(this.getOccupationID()) + "</OCCUPATIONID>";
        param += "<REMARK>" + TextUtils.htmlEncode(String.valueOf(this.getRemark())) + "</REMARK>";
        param += "<PROFESSIONALID>" + String.valueOf(this.getUserID()) + "</PROFESSIONALID>";
        param += "<PROFILEPAIN>" + pain + "</PROFILEPAIN>";
        param += "<DEVICETYPE>android</DEVICETYPE>";

        param += "</PROFILE>";

        return param;
    }
}
