package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig of com.google.firebase:firebase-config),
 * which no package registry serves. It fetches nothing: getString answers from the in-app defaults
 * that the app sets at start-up from the values it ships (res/values/common.xml), and a JVM system
 * property of the same name takes the place of a default (a run can so point "sticker_online_json"
 * at a content server on another port). An unknown key gives "", as in the real library.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
    }

    public synchronized String getString(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        Object fallback = defaults.get(key);
        return fallback != null ? String.valueOf(fallback) : "";
    }
}
