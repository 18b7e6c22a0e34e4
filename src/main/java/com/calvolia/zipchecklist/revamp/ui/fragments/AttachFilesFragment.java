/*
 * Lists the files attached to a site task and lets the user add, download or delete them through
 * the cloud file handler. The rows shown are the files passed in as arguments, minus those deleted
 * here, plus those uploaded here, rebuilt by listObjects after each change. Uploads start from the
 * picker result and are recorded through onUploadFinishAttachment. Download and delete first put
 * the chosen file in selectedFile, then dispatch through performAction. Each change is also
 * mirrored into bneSiteTaskSetup's file and comment arrays, so the task setup passed in stays in
 * step with the list.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.handler.BNEFileHandler;
import com.calvolia.cloud.handler.BNEFileHandlerFactory;
import com.calvolia.cloud.handler.HWCloudService;
import com.calvolia.cloud.ui.AttachmentMainFragment;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.revamp.bean.BNEChkTaskFile;
import com.calvolia.zipchecklist.revamp.bean.BNEFileData;
import com.calvolia.zipchecklist.revamp.bean.BNEFiles;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * this class shows all the attached files.
 */
public class AttachFilesFragment extends AttachmentMainFragment {

    private LinearLayout footerLayout;
    private FNButton cancelButton, addAttachmentBttn;
    /**
     * The files passed in, left as received; deletions are tracked in deletedFileArray instead.
     */
    private ArrayList<EOFile> eoFileArray = new ArrayList<>();
    private Long headerPk;
    private String _mid;
    protected Type _entity;
    /**
     * Files uploaded while this fragment is open, shown after the original files.
     */
    private final ArrayList<EOFile> insertedFileArray = new ArrayList<>();

    /**
     * Files deleted here; listObjects hides any original file found in this list.
     */
    private final ArrayList<EOFile> deletedFileArray = new ArrayList<>();
    /**
     * Set just before performAction and read by downloadFile or deleteFile.
     */
    private EOFile selectedFile;
    public static final String ARG_EOFILEARRAY = "eoFileArray";
    public static final String ARG_HEADERPK = "headerPk";
    public static final String ARG_MID = "mid";
    public static final String ARG_BNESITETASKSETUP = "bneSiteTaskSetup";
    private BNESiteTaskSetup bneSiteTaskSetup;

    @Override
    protected int fragmentLayout() {
        return com.calvolia.zipchecklist.activities.R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        // eoFileArray is read only when its argument key is present; otherwise no file is listed.
        if (getArguments().containsKey(ARG_EOFILEARRAY))
            eoFileArray = getParcelableArrayList(ARG_EOFILEARRAY);
        // The header key and mid are handed to the upload handler in updateOnResult.
        headerPk = getArgsLong(ARG_HEADERPK);
        _mid = getArgsString(ARG_MID);
        bneSiteTaskSetup = (BNESiteTaskSetup) getParcelable(ARG_BNESITETASKSETUP);
    }

    @Override
    protected ArrayList<EOFile> eoFileArray() {
        // The base hook returns null here; rows come from listObjects instead.
        return null;
    }

    @Override
    protected void loadView() {
        loadAltaListView(R.layout.attachment_row, listObjects(), false, false);
        setListViewDivider(android.R.color.transparent, 8);
        footerLayout = (LinearLayout) findViewById(com.calvolia.zipchecklist.activities.R.id.footerLayout);
        cancelButton = (FNButton) findViewById(com.calvolia.zipchecklist.activities.R.id.cancelButton);
        addAttachmentBttn = (FNButton) findViewById(com.calvolia.zipchecklist.activities.R.id.submitButton);
    }

