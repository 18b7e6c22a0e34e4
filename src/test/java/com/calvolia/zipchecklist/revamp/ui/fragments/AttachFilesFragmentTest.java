/*
 * Robolectric tests for a task's attachments screen, run through the real main activity against
 * the in-process server store. Each test signs in and reaches an AttachFilesFragment in one of two
 * ways: by tapping a task page's attachment tile, or by swapping a freshly built fragment into the
 * page in front with the arguments the task detail hands over. It then acts on rows the list
 * adapter builds and checks both the screen and the store. The fields main, task and checklistPK
 * are filled by the sign-in and openAttachments, and later steps read them. Picking files is
 * simulated by registering content-URI streams with the shadow content resolver and returning a
 * ClipData result to the activity.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.activities.FNMainActivity;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;
import com.calvolia.zipchecklist.revamp.ui.adapter.TaskDetailLoaderAdapter;
import com.calvolia.zipchecklist.server.ZCLStore;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Attachments of a task of Today's Checklists, opened the way the task screens open them: picking and uploading,
 * opening, deleting, and the cloud checks.
 */
public class AttachFilesFragmentTest extends ZCLAppTest {

    /**
     * Set by every test's sign-in; each helper reads the page in front from this activity.
     */
    private FNMainActivity main;
    /**
     * Set only by openAttachments, so tests must call it before reading task. After a file is
     * added to the store, it is replaced by a freshly loaded copy.
     */
    private BNESiteTaskSetup task;
    /**
     * Key of the first checklist row, kept so that tasksOf can reload the same checklist's tasks.
     */
    private long checklistPK;

    @Test
    public void picksTwoFilesThatAreUploadedAndListedAlsoAfterReopening() {
        main = signIn("maria@maincafe.test", "Checklist#1");
        HWFragment checklists = openMenu(main, "MENU_CHECKLIST");
        ListView list = checklists.getListView();
        // The adapter builds the first checklist row and the test clicks it; this must leave the
        // task pager in front for tapAttachmentTile.
        list.getAdapter().getView(0, null, list).performClick();
        settle();
        // Kept so the bytes the store received for the first picked file can be compared with
        // them.
        byte[] report = "quarterly report".getBytes(StandardCharsets.UTF_8);
        tapAttachmentTile();
        // Both files come back in one picker answer. Their order drives the later asserts: names
        // are listed report first, and stored.get(0) is compared with the report bytes.
        answerPicker(picked("report.pdf", report), picked("fridge.jpg", new byte[]{1, 2, 3}));
        // The result is handled asynchronously, so the test polls until the attachments fragment
        // is the page in front.
        waitFor(() -> main.getPageFragment() instanceof AttachFilesFragment);
        AttachFilesFragment page = (AttachFilesFragment) main.getPageFragment();
        assertEquals(List.of("report.pdf", "fridge.jpg"), names(page));
        // The store is queried by the headerPk argument the fragment was opened with, so the store
        // and the screen refer to the same task.
        List<ZCLStore.FileRec> stored = server.store().filesOf(page.getArgsLong("headerPk"));
        assertEquals(2, stored.size());
        assertArrayEquals(report, server.store().fileBytes.get(stored.get(0).fileId));

        // Going back and tapping the tile again builds a new attachments page, which must still
        // list both files in the same order.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
        tapAttachmentTile();
        assertEquals(List.of("report.pdf", "fridge.jpg"), names((AttachFilesFragment) main.getPageFragment()));
    }

    /** Taps the attachment tile on the first task's page of the checklist's pager. */
    private void tapAttachmentTile() {
        // The pager is looked up on the activity because it belongs to the task detail page, not
        // to the attachments page.
        ViewPager pager = main.findViewById(R.id.task_pager);
        ((TaskDetailLoaderAdapter) pager.getAdapter()).cachedFragmentAt(0).getView().findViewById(R.id.attachment_tile).performClick();
        settle();
    }

