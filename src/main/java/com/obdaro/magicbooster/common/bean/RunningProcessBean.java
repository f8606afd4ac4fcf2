package com.obdaro.magicbooster.common.bean;

/**
 * An entry of MyApplication.runningProcesses.
 */
public class RunningProcessBean {
}
