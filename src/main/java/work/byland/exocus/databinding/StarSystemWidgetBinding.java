/*
 * Binds the star_system_widget layout, a RelativeLayout root with five required children, to final
 * typed fields. inflate creates the tree and calls bind, which finds each child in a fixed order.
 * bind returns a complete instance or throws a NullPointerException naming the first id it could
 * not find.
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

public final class StarSystemWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Identical to the private root; bind passes the same cast view for both.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView containerImage;

  /**
   * Typed as ImageView, so its content is an image and setText is not available; nameText is the
   * same.
   */
  @NonNull
  public final ImageView durationText;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final FrameLayout nameTouchArea;

  @NonNull
  public final ImageView thumbnailImage;

  private StarSystemWidgetBinding(@NonNull RelativeLayout rootView,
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
  public static StarSystemWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarSystemWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attach false lets the parent shape layout params and makes the
    // inflater return the layout root. addView then attaches it only on request and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.star_system_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarSystemWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id first, so breaking out leaves id on the missing view. For example,
    // if thumbnail_image alone is absent, four lookups succeed and the message names
    // thumbnail_image.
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

      // Reached only when all five lookups returned a view.
      return new StarSystemWidgetBinding((RelativeLayout) rootView, container, containerImage,
          durationText, nameText, nameTouchArea, thumbnailImage);
    }
    // Converts the recorded numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
