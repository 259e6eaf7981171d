/*
 * Drives the FactorSpeed applet through a hand-made AppletStub and reuses FactorDataTest's meter
 * server. It checks which view each DisplayMode creates, that a started applet shows a measured
 * rate, that stop leaves no FactorData thread running, and that an unknown mode fails init.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FactorSpeedTest {
  @BeforeClass
  public static void startStub() throws Exception {
    FactorDataTest.startStub();
  }

  @AfterClass
  public static void stopStub() {
    FactorDataTest.stopStub();
  }

  //
  // host: The applet with the stub that a host gives it, with these parameter names and values.
  //
  static FactorSpeed host(String... parameters) {
    Map<String, String> values = new HashMap<>();
    // Parameters come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < parameters.length; i += 2) {
      values.put(parameters[i], parameters[i + 1]);
    }
    FactorSpeed applet = new FactorSpeed();
    applet.setStub(new AppletStub() {
      // Only getParameter answers; the document base, code base and context are null.
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return values.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    return applet;
  }

  @Test(timeout = 30000)
  public void appletShowsMeasuredRateUntilStopped() throws Exception {
    Class<?>[] views = {DisplayLabel.class, DisplayMeter.class, DisplayGauge.class};
    for (int mode = 0; mode < views.length; mode++) {
      FactorSpeed applet = host("DisplayMode", "" + mode);
      applet.init();
      // Modes 0, 1 and 2 must put a DisplayLabel, a DisplayMeter and a DisplayGauge as the
      // applet's first component.
      assertEquals(views[mode], applet.getComponent(0).getClass());
    }

    // A linear meter with a ScaleMax of 1 Kbps fills the canvas once any rate is shown.
    FactorSpeed applet = host("DisplayMode", "1", "URL", FactorDataTest.s_url, "ScaleMode", "0",
                              "ScaleMax", "1", "DrawColor", "ff0000");
    applet.init();
    DisplayMeter view = (DisplayMeter)applet.getComponent(0);
    view.setSize(20, 20);
    // The host starts the applet again after stop, as when the page is left and shown again.
    for (int round = 0; round < 2; round++) {
      // Resetting the rate makes each round wait for a rate measured after its own start.
      view.setRate(0);
      applet.start();
      BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
      // Pixel (10, 10) turns red once the bar in the draw colour reaches the middle; the loop has
      // no limit of its own and relies on the test's 30-second timeout.
      while (image.getRGB(10, 10) != 0xffff0000) {
        Thread.sleep(100);
        view.paint(image.getGraphics());
      }
      applet.stop();
      // getAllStackTraces lists only live threads, so this fails if stop leaves a pump running.
      assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FactorData));
    }
  }

  @Test
  public void unknownDisplayModeFailsInit() {
    try {
      host("DisplayMode", "3").init();
      fail();
    }
    catch (RuntimeException e) {
      assertEquals("U/I Mode not set", e.getMessage());
    }
  }
}
