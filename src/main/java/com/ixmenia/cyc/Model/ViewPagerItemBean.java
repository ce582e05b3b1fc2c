/*
 * Holds one pager entry as an image link and a title text, both set by the constructor and
 * changeable through setters.
 */
package com.ixmenia.cyc.Model;

public class ViewPagerItemBean {

    /**
     * Both fields are declared on one line, and nothing checks them for null or format.
     */
    private String img_link,title_text;

    public ViewPagerItemBean(String img_link, String title_text) {
        this.img_link=img_link;
        this.title_text=title_text;
    }

    public String getImg_link() {
        return img_link;
    }

    public void setImg_link(String img_link) {
        this.img_link = img_link;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

}
