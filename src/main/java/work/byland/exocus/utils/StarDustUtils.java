package work.byland.exocus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 星尘背景工具类
 * 为widget生成星尘背景效果
 */
public class StarDustUtils {
  
  private static final String TAG = "StarDustUtils";
  
  /**
   * 创建星尘背景Bitmap
   * 
   * @param context Context
   * @param width 宽度(像素)
   * @param height 高度(像素)
   * @param particleCount 粒子数量
   * @param particleSize 粒子大小(像素)
   * @return ARGB_8888格式的星尘背景Bitmap
   */
  public static Bitmap createStarDust(Context context, int width, int height, int particleCount, float particleSize) {
    // 确保粒子大小有效
    particleSize = particleSize > 0 ? particleSize : 2.5f;
    
    // 创建透明背景的Bitmap
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // A width or height of 0 makes createBitmap throw; applyStarDustBackground catches that and
    // leaves the view unchanged.
    Canvas canvas = new Canvas(bitmap);
    
    // 生成每个粒子的位置和透明度
    List<DustPosition> particles = generateDustPositions(width, height, particleCount, particleSize);
    
    // 设置画笔
    Paint paint = new Paint();
    // Opacity 0.05 to 0.40 maps to alpha 12 to 102 after truncation.
    paint.setColor(Color.WHITE);
    
    // 绘制所有粒子
    for (DustPosition particle : particles) {
      // 设置透明度
      paint.setAlpha((int)(0xFF * particle.opacity));
      
      // 绘制正方形粒子
      canvas.drawRect(
        particle.x,
        particle.y,
        particle.x + particleSize,
        particle.y + particleSize,
        paint
      );
    }
    
    return bitmap;
  }
  
  /**
   * 生成星尘粒子的位置分布
   * 
   * @param width 宽度
   * @param height 高度
   * @param particleCount 粒子数量
   * @param containerSize 容器大小(粒子大小)
   * @return 粒子位置列表
   */
  private static List<DustPosition> generateDustPositions(int width, int height, int particleCount, float containerSize) {
    List<DustPosition> positions = new ArrayList<>();
    Random random = new Random();
    
    // 计算网格列数（近似于确保均匀分布）和行数
    int grid = (int)Math.sqrt(particleCount) + 1;
    // grid = floor(sqrt(n)) + 1 columns and ceil(n / grid) rows, e.g. n = 10 gives 4 columns and 3
    // rows, with the last row holding 2.
    int rows = (particleCount + grid - 1) / grid;
    
    // 计算网格单元大小
    float cellWidth = (float)width / grid;
    // With particleCount 0, rows is 0 and this divides to Infinity, but the loops then add
    // nothing.
    float cellHeight = (float)height / rows;
    
    // 每个网格中放置一个粒子，并在一定范围内随机偏移
    int count = 0;
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < grid && count < particleCount; x++, count++) {
        // 基础位置（网格左上角）
        float baseX = x * cellWidth;
        float baseY = y * cellHeight;
        
        // 在单元格内随机偏移
        float offsetX = random.nextFloat() * (cellWidth - containerSize);
        // Keeps the whole particle inside its cell while the cell is at least containerSize; a
        // smaller cell makes the range negative, shifting particles up or left past the cell's
        // corner.
        float offsetY = random.nextFloat() * (cellHeight - containerSize);
        
        // 计算最终位置
        float posX = baseX + offsetX;
        float posY = baseY + offsetY;
        
        // 生成随机透明度 (0.05-0.40)
        float opacity = 0.05f + random.nextFloat() * 0.35f;
        
        positions.add(new DustPosition(posX, posY, opacity));
      }
    }
    
    // 随机打乱位置，避免规律性显示
    Collections.shuffle(positions);
    
    return positions;
  }
  
  /**
   * 为RemoteViews应用星尘背景
   * 
   * @param context Context
   * @param views RemoteViews
   * @param ivId ImageView的ID
   * @param width 宽度(像素)
   * @param height 高度(像素)
   * @param particleCount 粒子数量
   * @param particleSize 粒子大小(像素)
   */
  public static void applyStarDustBackground(Context context, RemoteViews views, int ivId, int width, int height, int particleCount, float particleSize) {
    // Any failure is only logged; the ImageView then keeps its previous image.
    try {
      // 创建星尘背景Bitmap
      Bitmap starDustBitmap = createStarDust(context, width, height, particleCount, particleSize);
      // 直接设置Bitmap到ImageView
      views.setImageViewBitmap(ivId, starDustBitmap);
    } catch (Exception e) {
      Log.e(TAG, "应用星尘背景出错: " + e.getMessage());
    }
  }
  
  /**
   * 粒子位置数据类
   */
  private static class DustPosition {
    float x;
    float y;
    float opacity; // 透明度 (0.0-1.0)
    
    DustPosition(float x, float y, float opacity) {
      this.x = x;
      this.y = y;
      this.opacity = opacity;
    }
  }
}
