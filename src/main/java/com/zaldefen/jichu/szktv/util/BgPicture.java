/*
 * Holds picture bytes in bgpic, which has a getter but no setter.
 */
package com.zaldefen.jichu.szktv.util;

/**
 * A background, logo or menu background picture, as the web service sends it.
 */
public class BgPicture {
	private byte[] bgpic;
	public byte[] getBgpic() {
		return bgpic;
	}
}
