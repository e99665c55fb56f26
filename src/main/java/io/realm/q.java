/*
 * Declares one record's accessors, all on String values: twenty-two getters and twenty-one
 * setters, listed mostly as a getter followed by a setter. Several names serve both roles, such as
 * a0, R, x and L, each time as two separate methods.
 */
package io.realm;

/**
 * Generated accessor interface of PatientVisit (CRegRecord_Realm): the single-letter getters and
 * setters the model implements.
 */
public interface q {
    String f();
    void l(String newValue);
    String Q();
    void Y(String newValue);
    String t();
    void E(String newValue);
    String K();
    void g0(String newValue);
    String F();
    void S(String newValue);
    String a0();
    void R(String newValue);
    String i();
    void g(String newValue);
    String D();
    void T(String newValue);
    String R();
    void a0(String newValue);
    String c0();
    void B(String newValue);
    String n0();
    void y(String newValue);
    String B();
    void b0(String newValue);
    String X();
    void x(String newValue);
    String W();
    void o(String newValue);
    String L();
    void V(String newValue);
    String M();
    void H(String newValue);
    /**
     * x() is the one getter with no setter after it; x(String) above follows X() instead.
     */
    String x();
    String Z();
    void G(String newValue);
    String J();
    void Q(String newValue);
    String E();
    void L(String newValue);
    String G();
    void I(String newValue);
    String e0();
    void P(String newValue);
}
