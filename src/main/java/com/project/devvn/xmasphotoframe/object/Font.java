package com.project.devvn.xmasphotoframe.object;

/**
 * A font shown by name and loaded from its path under assets.
 */
public class Font {
    private String name;
    private String path;

    public Font(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
