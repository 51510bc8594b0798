// Stand-in for exoplayer-shoutcast's Metadata (not served here): one ICY title plus the stream's icy-* headers.
package se.greenbird.exoplayershoutcast;

public class Metadata {
    private final String artist;
    private final String song;
    private final String show;
    private final String bitrate;
    private final String genre;
    private final String station;
    private final String url;

    public Metadata(String artist, String song, String show, String bitrate, String genre, String station, String url) {
        this.artist = artist;
        this.song = song;
        this.show = show;
        this.bitrate = bitrate;
        this.genre = genre;
        this.station = station;
        this.url = url;
    }

    public String getArtist() {
        return artist;
    }

    public String getSong() {
        return song;
    }

    public String getShow() {
        return show;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getGenre() {
        return genre;
    }

    public String getChannels() {
        return null;
    }

    public String getStation() {
        return station;
    }

    public String getUrl() {
        return url;
    }
}
