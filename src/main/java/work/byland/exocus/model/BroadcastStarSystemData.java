/*
 * Public-field holder of userHash, hasExopass, firstProjectName and a list of star systems.
 */
package work.byland.exocus.model;

import java.util.List;

// “受限功能/星系”广播数据类
public class BroadcastStarSystemData {
  public String userHash;
  public boolean hasExopass;
  public String firstProjectName;
  public List<BroadcastStarSystem> list;
}
