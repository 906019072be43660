// Stand-in for Realm's Sort (io.realm): the order of a sorted query.
package io.realm;

/**
 * Only the two constants, without the getValue() that Realm's Sort provides.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
