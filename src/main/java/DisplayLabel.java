/*
 * Paints the latest rate as centred text inside a one-pixel frame; DisplayMeter extends it and
 * reuses its fields and drawText.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Label view (DisplayMode 0): the latest rate as text, in Kbps, up to ScaleMax, in the font and
 * foreground colour on the background, inside a frame in the draw colour.
 */
public class DisplayLabel extends Canvas {
  protected Color  m_drawColor = Color.white;
  protected double m_scaleMax  = 9000.0;
  protected double m_rate      = 0.0;

  public void setDrawColor(Color c) {
    m_drawColor = c;
  }

  public void setScaleMax(double d) {
    m_scaleMax = d;
  }

  public void setRate(double d) {
    m_rate = d;
  }

  public void paint(Graphics g) {
    g.setColor(m_drawColor);
    // drawRect covers width + 1 pixels, so the - 1 keeps the right and bottom edges on the canvas.
    g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    drawText(g);
  }

  //
  // drawText: Writes the rate, up to ScaleMax, centred in the font and foreground colour.
  //
  protected void drawText(Graphics g) {
    // A rate of 12345 with ScaleMax 9000 shows "9000 Kbps"; the rate is rounded to a whole number.
    String text = Math.round(Math.min(m_rate, m_scaleMax)) + " Kbps";
    g.setFont(getFont());
    FontMetrics metrics = g.getFontMetrics();
    g.setColor(getForeground());
    // Putting the baseline at half of height + ascent - descent centres the glyphs' visible height
    // vertically.
    g.drawString(text, (getSize().width - metrics.stringWidth(text)) / 2,
                 (getSize().height + metrics.getAscent() - metrics.getDescent()) / 2);
  }
}
