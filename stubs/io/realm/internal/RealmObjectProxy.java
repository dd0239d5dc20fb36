/*
 * Stand-in for the interface of Realm's generated managed proxies (io.realm.internal).
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
