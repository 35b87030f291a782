/*
 * Mutable holder for a debug snapshot of stream, network, process and logging figures, with a
 * plain getter and setter per field. No setter validates, converts or clamps its input, and
 * nothing synchronizes access, so callers own any range rules and threading. Int and long fields
 * read 0 until set. Getter and setter names do not all mirror each other, e.g. setMemUsage(float
 * mem) and getLogEnabled.
 */
package com.alivc.debug;

public class DebugStats {

    /**
     * Video, audio and thread counters. No units are enforced, so each value reads back exactly as
     * its caller stored it.
     */
    private int width, height, frameRate, bitrate, encodeWidth, encodeHeight, threadCount, droppedFrames, keyFrameInterval, sampleRate, channelCount;
    private int uploadKbps, downloadKbps, lostPackets, sendQueueSize, audioBitrate, pid;
    /**
     * Plain longs; this class never compares or updates them itself, it only stores what callers
     * pass.
     */
    private long timestamp, lastCpuTime, lastMemTime;
    /**
     * Stored as given, so a NaN or negative value passed in is kept unchanged.
     */
    private float cpuUsage, memUsage;
    /**
     * logPath is null until set. resolutionName starts as the name of the 540P constant, which
     * PusherEnums.toResolution also uses as its fallback.
     */
    private String logPath, resolutionName = "RESOLUTION_540P";
    /**
     * Logging is reported as off until setLogEnabled(true) is called.
     */
    private boolean logEnabled = false;

    public int getThreadCount() {
        return threadCount;
    }

    public void setMemUsage(float mem) {
        memUsage = mem;
    }

    public void setThreadCount(int count) {
        threadCount = count;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setLogEnabled(boolean b) {
        logEnabled = b;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public void setCpuUsage(float usage) {
        cpuUsage = usage;
    }

    public void setDroppedFrames(int num) {
        droppedFrames = num;
    }

    public void setLastCpuTime(long time) {
        lastCpuTime = time;
    }

    /**
     * Accepts any string, including null, and replaces the default name.
     */
    public void setResolutionName(String name) {
        resolutionName = name;
    }

    public int getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setLastMemTime(long time) {
        lastMemTime = time;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEncodeWidth(int w) {
        encodeWidth = w;
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public float getMemUsage() {
        return memUsage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setEncodeHeight(int h) {
        encodeHeight = h;
    }

    public int getHeight() {
        return height;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }


    public void setUploadKbps(int uploadKbps) {
        this.uploadKbps = uploadKbps;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }


    public void setDownloadKbps(int downloadKbps) {
        this.downloadKbps = downloadKbps;
    }


    public int getPid() {
        return pid;
    }

    public void setLostPackets(int lostPackets) {
        this.lostPackets = lostPackets;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setSendQueueSize(int sendQueueSize) {
        this.sendQueueSize = sendQueueSize;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getUploadKbps() {
        return uploadKbps;
    }

    public int getDownloadKbps() {
        return downloadKbps;
    }

    public int getLostPackets() {
        return lostPackets;
    }

    public int getSendQueueSize() {
        return sendQueueSize;
    }

    public long getLastCpuTime() {
        return lastCpuTime;
    }


    public long getLastMemTime() {
        return lastMemTime;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }
}
