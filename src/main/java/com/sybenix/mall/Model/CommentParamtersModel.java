package com.sybenix.mall.Model;

public class CommentParamtersModel {

	// sent as JSON by field name: {"commentText", "commentType" (1 good, 2 so-so, 3 bad), "recId"}
	private String commentText;
	private String commentType;
	private String recId;

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}
}
