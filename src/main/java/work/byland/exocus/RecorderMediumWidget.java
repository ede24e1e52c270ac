/*
 * Renders the medium recorder home-screen widget. Each update reads one recorder data snapshot,
 * builds the shared base views through the inherited createViews with this class's family and
 * layout, then fills up to four side slots and pushes the result to the widget manager. The slots
 * show recent projects after the first, each opening its project by deep link. When fewer than two
 * such projects exist, the next free slot becomes a create-project entry. Nothing is added while
 * the recorder state is "running" or when there are no recent projects.
 */
package work.byland.exocus;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import work.byland.exocus.model.BroadcastData;
import work.byland.exocus.model.BroadcastProject;
import work.byland.exocus.model.BroadcastRecorder;
import work.byland.exocus.utils.BitmapUtils;
import work.byland.exocus.utils.WidgetUtils;

/**
 * Recorder Medium Widget
 */
public class RecorderMediumWidget extends RecorderWidget {
  /**
   * Passed directly by the static update path and returned by the getters below, so both routes
   * use the same family and layout.
   */
  protected static final WidgetFamily WIDGET_FAMILY = WidgetFamily.MEDIUM;
  protected static final int LAYOUT_ID =
      R.layout.recorder_medium_widget;

  protected int getLayoutId() {
    return LAYOUT_ID;
  }

  protected WidgetFamily getWidgetFamily() {
    return WIDGET_FAMILY;
  }

  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    BroadcastData broadcastData = getRecorderData(context);
    // The same data snapshot feeds both the base views and the project list, so the two cannot
    // disagree within one update.
    RemoteViews views = createViews(context, appWidgetManager, appWidgetId, WIDGET_FAMILY, LAYOUT_ID, broadcastData);

    // Update other project list
    updateOtherProjectList(context, views, broadcastData);

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      // Each widget id gets its own freshly built RemoteViews.
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  protected static void updateOtherProjectList(Context context, RemoteViews views, BroadcastData data) {
    // A null recorder is replaced by a fresh instance, so the state check below needs no null
    // guard.
    BroadcastRecorder recorder = data.recorder != null ? data.recorder : new BroadcastRecorder();
    if ("running".equals(recorder.recorderState)) {
      return;
    }

    List<BroadcastProject> recentProjects = data.recentProjects != null ? data.recentProjects : new ArrayList<>();
    if (recentProjects.isEmpty()) {
      return;
    }

    // 显示2-5个项目（第一个项目在左侧显示）
    List<BroadcastProject> remainingProjects = recentProjects.subList(1, Math.min(recentProjects.size(), 5));

    // The three arrays run in parallel, so index i names the container, thumbnail and name views
    // of the same slot.
    int[] projectItemIds = {R.id.project_item_1, R.id.project_item_2, R.id.project_item_3, R.id.project_item_4};
    int[] projectThumbnailIds = {
        R.id.project_thumbnail_1, R.id.project_thumbnail_2, R.id.project_thumbnail_3, R.id.project_thumbnail_4
    };
    int[] projectNameIds = {R.id.project_name_1, R.id.project_name_2, R.id.project_name_3, R.id.project_name_4};

    // 先全部清理（通过设置 null 资源）
    for (int i = 0; i < 4; i++) {
      // Clearing every slot first means a slot left unfilled below carries no image or tap action.
      views.setImageViewBitmap(projectThumbnailIds[i], null);
      views.setImageViewBitmap(projectNameIds[i], null);
      views.setOnClickPendingIntent(projectItemIds[i], null);
    }

    // With 7 recent projects, subList(1, 5) keeps indices 1 to 4, so all four slots are filled;
    // with 2, only slot 0 is.
    int count = Math.min(remainingProjects.size(), 4);
    for (int i = 0; i < count; i++) {
      BroadcastProject project = remainingProjects.get(i);

      views.setViewVisibility(projectItemIds[i], View.VISIBLE);

      // 缩略图
      Bitmap thumb;
      // An empty thumbnail string falls back to the bundled image.
      if (project.thumbnail != null && !project.thumbnail.isEmpty()) {
         thumb = BitmapUtils.decodeBase64(project.thumbnail);
      } else {
         thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.recorder_planet_demo);
      }
      // If decoding yields null, the slot keeps its cleared image.
      if (thumb != null) {
         views.setImageViewBitmap(projectThumbnailIds[i], thumb);
      }

      // 项目名称
      Bitmap nameBitmap = BitmapUtils.createTextBitmap(
          context, project.name, project.color, 12.0f, 130.0f);
      // The name is drawn as a bitmap in the project's own color, not set as text.
      views.setImageViewBitmap(projectNameIds[i], nameBitmap);

      // 点击跳转
      String projectUri = "exocus://page/home?projectHash=" + project.hash;
      // Tapping opens the home page with this project's hash as a query parameter.
      WidgetUtils.setOnClickPendingIntent(context, views, projectItemIds[i], projectUri);
    }

    // 如果项目不足2个，显示新建项目
    if (remainingProjects.size() < 2) {
      // The first empty slot: with 0 or 1 remaining projects this is index 0 or 1, which always
      // fits within the four slots.
      int i = remainingProjects.size();
      views.setViewVisibility(projectItemIds[i], View.VISIBLE);

      Bitmap addThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.recorder_project_create_icon);
      // The create icon is drawn fully grayscale, at a factor of 1.0.
      addThumb = BitmapUtils.applyGrayscale(addThumb, 1.0f);
      views.setImageViewBitmap(projectThumbnailIds[i], addThumb);

      Bitmap addNameBitmap = BitmapUtils.createTextBitmap(
          context, context.getString(R.string.widget_text_create_project), context.getResources().getColor(R.color.text_quaternary), 12.0f);
      // The label uses the quaternary text color and, unlike project names, no width argument.
      views.setImageViewBitmap(projectNameIds[i], addNameBitmap);

      String createUri = "exocus://page/project-create";
      WidgetUtils.setOnClickPendingIntent(context, views, projectItemIds[i], createUri);
    }
  }
}
