package com.obdaro.magicbooster.common.event;

/**
 * Posted on the event bus by MyApplication.postEvent().
 */
public class PageRefreshEvent {
}
