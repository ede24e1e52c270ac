/*
 * Public-field holder pairing userHash and the hasExopass flag with monthly projects.
 */
package work.byland.exocus.model;

import java.util.List;

// 受限功能月度静态广播数据类
public class BroadcastMonthlyData {
  public String userHash;
  public boolean hasExopass;
  public List<BroadcastMonthlyProject> projects;
}
