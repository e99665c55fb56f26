/*
 * Declares one record's String accessors: thirteen getters and twelve setters, each setter taking
 * the new value.
 */
package io.realm;

/**
 * Generated accessor interface of MemberProfile: the single-letter getters and
 * setters the model implements.
 */
public interface o {
    String f();
    void l(String newValue);
    String i();
    void g(String newValue);
    String O();
    void t(String newValue);
    String I();
    void c0(String newValue);
    String b0();
    void s(String newValue);
    String s();
    void n(String newValue);
    String u();
    void p(String newValue);
    String d0();
    void A(String newValue);
    String o0();
    void F(String newValue);
    String y();
    void C(String newValue);
    String l0();
    void w(String newValue);
    String q();
    void e0(String newValue);
    /**
     * C() is a getter with no setter after it; C(String) above is the setter that follows y(), a
     * different method sharing the name.
     */
    String C();
}
