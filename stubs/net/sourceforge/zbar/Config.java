// Stand-in for ZBar's Config (net.sourceforge.zbar, native and not served): the scan-density keys.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
