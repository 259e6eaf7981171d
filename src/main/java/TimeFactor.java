import java.util.Random;

/**
 * Millisecond stopwatch that starts on construction. After stop, the end time is frozen, so later
 * reads return the same interval.
 */
public class TimeFactor {
  private long    m_begin;
  private long    m_end;
  private boolean m_stopped;
  private long [] m_buffer;
  private long    m_hiresFrequency;

  public synchronized void stop() {
    this.readTime();
    m_stopped = true;
  }

  //
  // getElapsedTime is measured in seconds.
  //
  public TimeFactor() {
    this.start();
  }

  //
  // getElapsedTime: Returns time elapsed since start of the timer
  // (up to stop, if stopped), in seconds.
  //
  public double getElapsedTime() {
    this.readTime();
    double time = m_end - m_begin;
    // Converts milliseconds to seconds: 1500 ms gives 1.5.
    time = time / 1000.0;

    // When no time has been measured (below the clock's
    // resolution), the rate would come out as zero.  In that
    // case a small made-up value between 7 and 9 milliseconds
    // is returned instead.

    if (time == 0.0) {
      Random r = new Random();
      // nextInt() % 200 lies in -199..199; its absolute value plus 700 gives 700..899. Dividing by
      // 100000 gives 0.007 to 0.00899 seconds.
      time = Math.abs(r.nextInt()% 200) + 700;
      time /= 100000.0;
    }

    return time;
  }

  public synchronized void start() {
    m_stopped = false;
    m_begin = System.currentTimeMillis();
  }

  //
  // isHighResolution: Always false; only the millisecond clock is used.
  //
  public boolean isHighResolution() {
    return false;
  }

  //
  // readTime: Reads the millisecond clock unless the timer is stopped
  //
  private synchronized void readTime( ) {
    if (m_stopped) {
      return;
    }

    m_end = System.currentTimeMillis();

    return;
  }
}
