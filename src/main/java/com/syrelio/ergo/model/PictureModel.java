/*
 * Describes one captured picture. ID and SKELETONPOINT are read from PICTURE XML and INDEXNUMBER
 * is optional, while type, the history IDs, name and the update flags live only on the object.
 * getXML builds the outgoing PICTURE element by hand from type, indexNumber and historyID, so
 * fields such as id and skeletonPoint are not sent by it.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PICTURE", strict = false)
public class PictureModel {
    //임시번호
    private int id_local;
    // PictureID
    @Element(name = "ID")
    private int id;

    /**
     * Required when reading, like ID, so a PICTURE element missing either one fails to parse.
     */
    @Element(name = "SKELETONPOINT")
    private String skeletonPoint;
    //PictureType
    private int type;
    @Element(name = "INDEXNUMBER", required = false)
    private int indexNumber;

    private int isUpdate;

    private int historyID;

    private int historyIDLocal;

    /**
     * Only a getter is declared; nothing in this class assigns it, and getXML does not use it.
     */
    private String name;

    private int isUpdateData;

    public int getId_local() {
        return id_local;
    }

    public void setId_local(int id_local) {
        this.id_local = id_local;
    }

    public int getIsUpdateData() {
        return isUpdateData;
    }

    public void setIsUpdateData(int isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public int getHistoryID() {
        return this.historyID;
    }

    public void setHistoryID(int historyID) {
        this.historyID = historyID;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHistoryIDLocal() {
        return this.historyIDLocal;
    }

    public void setHistoryIDLocal(int historyIDLocal) {
        this.historyIDLocal = historyIDLocal;
    }

    public String getName() {
        return this.name;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int state) {
        this.isUpdate = state;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndexNumber() {
        return this.indexNumber;
    }

    public void setIndexNumber(int indexNumber) {
        this.indexNumber = indexNumber;
    }

    public String getSkeletonPoint() {
        return skeletonPoint;
    }

    public void setSkeletonPoint(String skeletonPoint) {
        this.skeletonPoint = skeletonPoint;
    }

    public String getXML() {
        // Elements come out in the order TYPE, IMAGE, INDEXNUMBER, HISTORYID; for type 2,
        // indexNumber 0 and historyID 15 the numeric parts read <TYPE>2</TYPE>,
        // <INDEXNUMBER>0</INDEXNUMBER> and <HISTORYID>15</HISTORYID>.
        String param = "<PICTURE >";
        param += "<TYPE>" + String.valueOf(this.type) + "</TYPE>";
        param += "<IMAGE>" + "name" + "</IMAGE>";
        param += "<INDEXNUMBER>" + String.valueOf(this.indexNumber) + "</INDEXNUMBER>";
        param += "<HISTORYID>" + String.valueOf(this.historyID) + "</HISTORYID>";
        param += "</PICTURE >";
        return param;
    }
}
