/*
 * Forum list adapter that shows pinned topics above regular topics in one list. Positions cover
 * topLists first and then continue into topicLists. getItem, getItemViewType and getView all use
 * the same offset rule. Two view types let the list recycle a pinned row (title only) separately
 * from a topic row (avatar, author, time, title, content, counts and an optional picture). Each
 * row type keeps its own holder in the view's tag.
 */
package com.zallaTro.SuperGroundAttack.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.image.AbImageLoader;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.bean.GetTopicListModel;

import java.util.List;

/**
 * 帖子
 */
@SuppressLint("InflateParams")
public class GroundAttackForumMainAdapter extends BaseAdapter {

	private List<GetTopicListModel> topicLists;
	/**
	 * Pinned topics are always placed before topicLists, and their count is the offset for every
	 * topic position.
	 */
	private List<GetTopicListModel> topLists;
	private LayoutInflater inflater;
	private AbImageLoader imageLoader = null;
	private final int TYPE_TOP = 0;
	private final int TYPE_TOPIC = 1;
	private Context context;

	public GroundAttackForumMainAdapter(Context context, List<GetTopicListModel> topicLists, List<GetTopicListModel> topLists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.topicLists = topicLists;
		this.topLists = topLists;
		
		imageLoader = new AbImageLoader(context);
	}

	@Override
	public int getCount() {
		// For example, 2 pinned topics and 5 topics give 7 rows.
		return topicLists == null && topLists == null ? 0 : topicLists.size()+topLists.size();
	}

	@Override
	public Object getItem(int position) {
		// With 2 pinned topics, position 1 returns topLists.get(1) and position 3 returns
		// topicLists.get(1).
		return position < topLists.size() ? topLists.get(position) : topicLists.get(position - topLists.size());
	}

	public int getViewTypeCount() {
		// This must match the number of distinct values getItemViewType returns, TYPE_TOP and
		// TYPE_TOPIC, so that the list keeps a separate recycle pool for each type.
		return 2;
	}

	public int getItemViewType(int position) {
		return position < topLists.size()? TYPE_TOP : TYPE_TOPIC;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		TopViewHolder topHolder = null;
		// Because there are two view types, a recycled convertView was built for the same type, so
		// its tag can be cast to that type's holder. Only one of holder and topHolder is set in
		// each call.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_TOP:
				topHolder = new TopViewHolder();
				convertView = inflater.inflate(R.layout.adapter_groundattackforummain_top, null);
				topHolder.forumTopTitle = (TextView) convertView.findViewById(R.id.forumTopTitle);
				convertView.setTag(topHolder);
				break;
			case TYPE_TOPIC:
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_groundattackforummain, null);
				
				holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
				holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tvPostTime);
				holder.tvPostTitle = (TextView) convertView.findViewById(R.id.tvPostTitle);
				holder.tvPostContent = (TextView) convertView.findViewById(R.id.tvPostContent);
				holder.tvForumPraiseCount = (TextView) convertView.findViewById(R.id.tvForumPraiseCount);
				holder.tvForumReview = (TextView) convertView.findViewById(R.id.tvForumReview);
				holder.postImg = (ImageView) convertView.findViewById(R.id.postImg);
				convertView.setTag(holder);
				break;
			}

		} else {
			switch (type) {
			case TYPE_TOP:
				topHolder = (TopViewHolder) convertView.getTag();
				break;
			case TYPE_TOPIC:
				holder = (ViewHolder) convertView.getTag();
				break;
			}

		}

		switch (type) {
	        case TYPE_TOP:
	        	GetTopicListModel topItem = topLists.get(position);
				topHolder.forumTopTitle.setText(topItem.getTopicTitle());
		        break;
	        case TYPE_TOPIC:
				// Topic rows come after the pinned rows, so the index is shifted by
				// topLists.size(). With 2 pinned topics, position 4 reads topicLists.get(2).
				GetTopicListModel topic = topicLists.get(position - topLists.size());
				
				imageLoader.display(holder.userHead, topic.getUserThumPicUrl());
				holder.tvNickname.setText(topic.getCreatedByName());
				holder.tvPostTime.setText(topic.getCreatedAt());
				holder.tvPostTitle.setText(topic.getTopicTitle());
				holder.tvPostContent.setText(topic.getTopicContent());
		        holder.tvForumPraiseCount.setText(topic.getPraisedCount());
		        holder.tvForumReview.setText(topic.getReplyCount());
		        
		        // Rows without a picture URL hide postImg with GONE so it takes no space. The else
		        // branch must set VISIBLE again, because a recycled row may have been hidden.
		        if(TextUtils.isEmpty(topic.getTopicPicUrl())){
		        	holder.postImg.setVisibility(View.GONE);
		        }else{
		        	holder.postImg.setVisibility(View.VISIBLE);

		        	LinearLayout.LayoutParams postLayout = (LinearLayout.LayoutParams) holder.postImg.getLayoutParams();
		        	// The picture is a square whose sides are each half of AbAppConfig.UI_WIDTH.
		        	postLayout.width = AbAppConfig.UI_WIDTH / 2;
		        	postLayout.height = AbAppConfig.UI_WIDTH / 2;
					holder.postImg.setLayoutParams(postLayout);
		        	// Only the first of the comma-separated URLs is shown, so "a.jpg,b.jpg"
		        	// displays a.jpg.
		        	String[] topicUrls = topic.getTopicPicUrl().split(",");
		        	imageLoader.display(holder.postImg, topicUrls[0]);
		        }
		        break;
		}
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView userHead;
		private TextView tvNickname;
		private TextView tvPostTime;
		private TextView tvPostTitle;
		private TextView tvPostContent;
		private ImageView postImg;
		private TextView tvForumPraiseCount;
		private TextView tvForumReview;
	}
	
	static class TopViewHolder {
		private TextView forumTopTitle;
	}
}
