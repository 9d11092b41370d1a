/*
 * Renders one page of the onboarding guide: pageNum picks which of four images becomes visible. On
 * page 4, tapping the content opens MainActivity and finishes the hosting activity.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.xdfc.R;

public class GuideFragment extends BaseFragment {
	
	private View img1;
	private View img2;
	private View img3;
	private View img4;
	
	private int pageNum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_guide2, inflater, container);
	}
	
	/**
	 * Must be called before the view is created, since initUI reads pageNum during onCreateView;
	 * if it is not called, pageNum stays 0 and no image is made visible here.
	 */
	public void setParameter(int pageNum){
		this.pageNum=pageNum;
	}

	@Override
	public void initUI() {
		
		img1 = findViewById(R.id.img1);
		img2 = findViewById(R.id.img2);
		img3 = findViewById(R.id.img3);
		img4 = findViewById(R.id.img4);
		
		if (pageNum == 1) {
			img1.setVisibility(View.VISIBLE);
		} else if (pageNum == 2) {
			img2.setVisibility(View.VISIBLE);
		} else if(pageNum==3){
			img3.setVisibility(View.VISIBLE);
		}else if(pageNum==4){
			img4.setVisibility(View.VISIBLE);
			findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					// Finishing the host removes the guide, so pressing back from MainActivity
					// does not return to it.
					getActivity().finish();
				}
			});
		}
		
		
	}
	
}
