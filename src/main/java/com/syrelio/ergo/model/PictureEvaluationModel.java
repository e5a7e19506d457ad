/*
 * Holds one evaluation result for a picture and turns it into XML for sending. Fields carrying
 * @Element are the ones Simple XML reads from and writes to PICTURE_EVALUATION, and only ID is
 * required when reading. id_local, pic_id_local, pictureID and isUpdate live only on the object
 * and are filled through their setters. getXML serializes through the annotations, while
 * getXMLManual builds the string by hand and adds PICTUREID, which the annotated form never
 * contains.
 */
package com.syrelio.ergo.model;

import android.util.Log;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "PICTURE_EVALUATION", strict = false)
public class PictureEvaluationModel {
    /**
     * Required: a PICTURE_EVALUATION without an ID element fails to read.
     */
    @Element(name = "ID")
    private int id;
    //id thuc khi insert tai local, id ko dong bo
    private int id_local;
    private int pic_id_local;

    @Element(name = "EXERCISEID", required = false)
    private int exerciseID;
    @Element(name = "MATRIXID", required = false)
    private int matrixID;
    @Element(name = "RESULT", required = false)
    private int result;
    @Element(name = "TIPS", required = false)
    private String tip;
    @Element(name = "ANALYSIS_RESULT", required = false)
    private String resultContent;
    @Element(name = "BODYNAME", required = false)
    private String bodyName;

    /**
     * Not annotated, so getXML leaves it out; only getXMLManual emits it, as PICTUREID.
     */
    private int pictureID;

    private int isUpdate;

    public int getPic_id_local() {
        return pic_id_local;
    }

    public void setPic_id_local(int pic_id_local) {
        this.pic_id_local = pic_id_local;
    }

    public int getId_local() {
        return id_local;
    }

    public void setId_local(int id_local) {
        this.id_local = id_local;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPictureID() {
        return pictureID;
    }

    public void setPictureID(int pictureID) {
        this.pictureID = pictureID;
    }


    public String getBodyName() {
        return this.bodyName;
    }

    public void setBodyName(String bodyName) {
        this.bodyName = bodyName;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultContent() {
        return this.resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public String getTip() {
        return this.tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getMatrixID() {
        return this.matrixID;
    }

    public void setMatrixID(int matrixID) {
        this.matrixID = matrixID;
    }

    public int getExerciseID() {
        return this.exerciseID;
    }

    public void setExerciseID(int exerciseID) {
        this.exerciseID = exerciseID;
    }

    public int getIsUpdate() {
        return this.isUpdate;
    }

    public void setIsUpdate(int state) {
        this.isUpdate = state;
    }

    public String getXML() {
        StringWriter string = new StringWriter();
        Serializer serial = new Persister();
        try {
            // Writing goes through the annotations, so the root is PICTURE_EVALUATION and null
            // optional strings are left out; any failure is logged and the method returns null
            // rather than a partial string.
            serial.write(this, string);
        } catch (Exception e) {
            Log.d("Error", "Exception e  = " + e.toString());
            return null;
        }
        String strXML = string.toString();
        return strXML;
    }

    public String getXMLManual() {
        String param = "<PICTURE_EVALUATION>";

        // String.valueOf turns a null string field into the text null, so bodyName null gives
        // <BODYNAME>null</BODYNAME>; numbers are written as decimal text, so result 3 gives
        // <RESULT>3</RESULT>.
        param += "<PICTUREID>" + String.valueOf(this.pictureID) + "</PICTUREID>";
        param += "<BODYNAME>" + String.valueOf(this.bodyName) + "</BODYNAME>";
        param += "<ANALYSIS_RESULT>" + String.valueOf(this.resultContent) + "</ANALYSIS_RESULT>";
        param += "<RESULT>" + String.valueOf(this.result) + "</RESULT>";
        param += "<TIPS>" + String.valueOf(this.tip) + "</TIPS>";
        param += "<MATRIXID>" + String.valueOf(this.matrixID) + "</MATRIXID>";
        param += "<EXERCISEID>" + String.valueOf(this.exerciseID) + "</EXERCISEID>";
        param += "</PICTURE_EVALUATION>";
        return param;
    }
}
