/*
 * Wraps the video list for Simple XML: VIDEO elements directly under the videoDTOes root each
 * become a VideoModel; unknown elements are skipped.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "videoDTOes")
public class VideoDTOes {

    @ElementList(entry = "VIDEO", inline = true)
    private List<VideoModel> arrayVideo;

    public List<VideoModel> getArrayVideo() {
        return this.arrayVideo;
    }

    public void setArrayVideo(List<VideoModel> arrayVideo) {
        this.arrayVideo = arrayVideo;
    }
}
