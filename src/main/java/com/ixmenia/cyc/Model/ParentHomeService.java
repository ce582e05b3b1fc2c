/*
 * Home-screen tile holding an avatar and a colour as ints, plus a title. Its count starts at 0 and
 * is the only value that can change after construction, through setCount.
 */
package com.ixmenia.cyc.Model;

public class ParentHomeService {
    private int avatar, color, count;
    private String title;

    public ParentHomeService(int avatar, String title, int color) {
        this.avatar = avatar;
        this.title = title;
        this.color = color;
    }

    public int getAvatar() { return avatar; }

    public String getTitle() { return title; }

    public int getColor() { return color; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }
}
