package com.store.galaxygamehub.model;

/**
 * A news article. NewsContent holds the paragraphs; newsLikeModel is the reader's own like, if any.
 */
public class NewsModel {

    public int NewsID;
    public String NewsTitle;
    public String PublishDate;
    public String Source;
    public int Featured;
    public String NewsPicture;
    public String[] NewsContent;
    public String NewsContent2;
    public NewstaggerModel[] newstagger;
    public NewsLikeModel newsLikeModel;
    public String DisqusID;
}
