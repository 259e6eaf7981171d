/*
 * Paints the background image first, then the scale through drawScale, which DisplayGauge
 * overrides, then the text only when the foreground is switched on. It draws no frame, because its
 * paint replaces DisplayLabel's without calling it. share turns the rate and ScaleMax set through
 * DisplayLabel into the fraction that drawScale draws.
 */
import java.awt.Graphics;
import java.awt.Image;

/**
 * Meter view (DisplayMode 1): a bar, Thickness pixels thick in the draw colour, up the canvas's
 * height (VERTICAL) or along its width (HORIZONTAL), whose length is the rate's share of ScaleMax
 * on a LINEAR or LOGARITHMIC scale, over the BackImage if one is set.
 */
public class DisplayMeter extends DisplayLabel
                          implements FactorView {
  protected int   m_thickness        = 6;
  private int     m_scaleMode        = LOGARITHMIC;
  private int     m_displayForeGround = DISPLAYFOREGROUNDOFF;
  private int     m_orientation      = VERTICAL;
  private Image   m_image            = null;

  public void setThickness(int t) {
    m_thickness = t;
  }

  public void setScaleMode(int m) {
    m_scaleMode = m;
  }

  public void setDisplayForeGround(int d) {
    m_displayForeGround = d;
  }

  public void setImage(Image i) {
    m_image = i;
  }

  public void setOrientation(int i) {
    m_orientation = i;
  }

  //
  // share: The rate's share of ScaleMax, from 0 at rate 0 to 1 at ScaleMax and above.
  //
  protected double share() {
    // Log example: rate 900 of 9000 gives ln 901 / ln 9001 = 0.75, where linear gives 0.1; adding
    // 1 makes rate 0 give 0.
    double share = (m_scaleMode == LOGARITHMIC)
                 ? Math.log(1.0 + m_rate) / Math.log(1.0 + m_scaleMax)
                 : m_rate / m_scaleMax;
    // Clamping keeps a rate above ScaleMax from drawing past the canvas: 90000 of 9000 gives 1.
    return Math.max(0.0, Math.min(1.0, share));
  }

  public void paint(Graphics g) {
    if (m_image != null) {
      g.drawImage(m_image, 0, 0, getSize().width, getSize().height, this);
    }
    g.setColor(m_drawColor);
    drawScale(g, share());
    if (m_displayForeGround == DISPLAYFOREGROUNDON) {
      drawText(g);
    }
  }

  //
  // drawScale: Draws the bar for the share, from the bottom or the left edge.
  //
  protected void drawScale(Graphics g, double share) {
    int width = getSize().width;
    int height = getSize().height;
    if (m_orientation == VERTICAL) {
      int length = (int)Math.round(share * height);
      // The bar grows up from the bottom: share 0.75 on 100 pixels starts at y 25, and at
      // thickness 6 it starts across at x (100 - 6) / 2 = 47.
      g.fillRect((width - m_thickness) / 2, height - length, m_thickness, length);
    }
    else {
      int length = (int)Math.round(share * width);
      g.fillRect(0, (height - m_thickness) / 2, length, m_thickness);
    }
  }
}
