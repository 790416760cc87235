// Stand-in for Realm's Case (Realm's native core does not load on a JVM): casing of string matches.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
