/*
 * Checks the three views by painting them into an off-screen image and counting pixels of the draw
 * colour (white) and the foreground colour (red) along the middle row or column, using the views'
 * default ScaleMax of 9000.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

public class DisplayTest {
  /**
   * ARGB values as BufferedImage.getRGB returns them for an opaque TYPE_INT_RGB image.
   */
  static final int WHITE = 0xffffffff;
  static final int RED   = 0xffff0000;

  //
  // paint: The view's pixels, painted at 100 x 100 on black, white drawing and red foreground.
  //
  static int[] paint(DisplayLabel view) {
    // setSize gives getSize a value without the view being laid out in a window; the image starts
    // all black, so only drawn pixels are white or red.
    view.setSize(100, 100);
    view.setDrawColor(Color.white);
    view.setForeground(Color.red);
    view.setFont(new Font("Monospaced", Font.PLAIN, 12));
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    view.paint(image.getGraphics());
    // Pixels come back row by row, so pixel (x, y) is at index y * 100 + x.
    return image.getRGB(0, 0, 100, 100, null, 0, 100);
  }

  //
  // count: Pixels of one colour among 100, from first on, step apart (1 for a row, 100 for a column).
  //
  static int count(int[] pixels, int rgb, int first, int step) {
    int count = 0;
    for (int i = 0; i < 100; i++) {
      count += (pixels[first + i * step] == rgb) ? 1 : 0;
    }
    return count;
  }

  @Test
  public void labelWritesRateUpToScaleMax() {
    DisplayLabel label = new DisplayLabel();
    label.setRate(12);
    int[] low = paint(label);
    label.setRate(3456);
    int[] high = paint(label);
    assertTrue(count(low, RED, 50 * 100, 1) > 0);
    assertFalse(Arrays.equals(low, high));

    label.setScaleMax(12);
    // With ScaleMax 12, the rate 3456 is written as "12 Kbps", so the pixels match the first
    // painting.
    assertTrue(Arrays.equals(low, paint(label)));
  }

  @Test
  public void meterBarFollowsScaleOrientationAndForeground() {
    DisplayMeter meter = new DisplayMeter();
    meter.setRate(900);
    meter.setScaleMode(FactorView.LINEAR);
    // The 6-pixel bar starts at x 47, so column 50 crosses it; linear 900 of 9000 is 10 of 100
    // pixels.
    assertEquals(10, count(paint(meter), WHITE, 50, 100));
    // log(1 + 900) / log(1 + 9000) of 100 pixels
    meter.setScaleMode(FactorView.LOGARITHMIC);
    int[] vertical = paint(meter);
    assertEquals(75, count(vertical, WHITE, 50, 100));
    // The text stays off until setDisplayForeGround, so no red pixel appears.
    assertEquals(0, Arrays.stream(vertical).filter(rgb -> rgb == RED).count());

    meter.setOrientation(FactorView.HORIZONTAL);
    meter.setRate(90000);
    // 90000 clamps the share to 1, filling row 50 across.
    assertEquals(100, count(paint(meter), WHITE, 50 * 100, 1));

    meter.setDisplayForeGround(FactorView.DISPLAYFOREGROUNDON);
    assertTrue(Arrays.stream(paint(meter)).anyMatch(rgb -> rgb == RED));
  }

  @Test
  public void gaugeNeedleRunsFromStartToEndOfDial() {
    DisplayGauge gauge = new DisplayGauge();
    // Near the needle's tip, 27 pixels from the centre to the lower left and the lower right.
    int lowerLeft = 77 * 100 + 23;
    int lowerRight = 77 * 100 + 77;
    // Rate 0 points the needle to the lower left, and ScaleMax 9000 points it to the lower right.
    gauge.setRate(0);
    int[] start = paint(gauge);
    assertTrue(start[lowerLeft] == WHITE && start[lowerRight] != WHITE);
    gauge.setRate(9000);
    int[] end = paint(gauge);
    assertTrue(end[lowerLeft] != WHITE && end[lowerRight] == WHITE);
  }
}
