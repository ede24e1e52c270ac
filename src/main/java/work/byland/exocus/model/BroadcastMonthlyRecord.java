/*
 * Public-field record entry; the constructor stores hash, duration and both timestamps unchanged,
 * with no check that endTime follows startTime.
 */
package work.byland.exocus.model;

public class BroadcastMonthlyRecord {
  public String hash;
  public int duration;
  public long startTime;
  public long endTime;

  public BroadcastMonthlyRecord(String hash, int duration, long startTime, long endTime) {
    this.hash = hash;
    this.duration = duration;
    this.startTime = startTime;
    this.endTime = endTime;
  }
}
