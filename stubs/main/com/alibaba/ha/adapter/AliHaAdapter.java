// Stand-in for Alibaba's crash/APM/TLog adapter AliHaAdapter (a reporting service): records the
// plugins added and the config it was started with; nothing is reported anywhere.
package com.alibaba.ha.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final List<Plugin> plugins = new ArrayList<>();
    private AliHaConfig config;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    /** A plugin added twice is kept once. */
    public synchronized void addPlugin(Plugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public synchronized void start(AliHaConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        this.config = config;
    }

    /** For tests: the plugins added so far, in order. */
    public synchronized List<Plugin> getPlugins() {
        return Collections.unmodifiableList(new ArrayList<>(plugins));
    }

    /** For tests: the config of the last start, or null before any start. */
    public synchronized AliHaConfig getConfig() {
        return config;
    }
}
