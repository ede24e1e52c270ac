package work.byland.exocus.utils;

import java.util.Date;

import work.byland.exocus.model.BroadcastRecorder;

public class TimeUtils {

  // 最大记录时长（7200 秒 = 2 小时）
  public static final long MAX_RECORD_DURATION = 7200;

  /**
   * 格式化记录时间显示（x:xx 或 x:xx:xx 格式）
   * 
   * @param diffSec 时间差（秒）
   * @return 格式化后的时间字符串
   */
  public static String formatRecordTime(int diffSec) {
    // 确保时间在有效范围内
    diffSec = Math.max(0, Math.min(diffSec, 24 * 3600));

    // 计算小时、分钟和秒
    int hours = diffSec / 3600;
    // e.g. 3725 seconds gives 1:02:05 and 125 gives 2:05; inputs clamp to 0..86400.
    int minutes = (diffSec % 3600) / 60;
    int seconds = diffSec % 60;

    // 根据时间长度选择格式
    if (hours > 0) {
      // 有小时时使用 x:xx:xx 格式
      return String.format("%d:%02d:%02d", hours, minutes, seconds);
    } else {
      // 没有小时时使用 x:xx 格式
      return String.format("%d:%02d", minutes, seconds);
    }
  }

  /**
   * 获取记录开始时间
   * 
   * @param recorder 记录器对象
   * @return 开始时间
   */
  public static Date getStartTime(BroadcastRecorder recorder) {
    int secondsBeforePause = recorder.recorderSecondsBeforePause;
    long lastResumeTime = recorder.recorderLastResumeTime;
    long currentTime = System.currentTimeMillis();

    // Both timestamps are epoch milliseconds; secondsBeforePause is in seconds.
    if (lastResumeTime == 0) {
      // 如果没有最后开始时间，使用当前时间减去暂停前的秒数
      return new Date(currentTime - secondsBeforePause * 1000);
    } else {
      // 如果有最后开始时间，使用最后开始时间减去暂停前的秒数
      return new Date(lastResumeTime - secondsBeforePause * 1000);
    }
  }

  /**
   * 获取记录结束时间
   * 
   * @param recorder 记录器对象
   * @return 结束时间
   */
  public static Date getEndTime(BroadcastRecorder recorder) {
    long endTime = recorder.recorderEndTime;
    if (endTime == 0) {
      // An unset end time (0) is read as two hours from now, so each call moves it forward.
      endTime = System.currentTimeMillis() + MAX_RECORD_DURATION * 1000;
    }
    return new Date(endTime);
  }

  /**
   * 计算时间差（秒）
   * 
   * @param start 开始时间
   * @param end   结束时间
   * @return 时间差（秒）
   */
  public static int calculateDiffSeconds(Date start, Date end) {
    if (start == null || end == null || start.after(end))
      return 0;
    // Integer division drops partial seconds, e.g. 1999 ms gives 1; a start after the end gives 0.
    return (int) ((end.getTime() - start.getTime()) / 1000);
  }
}
