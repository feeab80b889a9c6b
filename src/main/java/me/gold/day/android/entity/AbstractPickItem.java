/*
 * Picker option that holds one replaceable string. The class is concrete and has no no-argument
 * constructor, so every instance or subclass must pass that string in.
 */
package me.gold.day.android.entity;

/**
 * 
 * ClassName: AbstractPickItem Description: 滚动Picker选项对象
 *
 */
public class AbstractPickItem {

	private String showContent;

	public AbstractPickItem(String showContent) {
		super();
		this.showContent = showContent;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

}
