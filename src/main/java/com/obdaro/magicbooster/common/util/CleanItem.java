package com.obdaro.magicbooster.common.util;

/**
 * An entry of MyApplication's per-app cache map.
 */
public class CleanItem {
}
