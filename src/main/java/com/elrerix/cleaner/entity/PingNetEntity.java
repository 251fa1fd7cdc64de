package com.elrerix.cleaner.entity;

/**
 * One ping run: the host, how many echo requests to send, the deadline in seconds, and a buffer
 * that collects the command's output. PingUtil.ping fills result and pingTime (average round trip
 * such as "23ms", null when nothing came back).
 */
public class PingNetEntity {
    public String ip;
    public int pingCount;
    public int timeOut;
    public StringBuffer resultBuffer;
    public boolean result;
    public String pingTime;

    public PingNetEntity(String ip, int pingCount, int timeOut, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.timeOut = timeOut;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }
}
