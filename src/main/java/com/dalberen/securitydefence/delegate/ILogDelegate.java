/*
 * Receives SDK log lines at four levels; the service test shows verbose lines never reach it.
 */
package com.dalberen.securitydefence.delegate;

/**
 * 日志输出，由调用方实现
 */
public interface ILogDelegate {

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
