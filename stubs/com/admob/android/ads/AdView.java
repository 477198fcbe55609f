/*
 * Stand-in for the ad SDK's banner, which is not served and not rebuilt: a plain View that the
 * layout inflates, so MainActivity can find it and show it. It loads and shows no ads.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
