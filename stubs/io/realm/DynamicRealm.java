/*
 * Stand-in for Realm's untyped database handle (io.realm), handed to migrations.
 */
package io.realm;

public class DynamicRealm {
}
