/*
 * Measures throughput on its own thread: run loops over cycles until stopDataPump sets m_done.
 * Each cycle times every transfer of the pattern and publishes the result in the volatile m_rate,
 * which getDataRate reads from other threads. transfer performs one HTTP exchange per pattern
 * letter: a POST of zero bytes, or a request whose query names the wanted size.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Data pump: on its own thread, a cycle runs the pattern (U sends the UP size of bytes to the
 * meter script, D reads the DOWN size of bytes from it) repetition times, with delay milliseconds
 * between URL operations, and a new cycle starts every cycle milliseconds. getDataRate gives the
 * throughput of the last cycle in Kbps.
 */
public class FactorData extends Thread {
  public static final int UP   = 0;
  public static final int DOWN = 1;

  private String  m_url;
  private int[]   m_size       = {1344, 1344};
  private String  m_pattern    = "UD";
  private int     m_repetition = 1;
  private int     m_cycle      = 1000;
  private int     m_delay      = 500;
  private volatile boolean m_done = false;
  private volatile double  m_rate = 0.0;

  public FactorData(String url) {
    m_url = url;
  }

  public void setSize(int bytes, int direction) {
    // direction must be UP or DOWN, which index m_size; any other value throws
    // ArrayIndexOutOfBoundsException.
    m_size[direction] = bytes;
  }

  public void setPattern(String pattern) {
    m_pattern = pattern;
  }

  public void setRepetition(int repetition) {
    m_repetition = repetition;
  }

  public void setCycle(int cycle) {
    m_cycle = cycle;
  }

  public void setDelay(int delay) {
    m_delay = delay;
  }

  public double getDataRate() {
    return m_rate;
  }

  //
  // stopDataPump: Ends the pump's thread and waits until it has ended.
  //
  public void stopDataPump() {
    m_done = true;
    // The interrupt ends a pending sleep at once; if a transfer is running, the flag stays set and
    // the next sleep throws, so run returns and join stops waiting.
    interrupt();
    try {
      join();
    }
    catch (InterruptedException ignore) {
    }
  }

  public void run() {
    TimeFactor timer = new TimeFactor();
    try {
      while (!m_done) {
        long begin = System.currentTimeMillis();
        long bytes = 0;
        double seconds = 0.0;
        for (int r = 0; r < m_repetition; r++) {
          for (int i = 0; i < m_pattern.length(); i++) {
            // Skips the delay only before a cycle's first operation: pattern "UD" with repetition
            // 2 runs U, D, U, D with three delays.
            if (r + i > 0) {
              sleep(m_delay);
            }
            timer.start();
            bytes += transfer(m_pattern.charAt(i) == 'U' ? UP : DOWN);
            timer.stop();
            // Only transfer time is summed, so delays and the end-of-cycle sleep do not lower the
            // rate; a failed transfer adds its time but 0 bytes.
            seconds += timer.getElapsedTime();
          }
        }
        // Bytes to kilobits: 8 bits a byte, 1000 bits a kilobit.
        m_rate = bytes * 8 / 1000.0 / seconds;
        // A cycle of 1000 ms whose work took 1200 ms sleeps 0 and starts the next cycle at once.
        sleep(Math.max(0, m_cycle - (System.currentTimeMillis() - begin)));
      }
    }
    catch (InterruptedException ignore) {
    }
  }

  //
  // transfer: One URL operation; returns the bytes moved in its direction, 0 when it failed.
  // A download asks the script for its size as the query, "URL?1344".
  //
  private int transfer(int direction) {
    try {
      String query = (direction == DOWN) ? "?" + m_size[DOWN] : "";
      HttpURLConnection connection = (HttpURLConnection)new URL(m_url + query).openConnection();
      if (direction == UP) {
        // setDoOutput makes HttpURLConnection send a POST; fixed-length mode streams exactly
        // m_size[UP] zero bytes without buffering them.
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(m_size[UP]);
        OutputStream out = connection.getOutputStream();
        out.write(new byte[m_size[UP]]);
        out.close();
      }
      // Reading the response completes the exchange; for an upload the reply is drained and
      // discarded, and the sent size is what counts.
      InputStream in = connection.getInputStream();
      byte[] buffer = new byte[4096];
      int read = 0;
      for (int n; (n = in.read(buffer)) > 0; ) {
        read += n;
      }
      in.close();
      return (direction == UP) ? m_size[UP] : read;
    }
    catch (Exception e) {
      return 0;
    }
  }
}
