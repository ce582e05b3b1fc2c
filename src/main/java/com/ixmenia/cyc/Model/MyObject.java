/*
 * Plain holder for three public strings, text, parent and value, used as the payload of a Node.
 */
package com.ixmenia.cyc.Model;

public class MyObject {
    public String text;
    public String parent;
    public String value;

    public MyObject(String text, String parent, String value) {
        this.text = text;
        this.parent = parent;
        this.value = value;
    }
}
