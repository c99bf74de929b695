/*
 * Read-only row of the topic list. Every value is a string, including sort and the praise and
 * reply counts, so callers parse them when they need numbers.
 */
package com.zallaTro.SuperGroundAttack.bean;

import java.io.Serializable;

/**
 * 论坛帖子列表的一行
 */
public class GetTopicListModel implements Serializable {
	private String id;// ID
	private String topicTitle;// 标题
	private String topicContent;// 内容（服务器返回 UTF-8 的 Base64）
	private String sort;// "0" 普通，其它为置顶
	private String createdByName;// 发帖人
	private String createdAt;// 发帖时间
	private String userThumPicUrl;// 发帖人头像
	private String topicPicUrl;// 帖子图片，多张以逗号分隔
	private String praisedCount;// 赞数
	private String replyCount;// 回复数
	public String getId() {
		return id;
	}
	public String getTopicTitle() {
		return topicTitle;
	}
	public String getTopicContent() {
		return topicContent;
	}
	/**
	 * The only setter, so content is the one field that can change after the row is built.
	 */
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public String getSort() {
		return sort;
	}
	public String getCreatedByName() {
		return createdByName;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public String getUserThumPicUrl() {
		return userThumPicUrl;
	}
	public String getTopicPicUrl() {
		return topicPicUrl;
	}
	public String getPraisedCount() {
		return praisedCount;
	}
	public String getReplyCount() {
		return replyCount;
	}

}
