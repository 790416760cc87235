// Stand-in for Realm's Sort (Realm's native core does not load on a JVM): sort direction.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
