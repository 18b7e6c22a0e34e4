/*
 * Supplies the provider name used by the inherited content provider base class.
 */
package com.calvolia.zipchecklist.helper;

import com.calvolia.foundation.provider.HWContentProvider;

public class ZCLContentProvider extends HWContentProvider {
	@Override
	protected String providerName() {
		return "com.calvolia.zipchecklist.activities";
	}
}
