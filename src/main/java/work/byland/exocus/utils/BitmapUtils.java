package work.byland.exocus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import work.byland.exocus.R;

// 位图工具类
public class BitmapUtils {
  
  private static final String TAG = "BitmapUtils";

  /**
   * Returns null when the bytes are not a decodable image; malformed Base64 throws
   * IllegalArgumentException instead.
   */
  public static Bitmap decodeBase64(String base64) {
    byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
  }

  /**
   * 创建包含文本的Bitmap图片
   * @param context 上下文
   * @param text 要渲染的文本
   * @param color ARGB32格式的颜色值
   * @param sizeDp 文字大小(dp)
   * @param maxWidthDp 最大宽度(dp)，0表示不限制
   * @param fontResId 自定义字体资源ID，null使用默认cubic11字体
   * @return 渲染后的Bitmap
   */
  public static Bitmap createTextBitmap(Context context, String text, int color, float sizeDp, float maxWidthDp, Integer fontResId) {
    try {
      // 如果文本为空，使用空格避免异常
      if (text == null || text.isEmpty()) {
        text = " ";
      }

      // 检查颜色值是否有效
      if ((color & 0xFF000000) == 0) {
        color = color | 0xFF000000; // 确保alpha通道不为0
      }

      Paint paint = new Paint();
      paint.setAntiAlias(true);
      // Only fully transparent colors were forced opaque: 0x00FF0000 becomes 0xFFFF0000, while
      // 0x80FF0000 keeps its alpha.
      paint.setColor(color);

      // 转换dp为像素
      float density = context.getResources().getDisplayMetrics().density;
      float sizePx = sizeDp * density;
      float maxWidthPx = maxWidthDp * density;

      // 设置文字大小
      paint.setTextSize(sizePx);

      // 设置字体
      try {
        // A null fontResId falls back to R.font.cubic11; a load failure leaves the Paint's default
        // typeface.
        Typeface customTypeface = ResourcesCompat.getFont(context, fontResId != null ? fontResId : R.font.cubic11);
        if (customTypeface != null) {
          paint.setTypeface(customTypeface);
        }
      } catch (Exception e) {
        Log.w(TAG, "无法加载自定义字体: " + e.getMessage());
        // 使用默认字体继续
      }
      
      // 测量文字尺寸
      Rect textBounds = new Rect();
      // Bounds are the tight ink box, so the bitmap is cropped to the glyphs themselves.
      paint.getTextBounds(text, 0, text.length(), textBounds);
      
      // 文字的实际宽高
      int textWidth = textBounds.width();
      // Text that measures empty, such as spaces, gives a zero size; createBitmap then throws and
      // the catch returns a blank 1x1 bitmap.
      int textHeight = textBounds.height();
      
      // 创建bitmap
      Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);

      // 计算偏移量使文字边界对齐到位图左上角
      float xOffset = -textBounds.left;
      // Bounds are relative to the baseline origin, with top negative above it; negating both
      // moves the ink box to (0,0).
      float yOffset = -textBounds.top;

      canvas.drawText(text, xOffset, yOffset, paint);

      // 如果设置了最大宽度并且文本超出了最大宽度，应用渐变遮罩
      if (maxWidthPx > 0 && textWidth > maxWidthPx) {
        Paint maskPaint = new Paint();
        // The fade runs from four text sizes before the limit up to the limit, e.g. 12dp at
        // density 2 with 100dp max fades from x=104px to 200px; CLAMP keeps everything right of it
        // transparent while the bitmap keeps its full width.
        maskPaint.setShader(new LinearGradient((int)(maxWidthPx - sizePx * 4), 0, maxWidthPx, 0,
            new int[]{0xFFFFFFFF, 0x00FFFFFF}, new float[]{0, 1}, Shader.TileMode.CLAMP));
        // DST_IN keeps the drawn text and multiplies its alpha by the gradient's alpha; the mask's
        // color is ignored.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, textWidth, textHeight, maskPaint);
      }

      return bitmap;
    } catch (Exception e) {
      Log.e(TAG, "创建名称位图时出错: " + e.getMessage());
      // 创建一个空白的bitmap作为后备方案
      return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
  }

  /**
   * 创建包含文本的Bitmap图片(使用默认字体)
   * @param context 上下文
   * @param text 要渲染的文本
   * @param color ARGB32格式的颜色值
   * @param sizeDp 文字大小(dp)
   * @param maxWidthDp 最大宽度(dp)，0表示不限制
   * @return 渲染后的Bitmap
   */
  public static Bitmap createTextBitmap(Context context, String text, int color, float sizeDp, float maxWidthDp) {
    return createTextBitmap(context, text, color, sizeDp, maxWidthDp, null);
  }

