/*
 * List adapter that shows campus-agent entries with an image, name, feature text and price. Row
 * views are reused through a ViewHolder stored as the view's tag, so findViewById runs only when a
 * row is inflated. Each getView call binds the agent at that position into the holder. Images are
 * loaded through one AbImageLoader created with the adapter.
 */
package com.zallaTro.SuperGroundAttack.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.bean.CampusAgentModel;

import java.util.List;

/**
 * 校园代理
 */
public class CampusAgentAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so changes to the caller's list appear after
	 * notifyDataSetChanged. getCount treats null as zero rows.
	 */
	private List<CampusAgentModel> agents;
	private LayoutInflater inflater;
	private AbImageLoader imageLoader = null;

	public CampusAgentAdapter(Context context, List<CampusAgentModel> agents) {
		this.agents = agents;
		inflater = LayoutInflater.from(context);
		
		imageLoader = new AbImageLoader(context);
	}

	@Override
	public int getCount() {
		return agents == null ? 0 : agents.size();
	}

	@Override
	public Object getItem(int position) {
		return agents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a new holder. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_campusagent, null);
			
			holder.agentImg = (ImageView) convertView.findViewById(R.id.agentImg);
			holder.agentTitle = (TextView) convertView.findViewById(R.id.agentTitle);
			holder.agentSpecial = (TextView) convertView.findViewById(R.id.agentSpecial);
			holder.agentPrice = (TextView) convertView.findViewById(R.id.agentPrice);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CampusAgentModel agent = agents.get(position);
		// All three text fields are set on every call, so values left from a recycled row are
		// overwritten. The price gets a ￥ prefix, so 99 shows as ￥99.
		holder.agentTitle.setText(agent.getAg_name());
		holder.agentSpecial.setText("产品特色:"+agent.getAg_special());
		holder.agentPrice.setText("￥"+agent.getAg_price());
		
		System.out.println("======图片路径===="+agent.getAg_imgs());
		// An image is requested only when the agent has a path. Otherwise a recycled agentImg is
		// cleared, and a download still pending for it is dropped.
		if(!TextUtils.isEmpty(agent.getAg_imgs())){
			imageLoader.display(holder.agentImg, agent.getAg_imgs());
		}else{
			imageLoader.display(holder.agentImg, null);
			holder.agentImg.setImageDrawable(null);
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView agentImg;
		private TextView agentTitle;
		private TextView agentSpecial;
		private TextView agentPrice;

	}
}
