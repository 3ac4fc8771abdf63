/*
 * Serializable value holder for one audio entry: its id, title and URL plus the sure id, ayet id
 * and page number it belongs to. Getters and setters expose each field unchanged. createFromURL is
 * a static factory that passes its arguments to the constructor in the same order.
 */
package com.quanezo.adapters;

import java.io.Serializable;

public class AudioList implements Serializable {
    private int audioId;
    private String audioTitle;
    private String audioUrl;
    private int audioSureId;
    private int audioAyetId;
    private int audioPageNo;

    /**
     * Argument order matters: the sure id comes first, then the ayet id, then the page number. All
     * three are plain ints and none is checked.
     */
    public AudioList(int audioId, String audioTitle, String audioUrl, int audioSureId, int audioAyetId, int audioPageNo) {
        this.audioId = audioId;
        this.audioTitle = audioTitle;
        this.audioUrl = audioUrl;
        this.audioSureId = audioSureId;
        this.audioAyetId = audioAyetId;
        this.audioPageNo = audioPageNo;
    }

    public int getAudioId() { return audioId; }

    public void setAudioId(int audioId) { this.audioId = audioId; }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioSureId() {
        return audioSureId;
    }

    public void setAudioSureId(int audioSureId) {
        this.audioSureId = audioSureId;
    }

    public int getAudioAyetId() {
        return audioAyetId;
    }

    public void setAudioAyetId(int audioAyetId) {
        this.audioAyetId = audioAyetId;
    }

    public int getAudioPageNo() {
        return audioPageNo;
    }

    public void setAudioPageNo(int audioPageNo) {
        this.audioPageNo = audioPageNo;
    }

    /**
     * Passes all six arguments unchanged to the constructor. url is stored as given and is neither
     * read nor parsed.
     */
    public static AudioList createFromURL(int id, String title, String url, int suraNo, int ayetNo, int page_no) {
        return new AudioList(id, title, url, suraNo, ayetNo, page_no);
    }
}
