// Stand-in for Realm's RealmObject (Realm's native core does not load on a JVM): base class of
// stored models. It has no fields, so Gson output of the models is unchanged.
package io.realm;

public abstract class RealmObject {
}
