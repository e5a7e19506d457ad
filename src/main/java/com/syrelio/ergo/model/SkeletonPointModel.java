/*
 * Describes one skeleton point as read from a point element: identity, names and three colour
 * strings come from attributes, the two radii and the center from child elements. Colours are kept
 * as the raw attribute text. convertFullNameToDisPlay gives the label to show, swapping one fixed
 * name.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "point")
public class SkeletonPointModel {
    @Attribute(name = "id", required = false)
    private String id;
    @Attribute(name = "type", required = false)
    private String type;
    @Attribute(name = "name", required = false)
    private String name;
    //forcus color
    @Attribute(name = "focus_color", required = false)
    private String focusColor;
    //move color
    @Attribute(name = "move_color", required = false)
    private String moveColor;
    //normal_color
    @Attribute(name = "normal_color", required = false)
    private String normalColor;
    //display_radius
    @Element(name = "display_radius", required = false)
    private float displayRadius;
    //action_radius
    @Element(name = "action_radius", required = false)
    private float actionRadius;

    /**
     * The only required member, so a point without a center child fails to parse.
     */
    @Element(name = "center")
    private CenterPoint center;

    /**
     * Starts empty rather than null, so convertFullNameToDisPlay returns an empty string when the
     * attribute is absent.
     */
    @Attribute(name = "fullName", required = false)
    private String fullName = "";

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFocusColor() {
        return this.focusColor;
    }

    public void setFocusColor(String focusColor) {
        this.focusColor = focusColor;
    }

    public String getMoveColor() {
        return this.moveColor;
    }

    public void setMoveColor(String moveColor) {
        this.moveColor = moveColor;
    }

    public String getNormalColor() {
        return this.normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public float getDisplayRadius() {
        return this.displayRadius;
    }

    public void setDisplayRadius(float displayRadius) {
        this.displayRadius = displayRadius;
    }

    public float getActionRadius() {
        return this.actionRadius;
    }

    public void setActionRadius(float actionRadius) {
        this.actionRadius = actionRadius;
    }

    public CenterPoint getCenter() {
        return this.center;
    }

    public void setCenter(CenterPoint center) {
        this.center = center;
    }

    public String convertFullNameToDisPlay() {

        String ret = this.fullName;
        // The comparison ignores case, so Weight, WEIGHT and weight all display as Object; any
        // other value, including empty, is returned unchanged.
        if ("Weight".equalsIgnoreCase(ret)) {
            ret = "Object";
        }
        return ret;
    }
}
