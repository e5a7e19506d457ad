/*
 * Holds the skeleton points read from a skeleton element, one SkeletonPointModel per point child,
 * and can copy itself.
 */
package com.syrelio.ergo.model;

import android.util.Log;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "skeleton")
public class SkeletonModel implements Cloneable {

    @ElementList(entry = "point", inline = true)
    private ArrayList<SkeletonPointModel> arrPoint;

    public ArrayList<SkeletonPointModel> getArrPoint() {
        return this.arrPoint;
    }

    public void setArrPoint(ArrayList<SkeletonPointModel> arrPoint) {
        this.arrPoint = arrPoint;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same arrPoint list and point
     * objects with the original; null only follows a logged CloneNotSupportedException.
     */
    public SkeletonModel cloneObject() {
        SkeletonModel obj;
        try {
            obj = (SkeletonModel) this.clone();
        } catch (CloneNotSupportedException e) {
            Log.d("Error", "Exception e  = " + e.toString());
            return null;
        }
        return obj;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
