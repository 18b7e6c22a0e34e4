package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.foundation.R;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.fragment.FNTabHostFragment;
import com.calvolia.zipchecklist.ZCLAppTest;

import org.junit.Test;

public class OldMainPageTest extends ZCLAppTest {

    @Test
    public void redBookShowsTabs() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FNTabHostFragment host = openMenu(main, "MENU_RED_BOOK");
        assertTrue(host.currentTab() instanceof DashboardFragment);
        LinearLayout bar = main.findViewById(R.id.fnTabBar);
        assertEquals("Daily", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(1).performClick();
        settle();
        assertTrue(host.currentTab() instanceof DailyCategoryFragment);
    }
}
