// Stand-in for the banner-pager library's page hint type (com.jude.rollviewpager, not served; the
// project holds only its hintview classes): the calls the hint views implement, under the names the
// obfuscated library gave them.
package com.jude.rollviewpager;

public interface a_2 {
    /** Builds the hint for count pages; gravity 0 = left, 1 = center, 2 = right. */
    void a(int count, int gravity);

    void setCurrent(int current);
}
