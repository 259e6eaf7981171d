import java.awt.Color;
import java.awt.Image;

//
// FactorView: Viewer interface
//
public interface FactorView {
  /**
   * These values match the integer applet parameters: DisplayMode takes 0 to 2; Orientation,
   * ScaleMode and DisplayForeColor take 0 or 1.
   */
  int LABEL_MODE = 0;
  int METER_MODE = 1;
  int GAUGE_MODE = 2;

  int VERTICAL = 1;
  int HORIZONTAL = 0;

  int LINEAR = 0;
  int LOGARITHMIC = 1;

  int DISPLAYFOREGROUNDON = 0;
  int DISPLAYFOREGROUNDOFF = 1;

  void setThickness(int t);

  //
  // setRate: Value to be set.  Visual component will scale it according to
  // local scaling constants.
  //
  void setRate(double d);
  void setScaleMode(int m);
  void setDisplayForeGround(int d);
  void setScaleMax(double d);
  void setDrawColor(Color c);
  void setImage(Image i) ;
  void setOrientation(int i);
}
