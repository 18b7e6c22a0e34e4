/*
 * Receives the outcome of FNFilePicker.getPickedFiles; exactly one of the two methods is called
 * per result.
 */
package com.android.foundation.filepicker.listener;

import com.android.foundation.filepicker.model.MediaFile;

import java.util.ArrayList;

/**
 * Hears the files of a picker's result: all of them (none when the user cancelled), or that they could not be read.
 */
public interface FilePickerCallback {

    void onError();

    void onSuccess(ArrayList<MediaFile> files);
}
