/*
 * Subclasses supply the record's identity through the abstract getters. updateOnResult copies that
 * identity into a new handler and starts an UPLOAD, and the final answer comes back through
 * onUploadComplete. filterEOFileArray compares a returned file list with the one shown, by primary
 * key.
 */
package com.calvolia.cloud.ui;

import android.content.Intent;

import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.ui.fragment.FNHeaderFragment;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.handler.BNEFileHandler;
import com.calvolia.cloud.handler.BNEFileHandlerFactory;
import com.calvolia.cloud.handler.HWCloudService;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.R;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.ui.base.HWFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A screen with attachments of one record: picking files opens the device's picker, and the picked files are uploaded
 * to the user's cloud storage with the app's file handler and recorded on the record (its entity type, header key and
 * menu id). The screen hears the server's answer (onUploadFinishResult) and, when the answer is the record itself,
 * its whole file and comment lists (onUploadFinish).
 */
public abstract class AttachmentMainFragment extends HWFragment {

    protected abstract Type attachmentEntity();

    /**
     * Only a positive key marks an existing record. Null or 0 makes the upload one for a new
     * record.
     */
    protected abstract Long attachmentHeaderPk();

    protected abstract String attachmentMID();

    /** The record's files as the screen has them. */
    protected abstract ArrayList<EOFile> eoFileArray();

    /**
     * Called only when the answer is an HWEntityObject whose eoFileArray is an ArrayList.
     * commentArray is null when the handler names no comment key.
     */
    protected abstract void onUploadFinish(ArrayList<EOFile> fileArray, ArrayList<EOCommentDetail> commentArray);

    /**
     * Called first for every answer the service delivers, whatever its result object is.
     */
    protected abstract void onUploadFinishResult(FNHttpResponse resp);

    /**
     * Override to use another handler. The default asks the factory, which gives a new handler for
     * each upload.
     */
    protected BNEFileHandler getFileHandler() {
        return BNEFileHandlerFactory.fileHandler();
    }

    /** The long argument; 0 when absent. */
    public Long getArgsLong(String key) {
        // Returns a boxed value that is never null, because getLong also gives 0 for a key missing
        // from present arguments.
        return getArguments() == null ? 0L : getArguments().getLong(key);
    }

    /** Shows the header's search for the summary page and hides it otherwise. */
    public void enableSearch(boolean isSummaryPage) {
        FNHeaderFragment header = getHostActivity().headerFragment();
        // The host may have no header fragment, in which case the search stays as it is.
        if (header != null)
            header.showSearch(isSummaryPage);
    }

    /** Opens the device's picker; its files come back through updateOnResult. Needs a cloud connection. */
    public void openFilePicker() {
        // Without a cloud connection the picker never opens and only the error shows.
        if (!currentUser().isCloudConnected()) {
            showErrorIndicator(R.string.cloud_conn_not_conf);
            return;
        }
        FNUtil.startImagePicker(getHostActivity(), true);
    }

    /** Opens the device's camera or gallery for pictures. */
    protected void startFNScanner() {
        // Asks for a single picture. The size limit 50L * 1024 * 1024 is 52,428,800 bytes.
        FNUtil.startFNCamScanner(getHostActivity(), 10, 50L * 1024 * 1024, false);
    }

    /** Uploads the picked files to the record. */
    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        FNFilePicker.getPickedFiles(getContext(), data, new FilePickerCallback() {
            @Override
            public void onSuccess(ArrayList<MediaFile> files) {
                // An empty pick creates no handler and starts nothing.
                if (isEmpty(files))
                    return;
                BNEFileHandler fileHandler = getFileHandler();
                if (isNonEmptyStr(attachmentMID()))
                    fileHandler.mid = attachmentMID();
                if (attachmentEntity() != null)
                    fileHandler.entity = attachmentEntity();
                // For example, key 17 sets headerId to 17 and isUpdate to true, so the default
                // handler records the files with its update action. Key 0 leaves headerId null.
                if (attachmentHeaderPk() != null && attachmentHeaderPk() > 0) {
                    fileHandler.headerId = attachmentHeaderPk();
                    fileHandler.isUpdate = true;
                }
                for (MediaFile file : files)
                    fileHandler.addFile(new EOFile(file));
                // The lambda keeps this handler so onUploadComplete can ask it for the comment
                // key.
                new HWCloudService<>(fileHandler, response -> onUploadComplete(fileHandler, response)).start(FNEnum.UPLOAD);
            }

            // A failed pick is dropped without any message.
            @Override
            public void onError() {
            }
        }, true);
    }

    @SuppressWarnings("unchecked")
    private void onUploadComplete(BNEFileHandler fileHandler, FNHttpResponse response) {
        onUploadFinishResult(response);
        // Answers without an entity result stop after onUploadFinishResult.
        if (!(response.resultObject() instanceof HWEntityObject))
            return;
        HWEntityObject record = response.resultObject();
        Object files = record.valueForKey("eoFileArray");
        // The casts are unchecked: the elements are taken as EOFile and EOCommentDetail, just as
        // the answer was read.
        if (files instanceof ArrayList)
            onUploadFinish((ArrayList<EOFile>) files, fileHandler.commentArrayKey() == null ? null
                    : (ArrayList<EOCommentDetail>) record.valueForKey(fileHandler.commentArrayKey()));
    }

    /** Fills the inserted and deleted lists with the files of fileArray not on the screen and those no longer in it. */
    public void filterEOFileArray(ArrayList<EOFile> fileArray, ArrayList<EOFile> insertedFiles, ArrayList<EOFile> deletedFiles) {
        ArrayList<EOFile> shown = eoFileArray();
        // Both output lists are cleared first, so callers can reuse them.
        insertedFiles.clear();
        deletedFiles.clear();
        // With shown keys 1 and 2 and fileArray keys 2 and 3, inserted gets 3 and deleted gets 1.
        // Each lookup is a linear scan, so the cost grows with the product of the two sizes.
        for (EOFile file : fileArray) {
            if (!containsKey(shown, file.primaryKey))
                insertedFiles.add(file);
        }
        for (EOFile file : shown) {
            if (!containsKey(fileArray, file.primaryKey))
                deletedFiles.add(file);
        }
    }

    private static boolean containsKey(ArrayList<EOFile> files, long primaryKey) {
        for (EOFile file : files) {
            if (file.primaryKey == primaryKey)
                return true;
        }
        return false;
    }
}
