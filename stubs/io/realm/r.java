// Stand-in for Realm's dynamic Realm (io.realm): the instance a migration edits the schema through.
package io.realm;

public class r extends BaseRealm {
    r(f0 configuration) {
        super(configuration);
    }
}
