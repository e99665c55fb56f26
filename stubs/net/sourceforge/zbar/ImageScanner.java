// Stand-in for ZBar's ImageScanner (net.sourceforge.zbar, native and not served): decodes the
// barcode in a frame's grey plane by handing it on to ZXing's readers (com.google.zxing:core).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private final List<Symbol> results = new ArrayList<>();

    /** The scan density: ZXing reads every line, so this changes nothing. */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Returns how many codes the frame holds (0 or 1); getResults gives them. */
    public int scanImage(Image image) {
        results.clear();
        PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            results.add(new Symbol(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
