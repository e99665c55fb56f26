/*
 * Declares a single-method callback taking a model object T and a y.
 */
package io.realm;

public interface k0<T extends RealmModel> {
    void a(T object, y q);
}
