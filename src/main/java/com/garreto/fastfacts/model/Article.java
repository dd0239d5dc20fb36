package com.garreto.fastfacts.model;

import io.realm.ArticleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

//table creation w/RealmObject
// @Required annotation making it so that values MUST be entered (cannot be null)
public class Article extends RealmObject implements ArticleRealmProxyInterface {

    private int articleNumber;

    @Required
    private String title;

    @Required
    private String category;

    @Required
    private String background;

    @Required
    private String article_text;

    public Article() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //retrieving article number
    public int getArticleNumber() {
        // Getters and setters go through realmGet$/realmSet$ rather than the fields so a managed
        // proxy subclass can override them and reach the stored row.
        return realmGet$articleNumber();
    }
    //setting article number
    public void setArticleNumber(int articleNumber) {
        realmSet$articleNumber(articleNumber);
    }

    //retrieving title
    public String getTitle() {
        return realmGet$title();
    }
    //setting title with any string
    public void setTitle(String title) {
        realmSet$title(title);
    }

    //retrieving the category
    public String getCategory() {
        return realmGet$category();
    }
    //setting the category with any string
    public void setCategory(String category) {
        realmSet$category(category);
    }

    //retrieving the background
    public String getBackground() {
        return realmGet$background();
    }
    //setting the background with any string
    public void setBackground(String background) {
        realmSet$background(background);
    }

    //retrieving the article text
    public String getarticle_text() {
        return realmGet$article_text();
    }
    //setting the article text with any string
    public void setarticle_text(String article_text) {
        realmSet$article_text(article_text);
    }

    /**
     * These read and write the Java fields, which hold the data while the object is unmanaged; a
     * proxy overrides them.
     */
    @Override
    public int realmGet$articleNumber() {
        return articleNumber;
    }

    @Override
    public String realmGet$article_text() {
        return article_text;
    }

    @Override
    public String realmGet$background() {
        return background;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$articleNumber(int articleNumber) {
        this.articleNumber = articleNumber;
    }

    @Override
    public void realmSet$article_text(String article_text) {
        this.article_text = article_text;
    }

    @Override
    public void realmSet$background(String background) {
        this.background = background;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
