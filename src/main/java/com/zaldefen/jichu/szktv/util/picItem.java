/*
 * A plain holder that picDB fills from a row and writes back through the getters. The setter
 * stores the byte array itself, without copying it, so later changes to that array show here.
 */
package com.zaldefen.jichu.szktv.util;

/**
 * One cached picture: its name (the byte count as text), its bytes and its class (1 background,
 * 2 public, 3 logo, 4 menu background).
 */
public class picItem {
	private String picname;
	private byte[] picbyte;
	private int classId;
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public byte[] getPicbyte() {
		return picbyte;
	}
	public void setPicbyte(byte[] picbyte) {
		this.picbyte = picbyte;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
}
