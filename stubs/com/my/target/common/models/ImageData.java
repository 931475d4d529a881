// Stand-in for the myTarget SDK: an image of a native banner.
package com.my.target.common.models;

public class ImageData {
    private final String url;

    public ImageData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
