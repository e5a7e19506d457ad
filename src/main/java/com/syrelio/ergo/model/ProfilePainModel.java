/*
 * Represents a DISCOMFORTS element whose BODYPART children sit directly under it as BodyPartModel
 * entries, with two static helpers that convert such an object to and from an XML string through
 * Simple XML. Both helpers log and swallow failures, so callers get a fallback value instead of an
 * exception.
 */
package com.syrelio.ergo.model;

import android.util.Log;

import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "DISCOMFORTS", strict = false)
public class ProfilePainModel {
    @ElementList(inline = true, name = "BODYPART")
    private ArrayList<BodyPartModel> arrBodyPart;

    public ArrayList<BodyPartModel> getArrBodyPart() {
        return this.arrBodyPart;
    }

    public void setArrBodyPart(ArrayList<BodyPartModel> arrBodyPart) {
        this.arrBodyPart = arrBodyPart;
    }

    public final static String getXML(ProfilePainModel pain) {
        Serializer serial = new Persister();
        String string = "";
        StringWriter mString = new StringWriter();
        try {
            serial.write(pain, mString);
            string = mString.toString();
        } catch (Exception e) {
            Log.d("Error", "Exception e  = " + e.toString());
        }
        // After a failed write this is still the empty string, never null.
        return string;
    }

    public final static ProfilePainModel getProfilePain(String myString) {
        ProfilePainModel pain = null;
        Serializer serial = new Persister();
        try {
            pain = serial.read(ProfilePainModel.class, myString);
        } catch (Exception e) {
            Log.d("Error", "Exception e  = " + e.toString());
        }
        // Null when the input cannot be parsed.
        return pain;
    }
}
