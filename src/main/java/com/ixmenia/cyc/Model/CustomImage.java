/*
 * Pairs an image url with a description. Only the url can be read back.
 */
package com.ixmenia.cyc.Model;

public class CustomImage {
    private String url, description;

    public CustomImage(String url, String description) {
        this.url = url;
        this.description = description;
    }

    public String getUrl() { return url; }
}
