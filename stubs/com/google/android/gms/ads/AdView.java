// Stand-in for the ads SDK's banner view, which no registry here serves: the layout holds it and
// loadAd keeps the request; no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	
	private AdRequest request;
	
	public AdView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	public void loadAd(AdRequest _request) {
		request = _request;
	}
}
