/*
 * Maps one SCREENVIDEO element linking a video to a screen; VIDEOID is required and numeric, while
 * SCREENNAME and SCREENID are optional strings that stay null when absent.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SCREENVIDEO", strict = false)
public class ScreenVideoModel {

    @Element(name = "VIDEOID")
    private int videoID;
    @Element(name = "SCREENNAME", required = false)
    private String screenName;
    /**
     * Kept as text, so a screen ID that is not a number still reads without error.
     */
    @Element(name = "SCREENID", required = false)
    private String screenID;

    public int getVideoID() {
        return this.videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public String getScreenName() {
        return this.screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenID() {
        return this.screenID;
    }

    public void setScreenID(String screenID) {
        this.screenID = screenID;
    }
}
