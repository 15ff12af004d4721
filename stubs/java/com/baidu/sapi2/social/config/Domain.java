/*
 * Stand-in for the Baidu account SDK, which no registry serves: the account servers to use.
 */
package com.baidu.sapi2.social.config;

public enum Domain {
    DOMAIN_ONLINE
}
