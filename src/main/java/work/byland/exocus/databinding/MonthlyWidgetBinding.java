/*
 * Wraps the monthly_widget layout so callers get typed, non-null references to its views without
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * finds each required child by id, stops at the first one absent, and otherwise passes them all to
 * the private constructor. The RelativeLayout root doubles as the container field, so getRoot and
 * container return the same view, and no reference changes after construction.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

@SuppressWarnings("NullableProblems")
public final class MonthlyWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chartView;

  /**
   * Not a child lookup: bind stores the cast root here, so this is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView containerImage;

  @NonNull
  public final ImageView monthText;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final FrameLayout nameTouchArea;

  @NonNull
  public final ImageView starDustView;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * Only bind calls this, after checking every reference, which is what backs the NonNull marks on
   * the public fields.
   */
  private MonthlyWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chartView,
      @NonNull RelativeLayout container, @NonNull ImageView containerImage,
      @NonNull ImageView monthText, @NonNull ImageView nameText,
      @NonNull FrameLayout nameTouchArea, @NonNull ImageView starDustView,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.container = container;
    this.containerImage = containerImage;
    this.monthText = monthText;
    this.nameText = nameText;
    this.nameTouchArea = nameTouchArea;
    this.starDustView = starDustView;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthlyWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthlyWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent but attachToRoot false, the inflater takes layout parameters from the parent
    // and still returns the layout's own root for bind. Attaching happens below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.monthly_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthlyWidgetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in this fixed order, so if several ids are missing only the first is reported,
    // e.g. chart_view ahead of thumbnail_image.
    missingId: {
      id = R.id.chart_view;
      ImageView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root of another type throws ClassCastException here,
      // but only once chart_view has been found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.container_image;
      ImageView containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.month_text;
      ImageView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.name_text;
      ImageView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.name_touch_area;
      FrameLayout nameTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (nameTouchArea == null) {
        break missingId;
      }

      id = R.id.star_dust_view;
      ImageView starDustView = ViewBindings.findChildViewById(rootView, id);
      if (starDustView == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      return new MonthlyWidgetBinding((RelativeLayout) rootView, chartView, container, containerImage,
          monthText, nameText, nameTouchArea, starDustView, thumbnailImage);
    }
    // id still holds the id that failed, and getResourceName turns it into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
