/*
 * Inflates the web view screen's layout, whose root is a MaxTextureSizeLinearLayout, and draws it
 * once on a hardware-accelerated canvas that reports 4096 by 2048. The test then checks that these
 * limits reach TextureLimits and that the view stops drawing itself.
 */
package cheap.hotels.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {
    @Test
    public void webViewScreenRecordsTheLimitsOfItsFirstHardwareDrawThenStopsDrawing() {
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) LayoutInflater
                .from(RuntimeEnvironment.getApplication()).inflate(R.layout.webview_main, null);
        // Overriding these three queries is all the test needs to make a hardware draw with known
        // limits.
        root.onDraw(new Canvas() {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        });

        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(root.willNotDraw());
    }
}
