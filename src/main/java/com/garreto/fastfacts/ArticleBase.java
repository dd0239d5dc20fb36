/*
 * Copies an Article's number, title, category, background and text into plain fields in the
 * constructor and exposes them through getters only, with no setters.
 */
package com.garreto.fastfacts;

import com.garreto.fastfacts.model.Article;

public class ArticleBase {
	private int articleNumber;
	private String title, category, background, article_text;
	
	public int getArticleNumber(){ return articleNumber; }
	public String getTitle(){ return title; }
	public String getCategory(){ return category; }
	public String getBackground(){ return background; }
	public String getarticle_text(){ return article_text; }

	/**
	 * A null argument throws NullPointerException at the first getter call.
	 */
	public ArticleBase(Article answer) {
		this.articleNumber = answer.getArticleNumber();
		this.title = answer.getTitle();
		this.category = answer.getCategory();
		this.background = answer.getBackground();
		this.article_text = answer.getarticle_text();
	}
	
}
