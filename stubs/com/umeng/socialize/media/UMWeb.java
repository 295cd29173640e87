// Stand-in for Umeng share's web page media (UMWeb): title, description, link.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }

    public String getTitle() {
        return title;
    }

    /** What the system share sheet sends: the description and the link. */
    public String toText() {
        return description == null ? url : description + "\n" + url;
    }
}
