/*
 * Stand-in for the Baidu account SDK, which no registry serves: the account settings.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;

public class SapiConfig {
    private final String tpl;
    private final String appId;
    private final String signKey;
    private final Domain domain;
    private final BindType bindType;

    public SapiConfig(String tpl, String appId, String signKey, Domain domain, BindType bindType) {
        this.tpl = tpl;
        this.appId = appId;
        this.signKey = signKey;
        this.domain = domain;
        this.bindType = bindType;
    }

    @Override
    public String toString() {
        return tpl + " " + appId + " " + signKey + " " + domain + " " + bindType;
    }
}
