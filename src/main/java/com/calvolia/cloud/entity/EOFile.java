/*
 * Plain data object for one cloud file. fileId and objUrl stay null for a freshly picked file
 * until HWCloudService's upload fills them in. The device-only fields (the local URI and the row's
 * download view) are transient, so serializers skip them.
 */
package com.calvolia.cloud.entity;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.foundation.FNTimestamp;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.R;

import java.io.File;
import java.net.URLConnection;

/**
 * A file in the user's cloud storage: its name, type and size, where the storage keeps it (fileId, objUrl) and which
 * storage that is. A file picked on the device also knows its local URI until it is uploaded.
 */
public class EOFile extends HWEntityObject {

    public String fileId;
    public String objUrl;
    public String fileName;
    public String mimeType;
    public String storageType;
    public String createdAt;
    public long size;
    public boolean canDeleteFile;
    public boolean isArchive;
    public Long eoFileDetailPrimaryKey;
    public transient Uri localUri;
    private transient View downloadView;

    public EOFile() {
    }

    /** A picked file, to be uploaded to the signed-in user's storage. */
    public EOFile(MediaFile mFile) {
        localUri = mFile.uri;
        fileName = mFile.name;
        mimeType = mFile.mimeType;
        size = mFile.size;
        // Takes the storage from the signed-in user's cloudAdaptor, so a current user must exist
        // when a file is picked.
        storageType = currentUser().cloudAdaptor;
        canDeleteFile = true;
    }

    /** The view of this file's row that starts its download. */
    public void setDownloadView(View view) {
        downloadView = view;
    }

    /** Marks the row's download view as downloaded: it opens the file from now on. */
    public void changeDownloadView() {
        // Does nothing until setDownloadView has been given a TextView, because null fails the
        // instanceof test.
        if (downloadView instanceof TextView)
            ((TextView) downloadView).setText(R.string.open);
    }

    public FNTimestamp fnCreatedAt() {
        return FNTimeUtil.getTimestamp(createdAt);
    }

    public boolean isDeleteEnable() {
        return canDeleteFile;
    }

    /** The media type, from the file's name when the storage did not give one. */
    public String mimeString() {
        if (mimeType != null)
            return mimeType;
        // Guesses from the extension, so "scan.png" gives image/png. An unknown extension or a
        // missing name gives null.
        return fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
    }

    /** Where the downloaded copy is kept on the device. */
    public File localFile() {
        // The path is {cache}/attachments/{fileId}_{fileName}, so fileId 42 with a.pdf gives
        // 42_a.pdf. The prefix keeps same-named files from different storage objects apart.
        // downloadFile writes to this path and onDownloadComplete shares it.
        return new File(new File(application().getCacheDir(), "attachments"), fileId + "_" + fileName);
    }
}
