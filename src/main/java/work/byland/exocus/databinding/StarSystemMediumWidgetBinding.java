/*
 * Binds the star_system_medium_widget layout, a RelativeLayout root with five required children,
 * to final typed fields. The inflate overloads create the tree and delegate to bind. bind looks
 * the children up in order and either builds the instance or throws on the first missing id.
 * Fields, types and lookup order match StarSystemWidgetBinding; only the layout resource differs.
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

public final class StarSystemMediumWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, cast in bind and stored both here and as rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView containerImage;

  /**
   * An ImageView despite its name, so callers set an image here, as they do for nameText.
   */
  @NonNull
  public final ImageView durationText;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final FrameLayout nameTouchArea;

  @NonNull
  public final ImageView thumbnailImage;

  private StarSystemMediumWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView containerImage,
      @NonNull ImageView durationText, @NonNull ImageView nameText,
      @NonNull FrameLayout nameTouchArea, @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.container = container;
    this.containerImage = containerImage;
    this.durationText = durationText;
    this.nameText = nameText;
    this.nameTouchArea = nameTouchArea;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarSystemMediumWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarSystemMediumWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView afterwards means bind always gets the layout
    // root. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.star_system_medium_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarSystemMediumWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every search so the throw after this block can name the culprit. For
    // example, if name_text is absent, container_image and duration_text are found, the third
    // check breaks, the message names name_text, and thumbnail_image is never searched.
    missingId: {
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.container_image;
      ImageView containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.duration_text;
      ImageView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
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

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      return new StarSystemMediumWidgetBinding((RelativeLayout) rootView, container, containerImage,
          durationText, nameText, nameTouchArea, thumbnailImage);
    }
    // Reached only through a break, with id holding the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
