/*
 * Holds basic details for one YouTube video and formats them as text for logging.
 */
package com.quadeno.zalo.zmediaplayer.util.youtube;

public class VideoInfo {

    private String videoId;
    private String title;
    private boolean liveStream;
    private long videoLength;
    private long viewCount;

    /**
     * @return the thumbnailURL
     */
    public String getThumbnail() {
        // Concatenation gives the text "null" when videoId is null, not a null reference.
        return "" + videoId + "";
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * One "name: value" pair per line, in the order title, thumb, videoId, isLiveStream,
     * videoLength, viewCount.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("title: ").append(this.title).append("\n").append("thumb: ").append(getThumbnail()).append("\n")
                .append("videoId: ").append(this.videoId).append("\n").append("isLiveStream: ").append(this.liveStream)
                .append("\n").append("videoLength: ").append(this.videoLength).append("\n").append("viewCount: ")
                .append(this.viewCount);
        return sb.toString();
    }
}
