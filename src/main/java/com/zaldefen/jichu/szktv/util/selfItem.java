/*
 * There are only getters, so this class never sets id or name.
 */
package com.zaldefen.jichu.szktv.util;

/**
 * One chip of the strip, as the web service lists it.
 */
public class selfItem {
	private Long id;
	private String name;
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
