/*
 * Declares one record's accessors: fourteen getters, all String except the int T(), and thirteen
 * String setters.
 */
package io.realm;

/**
 * Generated accessor interface of FamilyMemberRecord (CFamily_Realm): the single-letter getters and
 * setters the model implements.
 */
public interface c_2 {
    int T();
    String v();
    void W(String newValue);
    String A();
    void z(String newValue);
    String H();
    void O(String newValue);
    String Y();
    void r(String newValue);
    String p();
    void Z(String newValue);
    String k0();
    /**
     * v(String) overloads the getter v() above but is a separate method; the names alone do not
     * pair a setter with its getter.
     */
    void v(String newValue);
    String f0();
    void K(String newValue);
    String m0();
    void N(String newValue);
    String P();
    void J(String newValue);
    String w();
    void X(String newValue);
    String r();
    void q(String newValue);
    String N();
    void m(String newValue);
    String U();
    void f0(String newValue);
}
