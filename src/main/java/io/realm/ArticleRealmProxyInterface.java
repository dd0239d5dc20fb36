/*
 * Declares a getter and setter for each of the five article values, which Article implements and
 * routes its public accessors through.
 */
package io.realm;

public interface ArticleRealmProxyInterface {
    public int realmGet$articleNumber();
    public String realmGet$article_text();
    public String realmGet$background();
    public String realmGet$category();
    public String realmGet$title();
    /**
     * Article's setters store each value directly in its matching field.
     */
    public void realmSet$articleNumber(int value);
    public void realmSet$article_text(String value);
    public void realmSet$background(String value);
    public void realmSet$category(String value);
    public void realmSet$title(String value);
}
