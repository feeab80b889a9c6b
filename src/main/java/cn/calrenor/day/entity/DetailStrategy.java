/*
 * Holds one strategy article's id, author, title, content and date as plain strings, set one by
 * one through the setters. Nothing is parsed or checked here, so any value that is not set stays
 * null.
 */
package cn.calrenor.day.entity;

/**
 * One strategy article, filled from the article JSON by hand.
 */
public class DetailStrategy {

    private String id;
    private String author;
    private String article_title;
    private String article_content;
    /**
     * Kept as the text given, with no parsing or format check.
     */
    private String article_date;

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public void setArticle_date(String article_date) {
        this.article_date = article_date;
    }

    public String getAuthor() {
        return author;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_content() {
        return article_content;
    }

    public String getArticle_date() {
        return article_date;
    }
}
