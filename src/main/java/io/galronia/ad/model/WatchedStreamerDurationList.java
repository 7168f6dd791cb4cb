/*
 * Records, for one streamer id, a total duration and a watched duration, all as strings; no
 * arithmetic happens here, so summing or comparing durations needs parsing first.
 */
package io.galronia.ad.model;

public class WatchedStreamerDurationList{

    private String streamerid;

    private String totalDuration;

    private String watchDuration;

    public String getStreamerid() {
        return streamerid;
    }

    public void setStreamerid(String streamerid) {
        this.streamerid = streamerid;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getWatchDuration() {
        return watchDuration;
    }

    public void setWatchDuration(String watchDuration) {
        this.watchDuration = watchDuration;
    }

    @Override
    public String toString(){
        // Uses the same layout as UserLoginDetails.toString: a one-element array of quoted pairs
        // joined by " = ".
        return "[{\"streamerid\" = \""+streamerid+"\", \"totalDuration\" = \""+totalDuration+"\", \"watchDuration\" = \""+watchDuration+"\"}]";
    }
}
