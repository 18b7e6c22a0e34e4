package com.calvolia.zipchecklist.activities;

import com.android.foundation.factory.FNResponseUtilFactory;
import com.calvolia.cloud.handler.BNEFileHandlerFactory;
import com.calvolia.foundation.HWApplication;
import com.calvolia.zipchecklist.revamp.bean.BNEFiles;
import com.calvolia.zipchecklist.revamp.helper.ZCLResponseUtil;

/**
 * The checklist app: registers its parts where the framework looks them up (its server messages and file handler
 * here; its content provider in the manifest; its menu comes from the server at sign-in).
 */
public class ZCLApplication extends HWApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FNResponseUtilFactory.register(new ZCLResponseUtil());
        BNEFileHandlerFactory.register(BNEFiles::new);
    }
}
