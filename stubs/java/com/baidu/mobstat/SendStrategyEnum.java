/*
 * Stand-in for the Baidu statistics SDK, which no registry serves: when the logs are sent.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
