/*
 * Picks and caches an icon for a sub-industry by turning its description into a drawable resource
 * name, falling back to the "others" icon when that name has no resource.
 */
package com.calvolia.zipchecklist.entity;

import android.graphics.drawable.Drawable;

import com.android.foundation.resource.FNResources;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.HWEntityObject;

import java.util.Locale;

public class EOSubIndustry extends HWEntityObject {
	private transient Drawable imageDrawable;
	public String description;
	public double displayOrder;

	public Drawable imageDrawable() {
		if (imageDrawable == null) {
			// "Fast Food" becomes "ff_eosubindustry" and "Bakery" becomes "bakery_eosubindustry";
			// a reference below 1 counts as missing.
			int drawableRef = FNResources.drawable.get(resolveDescription() + "_eosubindustry");
			drawableRef = drawableRef < 1 ? FNResources.drawable.get("others_eosubindustry")
					: drawableRef;
			imageDrawable = FNUIUtil.getDrawable(drawableRef);
		}
		return imageDrawable;
	}

	// single word: the word itself; several words: their lowercase initials
	private String resolveDescription() {
		String imageID;
		// Trimming first and splitting on runs of spaces keeps "Fast  Food" at two words, with no
		// empty parts.
		String[] descriptionArray = description.trim().split(" +");
		if (descriptionArray.length == 1) {
			imageID = descriptionArray[0].toLowerCase(Locale.US);
		} else {
			imageID = "";
			for (String string : descriptionArray) {
				imageID = imageID + string.substring(0, 1).toLowerCase(Locale.US);
			}
		}
		return imageID;
	}

}
