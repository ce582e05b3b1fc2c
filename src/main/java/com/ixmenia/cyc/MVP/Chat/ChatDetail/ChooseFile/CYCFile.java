package com.ixmenia.cyc.MVP.Chat.ChatDetail.ChooseFile;

/**
 * An entry of a folder listing: type 1 is a folder, 4 an image, 0 another file; size in KB.
 */
public class CYCFile {
    private String name;
    private String path;
    private int type;
    private int size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
