/*
 * Shows a static layout in a fragment and keeps the inflated view in a field, so the framework
 * gets the same view object back each time it asks for one.
 */
package com.zallaTro.SuperGroundAttack.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallaTro.SuperGroundAttack.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SiteFragment extends Fragment {
	private View siteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// Inflates only on the first call, and later calls reuse the cached view.
		if(siteView==null)
			siteView=inflater.inflate(R.layout.site_fragment, container, false);
		return siteView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
}
