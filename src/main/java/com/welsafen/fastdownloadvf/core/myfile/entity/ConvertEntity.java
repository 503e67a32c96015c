package com.welsafen.fastdownloadvf.core.myfile.entity;

import java.io.File;

/**
 * An audio conversion: the source file's path and the file it produces. Posted on the EventBus
 * when the conversion has finished.
 */
public class ConvertEntity {
    private final String title;
    private final int duration;
    private final String oldPath;
    private final File newFile;

    public ConvertEntity(String title, int duration, String oldPath, File newFile) {
        this.title = title;
        this.duration = duration;
        this.oldPath = oldPath;
        this.newFile = newFile;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getOldPath() {
        return oldPath;
    }

    public File getNewFile() {
        return newFile;
    }
}
