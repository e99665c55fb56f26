/*
 * Lists the getters and setters f_2 implements for its six columns; the int AlertID getter c() has
 * no setter here.
 */
package io.realm;

public interface g {

    public Boolean g();
    public void a(Boolean value);
    public String d();
    public void a(String value);
    public String b();
    public void b(String value);
    public int c();
    public String a();
    public void c(String value);
    public String S();
    public void d0(String value);
}
