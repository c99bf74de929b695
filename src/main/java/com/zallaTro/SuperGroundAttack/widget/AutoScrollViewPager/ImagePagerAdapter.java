/*
 * Supplies pages for an endlessly turning image pager. A non-empty list is reported as
 * Integer.MAX_VALUE pages; each page is built as a new full-size ImageView and is removed when the
 * pager drops it.
 */
package com.zallaTro.SuperGroundAttack.widget.AutoScrollViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的图片页：第 position 页显示 imageIdList[position % size]。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> imageIdList;

	public ImagePagerAdapter(Context context, List<Integer> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
	}

	@Override
	public int getCount() {
		// An empty or null list gives no pages, so instantiateItem never divides by a zero size.
		return ListUtils.getSize(imageIdList) == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With four images, position 9 shows image 1.
		imageView.setImageResource(imageIdList.get(position % imageIdList.size()));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
