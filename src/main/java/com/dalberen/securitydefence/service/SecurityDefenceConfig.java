/*
 * Settings the caller fills in before a load: the work directory, the delegates and the input
 * audio format. The Attributes object is created once and has no setter of its own, so the format
 * is changed in place through getAttributes().
 */
package com.dalberen.securitydefence.service;

import com.dalberen.securitydefence.delegate.SecurityDefenceDelegate;

/**
 * SDK 加载配置
 */
public class SecurityDefenceConfig {

    /**
     * 工作目录，临时文件和附件写在其下的 temp 目录
     */
    public String workDir;

    public SecurityDefenceDelegate securityDefenceDelegate;

    private final Attributes attributes = new Attributes();

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * 输入音频的格式
     */
    public static class Attributes {
        /**
         * Defaults describe 16 kHz, 16-bit, single-channel audio, so one second of input is 16000
         * samples or 32000 bytes.
         */
        private int sampleRate = 16000;
        private int bitsPerChannel = 16;
        private int channelCount = 1;

        public int getSampleRate() {
            return sampleRate;
        }
        public int getBitsPerChannel() {
            return bitsPerChannel;
        }
        public int getChannelCount() {
            return channelCount;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }
        public void setBitsPerChannel(int bitsPerChannel) {
            this.bitsPerChannel = bitsPerChannel;
        }
        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }
    }
}
