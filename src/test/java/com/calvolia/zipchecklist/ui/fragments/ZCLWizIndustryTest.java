/*
 * Drives the industry set-up wizard through Robolectric after signing in as a user whose site has
 * no checklists. It presses the industry tiles and the wizard's Next and Back buttons, then checks
 * the toasts, the sub-industry grid, the checklists the store ends up holding for site 2 and the
 * page shown at the end. The helpers read tile labels, press Next and let the UI settle, and turn
 * seed checklist ids into names for comparison.
 */
package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNMainActivity;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.ui.fragment.HWWizardFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.revamp.ui.fragments.DashboardFragment;
import com.calvolia.zipchecklist.server.ZCLStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The set-up wizard that a manager of a site without checklists goes through after signing in.
 */
public class ZCLWizIndustryTest extends ZCLAppTest {

    /**
     * Reads a tile's label, which must be the second child of a ViewGroup tile and a TextView; any
     * other layout fails with a cast or null error.
     */
    private static String title(View tile) {
        return ((TextView) ((android.view.ViewGroup) tile).getChildAt(1)).getText().toString();
    }

    private void next(FNMainActivity main) {
        main.findViewById(R.id.wizardNextButton).performClick();
        // Settling after the click lets toasts, page changes and server calls finish before the
        // caller asserts.
        settle();
    }

    private List<String> siteChecklists() {
        List<String> names = new ArrayList<>();
        // Names come in the store's order, and the tests compare whole lists, so the order must
        // match the seeds as well as the content.
        for (ZCLStore.Checklist c : server.store().checklistsOf(2))
            names.add(c.name);
        return names;
    }

    private List<String> seedChecklists(long... ids) {
        List<String> names = new ArrayList<>();
        for (long id : ids)
            names.add(server.store().checklist(id).name);
        return names;
    }

    @Test
    public void newSitePicksIndustryAndSubIndustryAndGetsItsChecklists() {
        FNMainActivity main = signIn("nina@harbordeli.test", "Checklist#5");
        assertTrue(main.getPageFragment() instanceof HWWizardFragment);
        assertEquals("Restaurant", title(main.findViewById(R.id.industryView1)));
        assertEquals("Convenience Store", title(main.findViewById(R.id.industryView2)));
        // Only two industries are offered, so the row holding the third tile is hidden.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.industryView3).getParent()).getVisibility());

        next(main);
        // Pressing Next with nothing chosen shows a toast and keeps the industry page on screen.
        assertEquals(main.getString(R.string.wiz_choose_industry), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.industryView1).isShown());

        main.findViewById(R.id.industryView1).performClick();
        next(main);
        GridView grid = main.findViewById(R.id.gridView);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getCount());
        // This page is the last step, so Next reads Finish, and pressing it with no sub-industry
        // picked gives the sub-industry toast.
        assertEquals("Finish", ((TextView) main.findViewById(R.id.wizardNextButton)).getText().toString());
        next(main);
        assertEquals(main.getString(R.string.select_sub_industry), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.wizardBackButton).performClick();
        assertTrue(main.findViewById(R.id.industryView1).isShown());
        next(main);
        // The first tile is built through the adapter for position 0 rather than taken from the
        // grid's children, and then its selectimage view is clicked.
        View quickService = grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectimage);
        assertEquals("Quick Service", title(quickService));
        quickService.performClick();
        next(main);

        // Choosing Quick Service must copy seed checklists 1, 2 and 5 in that order, clear the
        // user's wizardPending flag and open the dashboard.
        assertEquals(seedChecklists(1, 2, 5), siteChecklists());
        assertFalse(FNApplicationHelper.application(HWApplication.class).currentUser().wizardPending);
        assertTrue(main.getPageFragment() instanceof DashboardFragment);
    }

    @Test
    public void industryWithOneSubIndustryFinishesOnTheFirstPage() {
        FNMainActivity main = signIn("nina@harbordeli.test", "Checklist#5");
        main.findViewById(R.id.industryView2).performClick();
        // An industry with a single sub-industry shows no grid, so one Next finishes the wizard
        // and copies seeds 2 and 3.
        next(main);
        assertEquals(seedChecklists(2, 3), siteChecklists());
        assertTrue(main.getPageFragment() instanceof DashboardFragment);
    }

    @Test
    public void siteSetUpOnTheWebGetsNoWizardAndItsScreensWait() {
        // Setting webBasedConfig on the store before sign-in skips the wizard, so the dashboard
        // opens with the pending-configuration toast.
        server.store().settings.webBasedConfig = true;
        FNMainActivity main = signIn("nina@harbordeli.test", "Checklist#5");
        assertTrue(main.getPageFragment() instanceof DashboardFragment);
        assertEquals(FNApplicationHelper.application().getString(com.android.foundation.R.string.web_config_pending), ShadowToast.getTextOfLatestToast());
    }
}