  /**
   * 创建包含文本的Bitmap图片(不限制宽度，使用默认字体)
   * @param context 上下文
   * @param text 要渲染的文本
   * @param color ARGB32格式的颜色值
   * @param sizeDp 文字大小(dp)
   * @return 渲染后的Bitmap
   */
  public static Bitmap createTextBitmap(Context context, String text, int color, float sizeDp) {
    return createTextBitmap(context, text, color, sizeDp, 0, null);
  }
  
  /**
   * 应用灰度效果到Bitmap图片
   * @param bitmap 原始图片
   * @param intensity 灰度强度 (0.0-1.0)，0.0为原始图片，1.0为完全灰度
   * @return 应用灰度后的图片
   */
  public static Bitmap applyGrayscale(Bitmap bitmap, float intensity) {
    // Draws the input through the filter onto a new, transparent ARGB_8888 bitmap; the input
    // bitmap is left as it is.
    if (bitmap == null) return null;
    
    // 创建一个新的bitmap作为输出
    Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    
    // 获取画布用于绘制灰度图
    Canvas canvas = new Canvas(grayscaleBitmap);
    
    // 创建颜色矩阵来实现灰度效果
    ColorMatrix colorMatrix = new ColorMatrix();
    // 设置饱和度参数，intensity 0表示原色，1表示完全灰度
    colorMatrix.setSaturation(1 - intensity);
    
    // 应用颜色矩阵
    Paint paint = new Paint();
    // Saturation is 1 - intensity: intensity 0.25 keeps 75% saturation, 1 gives full gray.
    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    canvas.drawBitmap(bitmap, 0, 0, paint);
    
    return grayscaleBitmap;
  }

  /**
   * 按百分比裁剪Bitmap图片
   *
   * @param bitmap 原始图片
   * @param topPercentage 上边界裁剪百分比 (0.0-1.0)
   * @param bottomPercentage 下边界裁剪百分比 (0.0-1.0)
   * @param recycleSource 是否回收源Bitmap，对于内存优化有帮助
   * @return 裁剪后的图片，如果参数无效则返回null
   */
  public static Bitmap cropBitmapByPercentage(Bitmap bitmap, float topPercentage, float bottomPercentage, boolean recycleSource) {
    // 参数验证
    if (bitmap == null || topPercentage < 0 || bottomPercentage > 1 || topPercentage >= bottomPercentage) {
      // Null, a top below 0, a bottom above 1 or an empty range returns null; the source is not
      // recycled then.
      return null;
    }

    try {
      int originalWidth = bitmap.getWidth();
      int originalHeight = bitmap.getHeight();
      
      // 计算裁剪区域的高度范围
      int topPixels = (int)(originalHeight * topPercentage);
      // Rows are truncated, e.g. height 1000 with 0.25 and 0.75 keeps rows 250 to 749, 500 tall;
      // height 3 with 0.1 and 0.2 gives 0 rows, createBitmap throws and null is returned.
      int bottomPixels = (int)(originalHeight * bottomPercentage);
      
      // 计算裁剪后的图片高度
      int croppedHeight = bottomPixels - topPixels;
      
      // 创建裁剪后的Bitmap
      Bitmap croppedBitmap = Bitmap.createBitmap(
          bitmap, 
          0, 
          topPixels, 
          originalWidth, 
          croppedHeight
      );
      
      // 如果需要回收源Bitmap
      if (recycleSource && croppedBitmap != bitmap) {
        // createBitmap may return the source itself when the region covers the whole immutable
        // bitmap; recycling it then would destroy the result.
        bitmap.recycle();
      }
      
      return croppedBitmap;
    } catch (Exception e) {
      Log.e(TAG, "裁剪图片时出错: " + e.getMessage());
      
      // 如果出错且请求回收源bitmap，则回收
      if (recycleSource && !bitmap.isRecycled()) {
        // With recycleSource the source is recycled on failure too, so the caller must not use it
        // after any call.
        bitmap.recycle();
      }
      
      return null;
    }
  }

  /**
   * Returns a new bitmap of the same size; the source is not recycled.
   */
  public static Bitmap tintBitmap(Bitmap source, int color) {
    if (source == null) return null;

    // 检查颜色值是否有效
    if ((color & 0xFF000000) == 0) {
      color = color | 0xFF000000; // 确保alpha通道不为0
    }

    // 创建结果bitmap
    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);

    // 应用颜色过滤器
    Paint paint = new Paint();
    // SRC_IN keeps each source pixel's alpha and replaces its color with the tint, giving a
    // one-color silhouette.
    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

