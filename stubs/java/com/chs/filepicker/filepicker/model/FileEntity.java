// Stand-in for the chs FilePicker library (com.chs.filepicker, a modified fork, not served): one
// picked file; its size is the byte count as text.
package com.chs.filepicker.filepicker.model;

import java.io.File;

public class FileEntity {
    private final String path;
    private final String size;

    public FileEntity(File file) {
        this.path = file.getAbsolutePath();
        this.size = String.valueOf(file.length());
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}
