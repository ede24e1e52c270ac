/*
 * Plain public-field holder grouping recent projects, one recorder snapshot and userHash.
 */
package work.byland.exocus.model;

import java.util.List;

// 广播数据类
public class BroadcastData {
  public List<BroadcastProject> recentProjects;
  public BroadcastRecorder recorder;
  public String userHash;
}