    // 绘制原bitmap
    canvas.drawBitmap(source, 0, 0, paint);

    return result;
  }

  /**
   * 创建一个透明背景的自定义大小的画布，并按指定参数放置一个Bitmap图片
   * 
   * @param source 原始图片
   * @param canvasWidth 画布宽度(像素)
   * @param canvasHeight 画布高度(像素)
   * @param centerX 图片中心在画布宽度的位置(像素)
   * @param centerY 图片中心在画布高度的位置(像素)
   * @param scale 缩放值，基于图片适应画布的完美比例
   * @param enableAntiAlias 是否启用抗锯齿
   * @return 带有指定图片的画布Bitmap，失败则返回null
   */
  public static Bitmap placeBitmapInCanvas(Bitmap source, int canvasWidth, int canvasHeight,
                                          int centerX, int centerY, float scale,
                                          boolean enableAntiAlias) {
    if (source == null || canvasWidth <= 0 || canvasHeight <= 0 || scale <= 0) {
      return null;
    }

    try {
      // 创建透明背景的画布
      Bitmap result = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);

      // 获取源图片尺寸
      float sourceWidth = source.getWidth();
      float sourceHeight = source.getHeight();

      // 计算基础适应尺寸（完美匹配画布）
      float perfectScaleX = canvasWidth / sourceWidth;
      float perfectScaleY = canvasHeight / sourceHeight;
      // The smaller factor fits the whole image inside the canvas; scale then multiplies it.
      float perfectScale = Math.min(perfectScaleX, perfectScaleY);

      // 应用缩放值
      float finalScale = perfectScale * scale;
      float scaledWidth = sourceWidth * finalScale;
      float scaledHeight = sourceHeight * finalScale;

      // 计算图片左上角位置（基于中心点）
      float left = centerX - scaledWidth / 2;
      // e.g. a 200x100 source on a 300x300 canvas: fit 1.5, scale 0.5 gives 150x75; centered at
      // (150,150) it starts at (75,112.5).
      float top = centerY - scaledHeight / 2;

      // 创建画笔
      Paint paint = new Paint();
      paint.setAntiAlias(enableAntiAlias);
      paint.setFilterBitmap(enableAntiAlias);

      // 目标矩形：图片在画布中的位置和大小
      Rect destRect = new Rect(
        (int) left,
        (int) top,
        (int) (left + scaledWidth),
        (int) (top + scaledHeight)
      );

      // The int casts truncate toward zero, so edges can shift by under a pixel; parts outside the
      // canvas are clipped.
      Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());

      // 绘制图片
      canvas.drawBitmap(source, sourceRect, destRect, paint);

      return result;
    } catch (Exception e) {
      Log.e(TAG, "放置位图时出错: " + e.getMessage());
      return null;
    }
  }

  /**
   * 创建一个透明背景的自定义大小的画布（方法重载，默认不启用抗锯齿）
   * 
   * @param source 原始图片
   * @param canvasWidth 画布宽度(像素)
   * @param canvasHeight 画布高度(像素)
   * @param centerX 图片中心在画布宽度的位置(像素)
   * @param centerY 图片中心在画布高度的位置(像素)
   * @param scale 缩放值，基于图片适应画布的完美比例
   * @return 带有指定图片的画布Bitmap，失败则返回null
   */
  public static Bitmap placeBitmapInCanvas(Bitmap source, int canvasWidth, int canvasHeight,
                                          int centerX, int centerY, float scale) {
    return placeBitmapInCanvas(source, canvasWidth, canvasHeight, centerX, centerY, scale, false);
  }

  /**
   * 创建一个透明背景的自定义大小的画布（方法重载，使用默认参数）
   * 
   * @param source 原始图片
   * @param canvasWidth 画布宽度(像素)
   * @param canvasHeight 画布高度(像素)
   * @param centerX 图片中心在画布宽度的位置(像素)
   * @param centerY 图片中心在画布高度的位置(像素)
   * @return 带有指定图片的画布Bitmap，失败则返回null
   */
  public static Bitmap placeBitmapInCanvas(Bitmap source, int canvasWidth, int canvasHeight,
                                          int centerX, int centerY) {
    return placeBitmapInCanvas(source, canvasWidth, canvasHeight, centerX, centerY, 1.0f, false);
  }

  /**
   * 为Bitmap图片添加每个角都在边界上的圆角
   *
   * @param bitmap 原始图片
   * @param radius 圆角半径 (像素)
   * @param recycleSource 是否回收源Bitmap，对于内存优化有帮助
   * @return 带有圆角效果的图片，如果参数无效则返回null
   */
  public static Bitmap addRoundedCorners(Bitmap bitmap, float radius, boolean recycleSource) {
    // 参数验证
    if (bitmap == null || radius < 0) {
      // Null or a negative radius returns null without recycling the source.
      return null;
    }

    try {
      // 获取图片尺寸
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      
      // 创建新的Bitmap用于绘制圆角
      Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      
      // 绘制圆角矩形
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      
      // 创建圆角路径
      Path path = new Path();
      // Radius 0 yields a plain copy; the same radius is used for x and y at all four corners.
      path.addRoundRect(
          new RectF(0, 0, width, height), 
          radius, 
          radius, 
          Path.Direction.CW
      );
      
      // 应用圆角裁剪
      canvas.clipPath(path);
      
      // 在已应用裁剪的画布上绘制原图片
      canvas.drawBitmap(bitmap, 0, 0, paint);
      
      // 如果需要回收源Bitmap
      if (recycleSource && output != bitmap) {
        // output is always a newly created bitmap, so with recycleSource the source is always
        // recycled on success.
        bitmap.recycle();
      }
      
      return output;
    } catch (Exception e) {
      Log.e(TAG, "添加圆角时出错: " + e.getMessage());
      
      // 如果出错且请求回收源bitmap，则回收
      if (recycleSource && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      
      return null;
    }
  }
  
  /**
   * 为Bitmap图片添加每个角都在边界上的圆角 (默认不回收源bitmap)
   *
   * @param bitmap 原始图片
   * @param radius 圆角半径 (像素)
   * @return 带有圆角效果的图片，如果参数无效则返回null
   */
  public static Bitmap addRoundedCorners(Bitmap bitmap, float radius) {
    return addRoundedCorners(bitmap, radius, false);
  }

  /**
   * 按比例缩放Bitmap图片
   *
   * @param bitmap 原始图片
   * @param scale 缩放比例 (大于0)
   * @param enableAntiAlias 是否启用抗锯齿
   * @param recycleSource 是否回收源Bitmap，对于内存优化有帮助
   * @return 缩放后的图片，如果参数无效则返回null
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean enableAntiAlias, boolean recycleSource) {
    // 参数验证
    if (bitmap == null || scale <= 0) {
      return null;
    }
    
    try {
      // 获取原始图片尺寸
      int originalWidth = bitmap.getWidth();
      int originalHeight = bitmap.getHeight();
      
      // 计算缩放后的尺寸
      int scaledWidth = Math.round(originalWidth * scale);
      // Sizes round to nearest, e.g. 100x50 at 0.333 gives 33x17; a size of 0 makes createBitmap
      // throw, which returns null.
      int scaledHeight = Math.round(originalHeight * scale);
      
      // 如果缩放比例为1且不需要回收源图，直接返回原图
      if (scale == 1.0f && !recycleSource) {
        // Returns the very same instance, not a copy, so recycling the result recycles the input;
        // with recycleSource, scale 1 still makes a copy.
        return bitmap;
      }
      
      // 创建缩放后的Bitmap
      Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(scaledBitmap);
      
      // 创建画笔
      Paint paint = new Paint();
      paint.setAntiAlias(enableAntiAlias);
      paint.setFilterBitmap(enableAntiAlias);
      
      // 源矩形和目标矩形
      Rect sourceRect = new Rect(0, 0, originalWidth, originalHeight);
      Rect destRect = new Rect(0, 0, scaledWidth, scaledHeight);
      
      // 绘制缩放的图片
      canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
      
      // 如果需要回收源Bitmap
      if (recycleSource && scaledBitmap != bitmap) {
        bitmap.recycle();
      }
      
      return scaledBitmap;
    } catch (Exception e) {
      Log.e(TAG, "缩放位图时出错: " + e.getMessage());
      
      // 如果出错且请求回收源bitmap，则回收
      if (recycleSource && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      
      return null;
    }
  }
  
  /**
   * 按比例缩放Bitmap图片 (使用默认参数)
   *
   * @param bitmap 原始图片
   * @param scale 缩放比例 (大于0)
   * @return 缩放后的图片，如果参数无效则返回null
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
    return scaleBitmap(bitmap, scale, false, false);
  }
  
  /**
   * 按比例缩放Bitmap图片 (不回收源bitmap)
   *
   * @param bitmap 原始图片
   * @param scale 缩放比例 (大于0)
   * @param enableAntiAlias 是否启用抗锯齿
   * @return 缩放后的图片，如果参数无效则返回null
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean enableAntiAlias) {
    return scaleBitmap(bitmap, scale, enableAntiAlias, false);
  }
}
