/*
 * Application class for the checklist app. onCreate registers its response utility and file
 * handler after the base setup, and wizardPages supplies the two pages that HWWizardFragment shows
 * in order.
 */
package com.calvolia.zipchecklist.activities;

import com.android.foundation.factory.FNResponseUtilFactory;
import com.calvolia.cloud.handler.BNEFileHandlerFactory;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.ui.fragment.HWWizardPage;
import com.calvolia.zipchecklist.revamp.bean.BNEFiles;
import com.calvolia.zipchecklist.revamp.helper.ZCLResponseUtil;
import com.calvolia.zipchecklist.ui.fragments.ZCLWizIndustry;
import com.calvolia.zipchecklist.ui.fragments.ZCLWizSubIndustry;

import java.util.Arrays;
import java.util.List;

/**
 * The checklist app: registers its parts where the framework looks them up (its server messages and file handler
 * here; its content provider in the manifest; its menu comes from the server at sign-in) and its set-up wizard.
 */
public class ZCLApplication extends HWApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FNResponseUtilFactory.register(new ZCLResponseUtil());
        // Registers BNEFiles' constructor, so the factory holds a way to create handlers rather
        // than one instance.
        BNEFileHandlerFactory.register(BNEFiles::new);
    }

    /** A new site picks its industry, then its type of business, and gets that business's checklists. */
    @Override
    public List<HWWizardPage> wizardPages() {
        // List order is page order; ZCLWizSubIndustry is last, so Next on it finishes the wizard.
        return Arrays.asList(new ZCLWizIndustry(), new ZCLWizSubIndustry());
    }
}
