// Stand-in for Umeng share's web page media (obfuscated name m; UMWeb is the same thing): title, description, link.
package com.umeng.socialize.media;

public class m {

    private final String url;
    private String title;
    private String description;

    public m(String url) {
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
