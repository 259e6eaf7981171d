/*
 * Runs FactorData against the meter server started in a separate JVM. It checks that real
 * transfers give a positive rate, that failed ones give 0, and that stopDataPump leaves the thread
 * dead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FactorDataTest {
  static Process s_stub;
  static String  s_url;

  //
  // startStub: Starts stubs/MeterServer.java on a free port; s_url is its meter script.
  //
  @BeforeClass
  public static void startStub() throws Exception {
    // Launching a .java file directly runs it as a single-file program; port argument 0 lets the
    // server choose a free port.
    s_stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                "stubs/MeterServer.java", "0").start();
    String line = new BufferedReader(new InputStreamReader(s_stub.getInputStream())).readLine();
    // The server's first output line ends with its port after the last space.
    s_url = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/cgi-bin/meter.cgi";
  }

  @AfterClass
  public static void stopStub() {
    s_stub.destroy();
  }

  static FactorData pump(String url, String pattern) throws Exception {
    FactorData pump = new FactorData(url);
    pump.setPattern(pattern);
    // A 100 ms cycle with a 1500 ms wait lets several cycles finish before the rate is read.
    pump.setCycle(100);
    pump.start();
    Thread.sleep(1500);
    return pump;
  }

  @Test
  public void pumpMeasuresUploadAndDownloadThenStops() throws Exception {
    for (String pattern : new String[] {"U", "D"}) {
      FactorData pump = pump(s_url, pattern);
      assertTrue(pattern, pump.getDataRate() > 0);
      pump.stopDataPump();
      assertFalse(pump.isAlive());
    }
  }

  @Test
  public void failedTransfersMeasureNothing() throws Exception {
    ServerSocket socket = new ServerSocket(0);
    // Closing the socket frees the port with nothing listening, so each connection is refused and
    // every transfer counts 0 bytes.
    socket.close();
    FactorData pump = pump("http://127.0.0.1:" + socket.getLocalPort() + "/cgi-bin/meter.cgi", "UD");
    assertEquals(0.0, pump.getDataRate(), 0.0);
    pump.stopDataPump();
    assertFalse(pump.isAlive());
  }
}
