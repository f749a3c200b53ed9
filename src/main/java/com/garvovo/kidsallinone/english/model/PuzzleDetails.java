package com.garvovo.kidsallinone.english.model;

/**
 * One home banner: picture URL, target link and page title.
 */
public class PuzzleDetails {
    String banner;
    String link;
    String title;

    public String getBanner() {
        return banner;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
