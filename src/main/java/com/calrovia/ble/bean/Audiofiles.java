/*
 * Holds one audio file's tag data: the path, stored in the filePath field inherited from
 * MediaFiles, plus title, album and artist. The constructor sets all four, and the setters can
 * change the last three afterwards.
 */
package com.calrovia.ble.bean;

public class Audiofiles extends MediaFiles{
	private String title;
	private String album;
	private String artist;
	
	public Audiofiles(String filePath,String title,String album,String artist){
		this.filePath=filePath;
		this.title=title;
		this.album=album;
		this.artist=artist;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}

	@Override
	public String toString() {
		// The printed label reads "Audiofile" without the final s, so log searches should look for
		// that text.
		return "Audiofile [filePath=" + filePath + ", title=" + title + ", album=" + album + ", artist=" + artist
				+ "]";
	}
}
