/*
 * Public-field project settings entry with no constructor, so every field starts at Java defaults:
 * null, 0 or false.
 */
package work.byland.exocus.model;

// 最近项目数据类
public class BroadcastProject {
  public String hash;
  public String name;
  public String thumbnail;
  public int color;
  public int focusMinutes;        // 专注时间(分钟)
  public int breakMinutes;        // 短休息时间(分钟)
  public int countdownMinutes;    // 倒计时时间(分钟)
  public String recordMethod;     // 计时方式
  public String focusMode;        // 专注模式
  public boolean empty;
}
