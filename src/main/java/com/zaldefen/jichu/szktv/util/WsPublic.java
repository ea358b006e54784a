/*
 * The bytes sit in publicpic, alongside publicid and publicname. There are only getters, so
 * nothing in this class sets the fields.
 */
package com.zaldefen.jichu.szktv.util;

/**
 * A public picture, as the web service sends it; the name lists leave out the bytes.
 */
public class WsPublic {
	private Long publicid;
	private String publicname;
	private byte[] publicpic;
	public Long getPublicid() {
		return publicid;
	}
	public String getPublicname() {
		return publicname;
	}
	public byte[] getPublicpic() {
		return publicpic;
	}
}
