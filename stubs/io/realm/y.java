// Stand-in for Realm's description of one object's changes (io.realm), handed to change listeners.
package io.realm;

public interface y {
}
