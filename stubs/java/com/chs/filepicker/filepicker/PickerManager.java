// Stand-in for the chs FilePicker library (com.chs.filepicker, a modified fork, not served): holds
// the files the last FilePickerActivity returned.
package com.chs.filepicker.filepicker;

import com.chs.filepicker.filepicker.model.FileEntity;

import java.util.ArrayList;

public class PickerManager {
    private static final PickerManager INSTANCE = new PickerManager();

    public ArrayList<FileEntity> files = new ArrayList<>();

    public static PickerManager getInstance() {
        return INSTANCE;
    }
}
