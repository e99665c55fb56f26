// Stand-in for Realm's native sort description (io.realm.internal); the app's queries pass none.
package io.realm.internal;

public class SortDescriptor {
}
