// Stand-in for Alibaba's crash/APM/TLog adapter Plugin enum: the plugins the app adds.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter, apm, tlog
}
