/*
 * Replaces only the meter's drawScale: painting, share and settings come from DisplayMeter, and
 * the share sets the needle's angle linearly along a 270-degree clockwise dial.
 */
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Gauge view (DisplayMode 2): a dial whose needle, Thickness pixels thick in the draw colour,
 * turns from the lower left at rate 0 to the lower right at ScaleMax. It takes the meter's values
 * and scale; only what it draws differs.
 */
public class DisplayGauge extends DisplayMeter {
  // The dial starts at START degrees (counter-clockwise from 3 o'clock) and turns clockwise SWEEP.
  static final int START = 225;
  static final int SWEEP = 270;

  protected void drawScale(Graphics g, double share) {
    int centerX = getSize().width / 2;
    int centerY = getSize().height / 2;
    int radius = Math.min(centerX, centerY) - 1;
    g.drawArc(centerX - radius, centerY - radius, 2 * radius, 2 * radius, START, -SWEEP);

    // Share 0 gives 225 degrees (lower left) and share 1 gives -45 (lower right); y is subtracted
    // because screen y grows downward.
    double angle = Math.toRadians(START - SWEEP * share);
    // Shortened by the stroke width so the round cap stays inside the dial.
    int needle = radius - m_thickness;
    ((Graphics2D)g).setStroke(new BasicStroke(m_thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g.drawLine(centerX, centerY, centerX + (int)Math.round(needle * Math.cos(angle)),
               centerY - (int)Math.round(needle * Math.sin(angle)));
  }
}
