/*
 * Chains each operation through callbacks instead of blocking: storage work runs on a background
 * thread, then the server action runs on the main thread. Storage calls use HttpURLConnection with
 * the stored session header, while server actions go through FNHttpUtil with the handler's action
 * ids and hashes. The handler is shared state: uploadFiles writes fileId, objUrl, storage and size
 * into its files, and the post-upload hash then reads them.
 */
package com.calvolia.cloud.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.executor.ExecutorPriority;
import com.android.foundation.executor.FNBgRunnable;
import com.android.foundation.executor.FNExecutorProvider;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.foundation.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Runs a file handler's upload, download or delete against the user's cloud storage (the README's protocol: the bytes
 * under {server}/file/...) and the server: an upload sends the pre-upload action, the bytes of each file, then the
 * post-upload action recording them; a delete drops the bytes, then the record; a download fetches the bytes of the
 * selected file to the device and opens them. The callback hears the server's answer to the last action
 * (T: the type of that answer). Storage failures show as an error message.
 */
public class HWCloudService<T> {

    private final BNEFileHandler fileHandler;
    /**
     * May be null when the one-argument constructor is used. The final answer is then dropped.
     */
    private final CloudServiceCallback callback;

    public HWCloudService(BNEFileHandler fileHandler) {
        this(fileHandler, null);
    }

    public HWCloudService(BNEFileHandler fileHandler, CloudServiceCallback callback) {
        this.fileHandler = fileHandler;
        this.callback = callback;
    }

    public void start(FNEnum action) {
        switch (action) {
            case UPLOAD:
                // The hash is a Supplier, evaluated only when the post-upload action is sent,
                // which is after uploadFiles has stored each file's ids.
                Runnable upload = () -> inBackground(this::uploadFiles, () -> record(fileHandler.postUploadActionID(),
                        () -> fileHandler.postUploadObjHash(fileMaps()), fileHandler.uploadResultEntity(true), callback));
                // Without a pre-upload action the bytes go at once. Otherwise they go only after
                // that action's answer arrives, and that answer is not passed to the callback.
                if (fileHandler.preUploadActionID() == null)
                    upload.run();
                else
                    record(fileHandler.preUploadActionID(), () -> fileHandler.preUploadObjHash(fileMaps()),
                            fileHandler.uploadResultEntity(false), response -> upload.run());
                break;
            case DOWNLOAD:
                inBackground(this::downloadFile, this::onDownloadComplete);
                break;
            case DELETE:
                // The stored bytes are dropped first. If that fails, the error shows and the
                // delete action is never sent.
                inBackground(this::deleteFile, () -> record(fileHandler.deleteActionID(), fileHandler::preDeleteObjHash,
                        fileHandler.deleteResultEntity(), callback));
                break;
        }
    }

