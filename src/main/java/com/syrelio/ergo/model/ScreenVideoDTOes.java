/*
 * Wraps the screen-video list for Simple XML: SCREENVIDEO elements directly under the SCREENVIDEOS
 * root each become a ScreenVideoModel, and unrecognised elements are ignored.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "SCREENVIDEOS")
public class ScreenVideoDTOes {
    @ElementList(entry = "SCREENVIDEO", inline = true)
    private List<ScreenVideoModel> arrayScreenVideo;

    public List<ScreenVideoModel> getArrayScreenVideo() {
        return this.arrayScreenVideo;
    }

    public void setArrayScreenVideo(List<ScreenVideoModel> arrayScreenVideo) {
        this.arrayScreenVideo = arrayScreenVideo;
    }

}
