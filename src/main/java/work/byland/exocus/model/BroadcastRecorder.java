package work.byland.exocus.model;

// 记录器数据类
public class BroadcastRecorder {
  public String recorderState; // 记录器状态
  public String recorderMethod; // 计时方式
  public String recorderProjectName;
  public String recorderProjectHash;
  public String recorderThumbnail;
  public int recorderProjectColor; // 使用 int 类型存储 ARGB 颜色
  public int recorderFocusMinutes; // 专注时间(分钟)
  public int recorderBreakMinutes; // 短休息时间(分钟)
  public int recorderLongBreakInterval; // 长休最小次数
  public int recorderLongBreakMinutes; // 长休息时间(分钟)
  public int recorderCountdownMinutes; // 倒计时时间(分钟)
  public String recorderFocusMode; // 专注模式
  /**
   * Seconds, not milliseconds; TimeUtils.getStartTime multiplies it by 1000.
   */
  public int recorderSecondsBeforePause; // 暂停前已经记录的时长
  /**
   * Epoch milliseconds; when 0, TimeUtils.getEndTime uses now plus two hours.
   */
  public long recorderEndTime; // 计时器结束时间戳，为0时表示未设置
  public boolean recorderIsBreaking; // 是否为长休息/短休息状态
  public boolean recorderIsPaused; // 记录器是否暂停
  /**
   * Epoch milliseconds; 0 makes TimeUtils.getStartTime count back from the current time instead.
   */
  public long recorderLastResumeTime; // 记录器上次开始时间戳
}
