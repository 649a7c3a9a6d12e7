/*
 * Serializable record of one review: buyer name, evaluation time, comment text and evaluation, all
 * strings with getters only.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class CommentModel implements Serializable {

	private String buyer_name;
	private String evaluation_time;
	private String comment;
	private String evaluation;

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getEvaluation_time() {
		return evaluation_time;
	}

	public String getComment() {
		return comment;
	}

	public String getEvaluation() {
		return evaluation;
	}
}