    @Test
    public void opensAnAttachedFileDownloadedBack() throws IOException {
        byte[] bytes = "Fridge at 3 C".getBytes(StandardCharsets.UTF_8);
        // The file is attached under the storage that rows can be opened from. The storage test
        // below uses a different one and expects a refusal.
        AttachFilesFragment page = openAttachments("maria@maincafe.test", "Checklist#1", "GOOGLE_DRIVE", bytes);
        View row = row(page, 0);
        row.findViewById(R.id.downloadBttnLayout).performClick();
        // A one-element array lets the polling lambda both test for the started intent and keep
        // it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The started intent carries the ACTION_VIEW intent under EXTRA_INTENT, the way a chooser
        // wraps its target.
        Intent view = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewed URI's path is resolved inside the cache directory, and the file found there
        // must hold exactly the attached bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(main.getCacheDir(), view.getData().getPath()).toPath()));
        // Once downloaded, the row's button label switches to the open text.
        assertEquals(main.getString(R.string.open), ((TextView) row.findViewById(R.id.downloadBttn)).getText().toString());
    }

    @Test
    public void deletesAFileAfterConfirming() {
        AttachFilesFragment page = openAttachments("maria@maincafe.test", "Checklist#1", "GOOGLE_DRIVE", new byte[]{7});
        // The file id is captured before deleting so the test can then check that the store's
        // bytes for it are gone.
        String fileId = server.store().filesOf(task.primaryKey).get(0).fileId;
        row(page, 0).findViewById(R.id.deleteBttnLayout).performClick();
        // The delete tap first shows a confirmation dialog carrying the delete_file message.
        assertEquals(main.getString(R.string.delete_file), dialogMessage());
        confirmDialog();
        // Deletion completes asynchronously, so the test polls until the rebuilt list has no rows.
        waitFor(() -> names(page).isEmpty());
        assertTrue(server.store().filesOf(task.primaryKey).isEmpty());
        assertNull(server.store().fileBytes.get(fileId));
    }

