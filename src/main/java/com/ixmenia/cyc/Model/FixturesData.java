/*
 * Static helpers for subclasses in this package: single-entry name and avatar lists, and a new
 * random UUID string on each getRandomId call.
 */
package com.ixmenia.cyc.Model;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class FixturesData {
    static final List<String> names = Arrays.asList("CYC");
    static final List<String> avatars = Arrays.asList("");

    static String getRandomId() { return UUID.randomUUID().toString(); }
}
