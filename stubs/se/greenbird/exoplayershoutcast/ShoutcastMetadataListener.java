// Stand-in for exoplayer-shoutcast's ShoutcastMetadataListener (not served here).
package se.greenbird.exoplayershoutcast;

public interface ShoutcastMetadataListener {
    void onMetadataReceived(Metadata metadata);
}