    @Test
    public void pickingWithoutCloudConnectionIsRefused() {
        // No storage is given, so no file is added and the empty attached array is never read.
        openAttachments("tom@maincafe.test", "Checklist#4", null);
        // The submit button of the attachments screen starts picking. Without a cloud connection
        // the screen must show a toast and must not start any activity.
        main.findViewById(com.calvolia.zipchecklist.activities.R.id.submitButton).performClick();
        assertEquals(main.getString(R.string.cloud_conn_not_conf), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFileOfAnotherStorageIsNotOpenedNorDeleted() {
        AttachFilesFragment page = openAttachments("maria@maincafe.test", "Checklist#1", "DROPBOX", new byte[]{7});
        // The expected text is built from the row's storage name, with an empty second format
        // argument.
        String message = main.getString(R.string.cloud_account_different, "DROPBOX", "");
        row(page, 0).findViewById(R.id.downloadBttnLayout).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Resetting means the next assert proves the delete tap raised its own toast, not that it
        // read the one left by the download tap.
        ShadowToast.reset();
        row(page, 0).findViewById(R.id.deleteBttnLayout).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // No confirmation dialog appears either, so nothing can be confirmed.
        assertNull(dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensWithoutFilesOrTaskSetupGiven() {
        // A normal first open provides task and a page in front whose updateFragment can swap in
        // the next pages.
        openAttachments("maria@maincafe.test", "Checklist#1", "GOOGLE_DRIVE", new byte[]{7});
        // Only headerPk is given, with no file array and no task setup, so the list must be empty.
        Bundle args = new Bundle();
        args.putLong("headerPk", task.primaryKey);
        AttachFilesFragment page = new AttachFilesFragment();
        ((HWFragment) main.getPageFragment()).updateFragment(page, args);
        settle();
        assertTrue(names(page).isEmpty());

        // The same Bundle is reused, so this second page gets headerPk plus the file array but
        // still no task setup. With no setup, the row's delete button is hidden.
        args.putParcelableArrayList("eoFileArray", task.eoFileArray());
        page = new AttachFilesFragment();
        ((HWFragment) main.getPageFragment()).updateFragment(page, args);
        settle();
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.deleteBttnLayout).getVisibility());
    }

    /**
     * Signs in, opens Today's Checklists and the attachments of the first task of its first checklist that needs no
     * picture, optionally with a file already attached in the given storage.
     */
    private AttachFilesFragment openAttachments(String email, String password, String storage, byte[]... attached) {
        main = signIn(email, password);
        HWFragment checklists = openMenu(main, "MENU_CHECKLIST");
        ListView list = checklists.getListView();
        // Item 0 of the adapter is the first checklist, as an EOSiteCategory entity.
        checklistPK = ((EOSiteCategory) list.getAdapter().getItem(0)).primaryKey;
        // The first task with no picture requirement is taken. The loop assumes one exists; on a
        // first call, task would otherwise stay null.
        for (BNESiteTaskSetup setup : tasksOf(checklistPK)) {
            if (!setup.isPictureReqd) {
                task = setup;
                break;
            }
        }
        if (storage != null) {
            // Only attached[0] is stored; any further byte arrays are ignored.
            server.store().addFile(task.primaryKey, 101, "fridge.txt", attached[0], storage);
            // The task read before the file was added does not list it, so it is reloaded by key
            // to carry the new file in eoFileArray.
            task = find(tasksOf(checklistPK), task.primaryKey);
        }
        return open();
    }

    /** Opens the task's attachments as TaskDetailFragment does. */
    private AttachFilesFragment open() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("eoFileArray", task.eoFileArray());
        args.putLong("headerPk", task.primaryKey);
        args.putParcelable("bneSiteTaskSetup", task);
        AttachFilesFragment page = new AttachFilesFragment();
        // _entity is set before the fragment is shown.
        page._entity = BNESiteTaskSetup.class;
        ((HWFragment) main.getPageFragment()).updateFragment(page, args);
        settle();
        return page;
    }

    /** The tasks of the checklist, read as the task summary reads them. */
    private ArrayList<BNESiteTaskSetup> tasksOf(long checklistPK) {
        String action = "HWZipChecklistBean_getTasksForChecklist";
        FNHttpRequest request = FNHttpUtil.initPostRequest(action, new FNView("PAGE_LOAD", "PAGE_LOAD"), FNApplicationHelper.application().actionURLs(action));
        request.addToObjectHash("eoChecklistHdrPK", checklistPK);
        // The result key path picks the task array out of the response's data object.
        request.setResultKey("data~bneSiteTaskSetupArray");
        // The TypeToken gives Gson the generic list type that the class literal alone would lose.
        request.setResultEntityType(new TypeToken<ArrayList<BNESiteTaskSetup>>() {
        }.getType());
        // The callback runs apart from this method, so the AtomicReference carries its result out,
        // and waitFor polls until it is set.
        AtomicReference<ArrayList<BNESiteTaskSetup>> tasks = new AtomicReference<>();
        FNHttpUtil.doRequest((req, response) -> tasks.set(response.resultObject()), request);
        waitFor(() -> tasks.get() != null);
        return tasks.get();
    }

    private static BNESiteTaskSetup find(List<BNESiteTaskSetup> setups, long primaryKey) {
        // orElseThrow fails the test with NoSuchElementException if the reloaded tasks no longer
        // hold that key.
        return setups.stream().filter(s -> s.primaryKey == primaryKey).findFirst().orElseThrow();
    }

    private static Uri picked(String name, byte[] bytes) {
        // The file name becomes the URI's last path segment; the first test expects these same
        // names on the rows.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        // Registering the stream makes the app's content resolver read exactly these bytes when it
        // opens the URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Answers the picker the app opened with the files, as the system does: ClipData of content URIs. */
    private void answerPicker(Uri... uris) {
        // This takes the intent the app started for a result, so the app must already have opened
        // its picker.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The first URI creates the ClipData with no label, so at least one URI must be passed;
        // the rest are added as further items.
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++)
            clip.addItem(new ClipData.Item(uris[i]));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers RESULT_OK with the ClipData to the activity, as though the system picker had
        // returned.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private static View row(AttachFilesFragment page, int position) {
        ListView list = page.getListView();
        // A fresh row is built with a null convert view, so its views carry the listeners and
        // texts the adapter sets for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(AttachFilesFragment page) {
        List<String> names = new ArrayList<>();
        // The count comes from the adapter, so rows that are not laid out are read too.
        for (int i = 0; i < page.getListView().getAdapter().getCount(); i++)
            names.add(((TextView) row(page, i).findViewById(R.id.fileNameView)).getText().toString());
        return names;
    }
}