    /** Opens the downloaded copy of the selected file in an app of the device that shows its type. */
    public void onDownloadComplete() {
        EOFile file = fileHandler.selectedFile;
        FNApplication application = FNApplicationHelper.application();
        // The authority {package}.files must match a FileProvider the app declares, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(application, application.getPackageName() + ".files", file.localFile());
        // The read grant lets the chosen viewer open a file that lives in the app's private cache.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, file.mimeString()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            application.getActivity().startActivity(Intent.createChooser(view, file.fileName));
        } catch (ActivityNotFoundException e) {
            FNUIUtil.showErrorIndicator(R.string.attach_no_app_to_open);
        }
    }

    /**
     * Like Runnable but allowed to throw IOException, which inBackground turns into the error
     * message.
     */
    private interface StorageWork {
        void run() throws IOException;
    }

    /** Sends the action with the handler's hash and hands its answer on; without an action nothing is recorded. */
    private void record(String actionId, Supplier<Map<String, Object>> objHash, Type resultType, CloudServiceCallback next) {
        // In this case next is never called. For example, a new record with the default handler
        // uploads its bytes, but the screen hears no answer.
        if (actionId == null)
            return;
        FNHttpRequest request = FNHttpUtil.initPostRequest(actionId, null, FNApplicationHelper.application().actionURLs(actionId));
        request.setRequest(new HashMap<>(objHash.get()));
        // Added to every action of an existing record, delete included, alongside any primaryKey
        // in the body.
        if (fileHandler.isUpdate && fileHandler.headerId != null)
            request.addToQueryParamHash("headerID", fileHandler.headerId);
        request.setResultEntityType(resultType);
        FNHttpUtil.doRequest((req, response) -> {
            if (next != null)
                next.onComplete(response);
        }, request);
    }

    /** One map per file to upload: its name, type, size, storage and, once uploaded, fileId and objUrl. */
    private List<Map<String, Object>> fileMaps() {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (EOFile file : fileHandler.files()) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileName", file.fileName);
            map.put("mimeType", file.mimeString());
            map.put("size", file.size);
            map.put("storageType", file.storageType);
            // Only uploaded files carry fileId and objUrl, so pre-upload maps lack them and
            // post-upload maps include them.
            if (file.fileId != null) {
                map.put("fileId", file.fileId);
                map.put("objUrl", file.objUrl);
            }
            maps.add(map);
        }
        return maps;
    }

    private void uploadFiles() throws IOException {
        // Files go one after another, and each is read fully into memory. An IOException stops the
        // loop: earlier files keep their ids and no post-upload action is sent.
        for (EOFile file : fileHandler.files()) {
            byte[] bytes;
            try (InputStream in = FNApplicationHelper.application().getContentResolver().openInputStream(file.localUri)) {
                bytes = readAll(in);
            }
            // The answer's data object holds fileId, objUrl, storage and size. The storage and
            // size values overwrite the ones taken from the picker.
            JsonObject data = JsonParser.parseString(new String(call("POST", "upload?name=" + encode(file.fileName)
                    + "&storage=" + encode(file.storageType), bytes), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            file.fileId = data.get("fileId").getAsString();
            file.objUrl = data.get("objUrl").getAsString();
            file.storageType = data.get("storage").getAsString();
            file.size = data.get("size").getAsLong();
        }
    }

    private void downloadFile() throws IOException {
        EOFile file = fileHandler.selectedFile;
        byte[] bytes = call("GET", file.fileId, null);
        File local = file.localFile();
        // Creates the attachments folder on the first download. An existing copy is overwritten.
        local.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(bytes);
        }
    }

    private void deleteFile() throws IOException {
        call("POST", "delete?fileId=" + encode(fileHandler.selectedFile.fileId), null);
    }

    /** Runs the storage work on a background thread, then the next step on the main thread. */
    private void inBackground(StorageWork work, Runnable then) {
        FNExecutorProvider.instance().execute(new FNBgRunnable(ExecutorPriority.HIGH, 0, false) {
            @Override
            protected void execute() {
                String error = null;
                try {
                    work.run();
                } catch (IOException e) {
                    // An IOException without a message falls back to the generic request-failed
                    // text.
                    error = e.getMessage() != null ? e.getMessage() : FNApplicationHelper.application().getString(R.string.fn_request_failed);
                }
                // Copied into an effectively final local so the main-thread lambda can capture it.
                String message = error;
                // Both the next step and the error indicator touch the UI, so they run on the main
                // thread.
                FNExecutorProvider.instance().executeMainThreadTask(() -> {
                    if (message == null)
                        then.run();
                    else
                        FNUIUtil.showErrorIndicator(message);
                });
            }
        });
    }

    /** A call to the storage at {server}/file/{path} with the session; the answer's bytes, or its message as error. */
    private static byte[] call(String method, String path, byte[] body) throws IOException {
        FNApplication application = FNApplicationHelper.application();
        // Paths are relative to {server}/file/. For example, a delete calls
        // {server}/file/delete?fileId=42 and a download calls {server}/file/42.
        HttpURLConnection connection = (HttpURLConnection) new URL(application.serverUrl() + "/file/" + path).openConnection();
        try {
            connection.setRequestMethod(method);
            String session = application.appDataForKey(FNHttpRequest.SESSION_ID);
            if (session != null)
                connection.setRequestProperty("X-Session", session);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request. Only 200 counts as success, so any other status,
            // even another 2xx, becomes an IOException.
            int status = connection.getResponseCode();
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can be null, for example when no body was sent. The resulting empty
            // answer leads to the generic message.
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException(errorMessage(answer));
            return answer;
        } finally {
            // Runs on both the return and the throw, releasing the connection.
            connection.disconnect();
        }
    }

    /** The message of the storage's error answer {"errorCode", "message"}. */
    private static String errorMessage(byte[] answer) {
        try {
            // A parse failure, a non-object answer or a missing message field (where get returns
            // null) all end in the catch as a RuntimeException.
            return JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject().get("message").getAsString();
        } catch (RuntimeException e) {
            return FNApplicationHelper.application().getString(R.string.fn_request_failed);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop. The stream is not closed
        // here; the caller owns it.
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static String encode(String text) throws IOException {
        // Form-encodes in UTF-8, so "my file.pdf" becomes my+file.pdf. The throws clause covers
        // this overload's checked UnsupportedEncodingException.
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8.name());
    }
}