    @Override
    protected void setClickListeners() {
        addAttachmentBttn.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // Uploading is hidden when no setup was passed or pictures are required, so the upload
        // path always has a non-null setup.
        footerLayout.setVisibility(isEmpty(bneSiteTaskSetup) || bneSiteTaskSetup.isPictureReqd ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void dataToView() {
        addAttachmentBttn.setText(R.string.attach_files);
    }

    @Override
    public void createRow(View view, Object item) {
        EOFile eoFile = (EOFile) item;
        FNImageView fileTypeImage = view.findViewById(R.id.fileTypeImage);
        fileTypeImage.setVisibility(View.VISIBLE);
        FNTextView fileNameView = view.findViewById(R.id.fileNameView);
        FNTextView createdTimeView = view.findViewById(R.id.displayString1);
        View downloadBttn = view.findViewById(R.id.downloadBttnLayout);
        View deleteBttn = view.findViewById(R.id.deleteBttnLayout);
        // The row's download view is registered so changeDownloadView can update it after a
        // download.
        eoFile.setDownloadView(view.findViewById(R.id.downloadBttn));

        fileTypeImage.setImageResource(FNFileUtil.fileTypeImageResource(eoFile.mimeString()));
        fileNameView.setText(eoFile.fileName);
        // An empty creation date shows as blank text.
        createdTimeView.setText(isEmpty(eoFile.fnCreatedAt()) ? "" : eoFile.fnCreatedAt().toRowFormat());

        // The row's file travels on the button tag, and download or delete reads it back from the
        // view.
        downloadBttn.setTag(eoFile);

        downloadBttn.setOnClickListener((FNOnClickListener) this::download);
        if (eoFile.isDeleteEnable()) {
            // The delete button needs both a deletable file and a setup that does not require
            // pictures, as the attach footer does.
            deleteBttn.setVisibility(isEmpty(bneSiteTaskSetup) || bneSiteTaskSetup.isPictureReqd ? View.GONE : View.VISIBLE);
            deleteBttn.setTag(eoFile);
            deleteBttn.setOnClickListener((FNOnClickListener) this::delete);
        } else {
            deleteBttn.setVisibility(View.GONE);
        }
    }

    /**
     * For example, originals A, B and C with B deleted, plus an uploaded D, give A, C, D.
     */
    private ArrayList<EOFile> listObjects() {
        ArrayList<EOFile> eoFiles = new ArrayList<>();
        for (EOFile eoFile : eoFileArray) {
            if (deletedFileArray.contains(eoFile)) {
                continue;
            }
            eoFiles.add(eoFile);
        }
        eoFiles.addAll(insertedFileArray);
        return eoFiles;
    }

    private void delete(View view) {
        EOFile eofile = (EOFile) view.getTag();
        // Only a file stored with the current user's cloud adaptor can be deleted. Otherwise an
        // error names the file's storage type and, for non-owners, adds the contact-administrator
        // text.
        if (eofile.storageType.equals(currentUser().cloudAdaptor)) {
            proceedWithConfirmation(eofile);
        } else {
            showErrorIndicator(R.string.cloud_account_different, eofile.storageType, !currentUser().isOwner ? getString(R.string.contactYourAdministrator) : "");
        }
    }

    private void proceedWithConfirmation(EOFile eoFileTODelete) {
        new FNAlertDialog(FNAlertDialog.FNAlertDialogType.confirmation) {
            @Override
            public void onConfirmation() {
                // selectedFile is set only once the user confirms, so cancelling leaves it
                // unchanged.
                AttachFilesFragment.this.selectedFile = eoFileTODelete;
                AttachFilesFragment.this.performAction(512);
            }
        }.show(R.string.delete_file);
    }

    private void download(View view) {
        EOFile eofile = (EOFile) view.getTag();
        // The same storage-type check as delete applies before downloading.
        if (eofile.storageType.equals(currentUser().cloudAdaptor)) {
            selectedFile = eofile;
            performAction(511);
        } else {
            showErrorIndicator(R.string.cloud_account_different, eofile.storageType, !currentUser().isOwner ? FNStringUtil.getStringForID(R.string.contactYourAdministrator) : "");
        }
    }

    @Override
    public void execute(View view) {
        if (view.getId() == addAttachmentBttn.getId()) {
            // Without a cloud connection the picker is not opened; otherwise its result arrives in
            // updateOnResult.
            if (!currentUser().isCloudConnected()) {
                showErrorIndicator(R.string.cloud_conn_not_conf);
                return;
            }
            FNUtil.startImagePicker(getHostActivity(), false);
        }
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; whatever the picker returned is processed,
        // and an empty pick does nothing.
        FNFilePicker.getPickedFiles(getContext(), data, new FilePickerCallback() {
            @Override
            public void onSuccess(ArrayList<MediaFile> mediaFileArray) {
                if (isEmpty(mediaFileArray))
                    return;
                BNEFileHandler fileHandler = getFileHandler();
                if (isNonEmptyStr(attachmentMID())) {
                    fileHandler.mid = attachmentMID();
                }
                if (attachmentEntity() != null) {
                    fileHandler.entity = attachmentEntity();
                }
                // The header id, and update mode, are set only for a positive key.
                if (attachmentHeaderPk() != null && attachmentHeaderPk() > 0) {
                    fileHandler.headerId = attachmentHeaderPk();
                    fileHandler.isUpdate = true;
                }
                mediaFileArray.forEach(file -> {
                    // Each picked file is wrapped in an EOFile and queued on the handler.
                    fileHandler.addFile(new EOFile(file));
                });
                new HWCloudService<>(fileHandler, response -> {
                    onUploadFinishAttachment((BNEFileData) response.resultObject());
                }).start(FNEnum.UPLOAD);
            }

            @Override
            public void onError() {

            }
        }, true);

    }

    private void downloadFile() {
        // Uses a handler from the factory, so no task setup is attached to the download.
        final BNEFileHandler fileHandler = BNEFileHandlerFactory.fileHandler();
        selectedFile.isArchive = true;
        fileHandler.selectedFile = selectedFile;
        new HWCloudService<EOFile>(fileHandler) {
            @Override
            public void onDownloadComplete() {
                super.onDownloadComplete();
                // Reads the field when the download completes, marking that file's download view.
                AttachFilesFragment.this.selectedFile.changeDownloadView();
            }
        }.start(FNEnum.DOWNLOAD);

    }

    private void deleteFile() {
        // Unlike downloadFile, the handler here comes from getFileHandler and so carries the task
        // setup.
        final BNEFileHandler fileHandler = getFileHandler();
        selectedFile.isArchive = true;
        fileHandler.selectedFile = selectedFile;
        if (_entity != null) {
            fileHandler.entity = _entity;
        }
        new HWCloudService<BNEFileData>(fileHandler, response -> {
            // Flags the previous screen to reload because the attachments changed.
            willReloadBackScreen = true;
            //As the different list have to be updated differently
            //We have to remove in the both array to be in sync.
            insertedFileArray.remove(fileHandler.selectedFile);
            deletedFileArray.add(fileHandler.selectedFile);
            deleteFileObject(fileHandler.selectedFile);

            // A comment detail returned by the server is added to the setup's comment list.
            if (isNonEmpty(response.resultObject()))
                bneSiteTaskSetup.eoChkTaskCommentDetailArray.add((EOCommentDetail) response.resultObject());

            setListViewItems(listObjects());
        }).start(FNEnum.DELETE);
    }

    private void deleteFileObject(EOFile eofile) {
        // Finds the task file whose file has the same primary key and removes it from the setup,
        // stopping at the first match.
        Iterator<BNEChkTaskFile> iterator = bneSiteTaskSetup.eoChkTaskFileDetailArray.iterator();
        while (iterator.hasNext()) {
            BNEChkTaskFile chkTaskFile = iterator.next();
            if (chkTaskFile.eoFile.primaryKey == eofile.primaryKey) {
                iterator.remove();
                bneSiteTaskSetup.eoChkTaskFileDetailArray.remove(chkTaskFile);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the displayed rows on each return to the fragment.
        notifyListItemDateSetChanged();
    }

    /*
      Hands the current task setup to the file handler.
     */
    @Override
    protected BNEFileHandler getFileHandler() {
        // The base handler is cast to BNEFiles so the current task setup can be attached to it.
        BNEFiles bneFiles = (BNEFiles) super.getFileHandler();
        bneFiles.bneSiteTaskSetup = bneSiteTaskSetup;
        return bneFiles;

    }

    /**
     * Each returned task file's EOFile joins insertedFileArray, and the task file itself joins the
     * setup's file list.
     */
    private void updateFileArray(BNEFileData bneFileData) {
        if (isNonEmpty(bneFileData.chkTaskFileArray)) {
            bneFileData.chkTaskFileArray.forEach(chkTaskFile -> {
                insertedFileArray.add(chkTaskFile.eoFile);
                bneSiteTaskSetup.eoChkTaskFileDetailArray.add(chkTaskFile);

            });
        }

        if (isNonEmpty(bneFileData.eoChkTaskCommentDetail)) {
            bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(bneFileData.eoChkTaskCommentDetail);
        }


    }

    private void onUploadFinishAttachment(BNEFileData bneFileData) {
        // The reload flag is set even when the upload returns no data.
        willReloadBackScreen = true;
        if (isNonEmpty(bneFileData)) {
            updateFileArray(bneFileData);
            setListViewItems(listObjects());
        }
    }

    /**
     * 511 downloads and 512 deletes selectedFile; any other code is ignored.
     */
    public void performAction(int actionType) {
        switch (actionType) {
            case 511:
                downloadFile();
                break;
            case 512:
                deleteFile();
                break;
        }
    }

    @Override
    protected Long attachmentHeaderPk() {
        return headerPk;
    }

    @Override
    protected String attachmentMID() {
        return _mid;
    }

    @Override
    protected Type attachmentEntity() {
        return _entity;
    }

    /**
     * Base upload hooks are left empty; uploads here are recorded through onUploadFinishAttachment
     * instead.
     */
    @Override
    protected void onUploadFinish(ArrayList<EOFile> eoFileArray, ArrayList<EOCommentDetail> eoCommentDetailArray) {

    }

    @Override
    protected void onUploadFinishResult(FNHttpResponse response) {

    }
}
