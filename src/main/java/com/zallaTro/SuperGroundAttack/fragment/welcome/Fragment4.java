/*
 * Last welcome page. It inflates its layout and makes one text view start MainActivity, then runs
 * AnimationUtil's finish animation on the host activity.
 */
package com.zallaTro.SuperGroundAttack.fragment.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

public class Fragment4 extends Fragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 super.onCreateView(inflater, container, savedInstanceState);
		 View view=inflater.inflate(R.layout.fragment_4, container, false);
		 // A new view is inflated on every call, so the listener is attached to each fresh view.
		 view.findViewById(R.id.tvInNew).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4.this.startActivity(new Intent(getActivity(), MainActivity.class));
				AnimationUtil.finishActivityAnimation(getActivity());
			}
		});
		 return view;
	}
}
