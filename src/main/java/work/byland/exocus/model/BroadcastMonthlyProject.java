/*
 * Public-field project entry for monthly data whose constructor assigns every argument unchanged.
 */
package work.byland.exocus.model;

import java.util.List;

public class BroadcastMonthlyProject {
  public String hash;
  public String name;
  public String thumbnail;
  public int color;
  public List<BroadcastMonthlyRecord> records;

  public BroadcastMonthlyProject(String hash, String name, String thumbnail, int color, List<BroadcastMonthlyRecord> records) {
    this.hash = hash;
    this.name = name;
    this.thumbnail = thumbnail;
    this.color = color;
    // Keeps the caller's list itself, so later changes to that list show here too.
    this.records = records;
  }
}
