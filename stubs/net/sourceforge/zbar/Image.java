// Stand-in for ZBar's Image (net.sourceforge.zbar, native and not served): a camera frame of the
// given size whose first width*height bytes are its grey (Y800) plane.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
