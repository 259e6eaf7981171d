/*
 * Runs a network throughput meter as an applet: applet parameters configure both a FactorData
 * pump, which moves data to and from a URL and measures it, and one of three canvases, which
 * displays the measured rate. init calls initForm to build the canvas and then initPump to build
 * the pump. start launches a thread whose run loop calls repaint once per repaintDelay, copying
 * the pump's current rate into the canvas. stop ends that loop through the shared done flag before
 * it stops and discards the pump, so the next start builds a fresh pump.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class FactorSpeed extends Applet
                       implements Runnable {

  // Major parts of the applet:
  //   display:   Object for displaying statistics
  //   traffic:   Object for sending and receiving data, and collecting stats
  //   done:      Boolean for thread termination
  //   thread:    Thread for displaying data.

  private Object   display = null;
  /**
   * Set by initPump and cleared by stop; start rebuilds it whenever it is null.
   */
  private FactorData  traffic = null;
  /**
   * Cleared by start and set by stop; run checks it before each sleep, so the loop ends after at
   * most one more repaint.
   */
  private boolean  done    = false;
  private Thread   thread  = null;
  /**
   * Milliseconds run sleeps between refreshes of the displayed rate.
   */
  private int      repaintDelay = 1000;

  // Default values for parameters
  private int m_displayMode = FactorView.LABEL_MODE;
  private String m_UrlParam = "http://www.bandwidth.example/cgi-bin/meter.cgi";
  private int    m_SendSizeParam = 1344;
  private int    m_ReadSizeParam = 1344;
  private int    m_RepetitionParam = 1;
  private int    m_CycleParam = 1000;
  private int    m_DelayParam = 500;
  private String m_PatternParam = "UD";
  private Color  m_backColorParam = new Color(47, 109, 1);
  private Color  m_foreColorParam = Color.white;
  private Color  m_drawColorParam = Color.white;
  private String m_fontParam = "Monospaced";
  /**
   * Integer defaults for display settings are taken from the FactorView constants, so a parameter
   * value must be the matching number, for example "1" for vertical orientation.
   */
  private int    m_displayForeColorParam = FactorView.DISPLAYFOREGROUNDOFF;
  private int    m_thicknessParam = 6;
  private double m_scaleMaxParam = 9000.0;
  private int    m_scaleModeParam = FactorView.LOGARITHMIC;
  private int    m_orientationParam = FactorView.VERTICAL;
  /**
   * Stays null unless assigned, so paramToImage falls back to its caller's default when BackImage
   * is absent.
   */
  private String m_backImageParam = null;

  // Holder values for passing in parameter values.
  private final String UrlParam             = "URL";
  /**
   * Parameter names for the pump, read by initPump; getParameterInfo reports the same constants,
   * so the two cannot drift apart.
   */
  private final String sendSizeParam        = "SendSize";
  private final String readSizeParam        = "ReadSize";
  private final String cycleParam           = "Cycle";
  private final String patternParam         = "Pattern";
  private final String repetitionParam      = "Repetition";
  private final String delayParam           = "Delay";

  /**
   * Parameter names for the display, read by initForm and the initLabel, initMeter and initGauge
   * builders.
   */
  private final String displayModeParam     = "DisplayMode";
  private final String backColorParam       = "BackColor";
  private final String foreColorParam       = "ForeColor";
  private final String drawColorParam       = "DrawColor";
  private final String backImageParam       = "BackImage";
  private final String fontParam            = "Font";
  private final String displayForeColorParam = "DisplayForeColor";
  private final String orientationParam     = "Orientation";
  private final String scaleMaxParam        = "ScaleMax";
  private final String scaleModeParam       = "ScaleMode";
  private final String thicknessParam       = "Thickness";

  public void stop() {
    done = true;
    // Waits for the repaint thread to exit before the pump is stopped and dropped, so run's last
    // repaint never reads a pump that is already gone.
    while (thread.isAlive()) {}
    traffic.stopDataPump();
    traffic = null;
  }

  //
  // repaint: Called when refreshing display.
  //
  public void repaint() {
    // The cast must match the class that initForm built for m_displayMode; each branch pushes the
    // pump's latest rate into the canvas before it is redrawn.
    switch (m_displayMode) {
      case FactorView.LABEL_MODE:
        ((DisplayLabel)display).setRate(traffic.getDataRate());
        break;
      case FactorView.METER_MODE:
        ((DisplayMeter)display).setRate(traffic.getDataRate());
        break;
      case FactorView.GAUGE_MODE:
        ((DisplayGauge)display).setRate(traffic.getDataRate());
        break;
      default:
        break;
    }
    // The canvas is repainted on its own as well, because it fills the applet's center and draws
    // itself.
    super.repaint();
    ((Canvas)display).repaint();
  }

  //
  // getParameterInfo: Returns information on parameters
  //
  public String[][] getParameterInfo() {
    String[][] info = {
      {UrlParam,        "String", "URL, like \"http://www.xyz.com/Script.pl\""       },
      {sendSizeParam,   "Int",    "Outbound buffer size in bytes, like \"4096\"" },
      {readSizeParam,   "Int",    "Inbound buffer size in bytes, like \"4096\""  },
      {cycleParam,      "Int",    "Cycle time, in milliseconds, like \"2000\""   },
      {patternParam,    "String", "Pattern for Upload & Download, like \"UDUD...\"" },
      {repetitionParam, "Int",    "Repetition of pattern, like \"1\""            },
      {delayParam,      "Int",    "Delay, in milliseconds, between URL operations, like \"500\"" },

      {displayModeParam, "Int",   "Display Mode, \"0\"=label, \"1\"=meter, \"2\"=gauge" },
      {backColorParam,   "Int",   "Background color in hex digits, format \"rrggbb\""    },
      {foreColorParam,   "Int",   "Foreground color in hex digits, format \"rrggbb\""    },
      {drawColorParam,   "Int",   "Drawing color in hex digits, format \"rrggbb\""       },
      {backImageParam,   "String","Background image, format \"<path>/<gif file>\""},
      {fontParam,        "String","Font name"},
      { displayForeColorParam, "Int",  "Display foreground color, \"0\"=display, \"1\"=nodisplay" },
      { orientationParam,      "Int",  "Orientation, \"0\"=horizontal, \"1\"=vertical" },
      { scaleMaxParam,         "Double", "Maximum throughput in Kbps, like \"56.0\"" },
      { scaleModeParam,        "String", "Scaling factor, \"1\"=Logarithmic\" or \"0\"=Linear" },
      { thicknessParam,        "String", "Drawing thickness in pixels" }
    };

    return info;
  }

  private double paramToDouble(String parameter, double defaultValue) {
    String value = getParameter(parameter);

    double param;
    // A missing or empty parameter gives the default; other text goes through Double.valueOf, so
    // "56.0" gives 56.0 and non-numeric text throws NumberFormatException.
    if ((value == null) || (value.length() <= 0)) {
      param = defaultValue;
    }
    else {
      param = Double.valueOf(value).doubleValue();
    }
    return param;
  }

  //
  // initForm: Initialize form
  //
  private void initForm() {
    // DisplayMode picks the canvas: 0 label, 1 meter, 2 gauge; any other value throws, so init
    // does not go on to build the pump.
    m_displayMode = paramToInt(displayModeParam, m_displayMode);
    switch (m_displayMode) {
      case FactorView.LABEL_MODE:
        initLabel();
        break;
      case FactorView.METER_MODE:
        initMeter();
        break;
      case FactorView.GAUGE_MODE:
        initGauge();
        break;
      default:
        throw new RuntimeException("U/I Mode not set");
    }
    setLayout(new BorderLayout());
    // BorderLayout's center region stretches the single canvas to the applet's full size.
    add((Canvas)display, "Center");
  }

  private Image paramToImage(String parameter, Image defaultValue) {
    String value = getParameter(parameter);

    Image param;
    if ((value == null) || (value.length() <= 0)) {
      // When BackImage is absent, a non-empty m_backImageParam is loaded instead; otherwise the
      // default is used, and initGauge and initMeter pass null so that they set no image.
      if (m_backImageParam != null) {
        if (m_backImageParam.length() > 0) {
          param = getImage(getCodeBase(), m_backImageParam);
	}
	else {
          param = defaultValue;
        }
      }
      else {
          param = defaultValue;
        }
    }
    else {
      // The image path is resolved relative to the applet's code base.
      param = getImage(getCodeBase(), value);
    }

    return param;
  }

  //
  // initGauge: Initialize DisplayGauge
  //
  private void initGauge() {
    display = new DisplayGauge();
    DisplayGauge gauge = (DisplayGauge)display;
    gauge.setBackground(paramToColor(backColorParam, m_backColorParam));
    gauge.setForeground(paramToColor(foreColorParam, m_foreColorParam));
    gauge.setDrawColor(paramToColor(drawColorParam, m_drawColorParam));
    gauge.setDisplayForeGround(paramToInt(displayForeColorParam, m_displayForeColorParam));
    gauge.setThickness(paramToInt(thicknessParam, m_thicknessParam));
    // The gauge gets every display setting except orientation.
    gauge.setScaleMax(paramToDouble(scaleMaxParam, m_scaleMaxParam));
    gauge.setScaleMode(paramToInt(scaleModeParam, m_scaleModeParam));
    Image image = paramToImage(backImageParam, null);
    if (image != null) {
      gauge.setImage(image);
    }
  }

  private Color paramToColor(String parameter, Color defaultValue) {
    String value = getParameter(parameter);

    Color param;
    if ((value == null) || (value.length() <= 0)) {
      param = defaultValue;
    }
    else {
      // The value is read as six hex digits, two per channel: "ff8000" gives r=255, g=128, b=0.
      int r = Integer.decode("0x" + value.substring(0, 2)).intValue();
      int g = Integer.decode("0x" + value.substring(2, 4)).intValue();
      int b = Integer.decode("0x" + value.substring(4, 6)).intValue();
      param = new Color(r, g, b);
    }

    return param;
  }

  public void start() {
    // done is cleared before the thread starts, or a restart after stop would leave run's loop at
    // once.
    done = false;
    // stop drops the finished pump, so a restart builds a new one from the parameters.
    if (traffic == null) {
      initPump();
    }
    thread = new Thread(this);
    thread.start();
    // The repaint thread is already running, so the first refreshes may show the rate before any
    // traffic is measured.
    traffic.start();
  }

  //
  // getAppletInfo: Returns information on applet.
  //
  public String getAppletInfo() {
    return "Name: Traffic (network bandwidth meter)\r\n" +
           "Created with Microsoft Visual J++ Version 1.1";
  }

  //
  // initPump: Initializes data pump with parameters.
  //
  private void initPump() {
    traffic = new FactorData(paramToString(UrlParam, m_UrlParam));

    // ReadSize sets the download buffer and SendSize the upload buffer; both default to 1344
    // bytes.
    traffic.setSize(paramToInt(readSizeParam, m_ReadSizeParam), FactorData.DOWN);
    traffic.setSize(paramToInt(sendSizeParam, m_SendSizeParam), FactorData.UP);
    // The pattern string sets the order of uploads and downloads, for example "UD"; repetition,
    // cycle and delay are passed through as integers.
    traffic.setPattern(paramToString(patternParam, m_PatternParam));
    traffic.setRepetition(paramToInt(repetitionParam, m_RepetitionParam));
    traffic.setCycle(paramToInt(cycleParam, m_CycleParam));
    traffic.setDelay(paramToInt(delayParam, m_DelayParam));
  }

  //
  // initMeter: Initialize DisplayMeter
  //
  private void initMeter() {
    display = new DisplayMeter();
    DisplayMeter meter = (DisplayMeter)display;
    meter.setBackground(paramToColor(backColorParam, m_backColorParam));
    meter.setForeground(paramToColor(foreColorParam, m_foreColorParam));
    meter.setDrawColor(paramToColor(drawColorParam, m_drawColorParam));
    meter.setDisplayForeGround(paramToInt(displayForeColorParam, m_displayForeColorParam));
    meter.setThickness(paramToInt(thicknessParam, m_thicknessParam));
    meter.setScaleMax(paramToDouble(scaleMaxParam, m_scaleMaxParam));
    meter.setScaleMode(paramToInt(scaleModeParam, m_scaleModeParam));
    // Only the meter receives an orientation setting; the label and gauge ignore the Orientation
    // parameter.
    meter.setOrientation(paramToInt(orientationParam, m_orientationParam));
    Image image = paramToImage(backImageParam, null);
    if (image != null) {
      meter.setImage(image);
    }
  }

  public void run() {

    // Any exception, an interrupt during sleep included, ends the loop quietly and lets the thread
    // finish.
    try {
      while (!done) {
        Thread.sleep(repaintDelay);
        repaint();
      }
    }
    catch (Exception ignore) {
    }
    return;
  }

  public void init() {
    initForm();
    // The display is built before the pump, so an invalid DisplayMode fails before any network
    // setup.
    initPump();
  }

  //
  // initLabel: Initializes DisplayLabel
  //
  private void initLabel() {
    // Initialize labels
    display = new DisplayLabel();
    DisplayLabel label = (DisplayLabel)display;
    // The label takes only the colors, font and scale maximum; it ignores thickness, scale mode
    // and foreground settings.
    label.setBackground(paramToColor(backColorParam, m_backColorParam));
    label.setForeground(paramToColor(foreColorParam, m_foreColorParam));
    label.setDrawColor(paramToColor(drawColorParam, m_drawColorParam));
    String fontName = paramToString(fontParam, m_fontParam);
    if (fontName != null) {
      // The font is always 12-point plain; only its name comes from the Font parameter, defaulting
      // to Monospaced.
      label.setFont(new Font(fontName, Font.PLAIN, 12));
    }
    label.setScaleMax(paramToDouble(scaleMaxParam, m_scaleMaxParam));

  }

  private int paramToInt(String parameter, int defaultValue) {
    String value = getParameter(parameter);

    int param;
    if ((value == null) || (value.length() <= 0)) {
      param = defaultValue;
    }
    else {
      // Integer.parseInt accepts only decimal text, so hex values such as colors must go through
      // paramToColor instead.
      param = Integer.parseInt(value);
    }

    return param;
  }

  private String paramToString(String parameter, String defaultValue) {
    String value = getParameter(parameter);

    String param;
    // A parameter given as an empty string counts as absent and yields the default.
    if ((value == null) || (value.length() <= 0)) {
      param = defaultValue;
    }
    else {
      param = value;
    }

    return param;
  }


}
