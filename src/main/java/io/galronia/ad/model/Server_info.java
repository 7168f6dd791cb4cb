/*
 * Keeps the server section of a login result as five strings: port, RTMP port, URL, current time
 * and timezone. Ports and time are not parsed, so a caller that needs numbers or dates must
 * convert them, and toString prints all five.
 */
package io.galronia.ad.model;

public class Server_info {
    private String port;

    private String time_now;

    private String timezone;

    private String rtmp_port;

    private String url;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getTime_now() {
        return time_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getRtmp_port() {
        return rtmp_port;
    }

    public void setRtmp_port(String rtmp_port) {
        this.rtmp_port = rtmp_port;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ClassPojo [port = " + port + ", time_now = " + time_now + ", timezone = " + timezone + ", rtmp_port = " + rtmp_port + ", url = " + url + "]";
    }
}
