package com.project.devvn.xmasphotoframe.object;

import java.io.Serializable;

/**
 * An asset image (frame, bubble or sticker) by its id, file name and path under assets.
 */
public class FrameImage implements Serializable {
    private int id;
    private String name;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
}
