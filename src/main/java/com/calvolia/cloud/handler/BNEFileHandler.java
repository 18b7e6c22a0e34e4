/*
 * A default strategy object that HWCloudService queries for action ids, request hashes and result
 * types. Subclasses override these hooks. The screen fills the fields and the file list before the
 * service starts, and the service later writes into the files.
 */
package com.calvolia.cloud.handler;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.foundation.HWApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a cloud upload, download or delete is about: the files to upload or the file selected, the record they belong
 * to (entity type, its header key when it exists already, the menu id), and the server actions that record them with
 * their object hashes. An app's handler overrides the actions and hashes for its records; by default the files
 * of an existing record are recorded with entityUpdateActionId() and nothing else is sent.
 */
public class BNEFileHandler {

    public Type entity;
    /**
     * AttachmentMainFragment sets this together with isUpdate, and only for a positive header key.
     */
    public Long headerId;
    public boolean isUpdate;
    public String mid;
    public EOFile selectedFile;
    /**
     * files() hands out this live list, so the fileId and objUrl that the upload writes show up
     * when the post-upload hash is built.
     */
    private final ArrayList<EOFile> files = new ArrayList<>();

    public void addFile(EOFile eoFile) {
        files.add(eoFile);
    }

    /** The files to upload. */
    public ArrayList<EOFile> files() {
        return files;
    }

    public HWApplication hwApplication() {
        return FNApplicationHelper.application(HWApplication.class);
    }

    public FNDate currentDate() {
        return new FNDate();
    }

    /** The key of the record's comment list in the server's answer; null when the answer has none. */
    public String commentArrayKey() {
        return null;
    }

    /** The action that updates the record with its files. */
    protected String entityUpdateActionId() {
        return null;
    }

    /** The action sent before the bytes go to the storage; null for none. */
    public String preUploadActionID() {
        return null;
    }

    /** The action that records the uploaded files; null for none. */
    public String postUploadActionID() {
        // For a new record nothing is recorded after the upload unless a subclass overrides this,
        // so the service's callback is never reached.
        return isUpdate ? entityUpdateActionId() : null;
    }

    /** The action that drops the selected file's record; null for none. */
    public String deleteActionID() {
        return null;
    }

    /** The files (one map each) and, for an existing record, its key and menu id. */
    public Map<String, Object> preUploadObjHash(List<Map<String, Object>> filesMap) {
        Map<String, Object> objHash = new HashMap<>();
        objHash.put("eoFileArray", filesMap);
        // primaryKey goes in only for an existing record. A new record's hash holds just the files
        // and mid.
        if (isUpdate && headerId != null)
            objHash.put("primaryKey", headerId);
        if (mid != null)
            objHash.put("mid", mid);
        return objHash;
    }

    public Map<String, Object> postUploadObjHash(List<Map<String, Object>> filesMap) {
        // Has the same shape as the pre-upload hash, but it is built after the upload, so its file
        // maps carry fileId and objUrl.
        return preUploadObjHash(filesMap);
    }

    public Map<String, Object> preDeleteObjHash() {
        Map<String, Object> objHash = new HashMap<>();
        // selectedFile must be set before a delete. Its own primaryKey, not the header's, names
        // the record to drop.
        objHash.put("primaryKey", selectedFile.primaryKey);
        return objHash;
    }

    /** The type the server's answer to the pre-upload (false) or post-upload (true) action is read into. */
    public Type uploadResultEntity(boolean postUpload) {
        // The flag is ignored here, so both answers are read into entity.
        return entity;
    }

    public Type deleteResultEntity() {
        return entity;
    }
}
