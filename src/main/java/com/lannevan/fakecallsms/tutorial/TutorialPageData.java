/*
 * Holds the text and optional image of one tutorial page; the two-argument constructor makes a
 * page with no image.
 */
package com.lannevan.fakecallsms.tutorial;

/**
 * Title, content and image of one tutorial page. resId is -1 for a page without an image.
 */
public class TutorialPageData {
	public String title;
	public String content;
	public int resId;

	public TutorialPageData(String title, String content, int resId) {
		this.title = title;
		this.content = content;
		this.resId = resId;
	}

	public TutorialPageData(String title, String content) {
		this(title, content, -1);
	}
}
