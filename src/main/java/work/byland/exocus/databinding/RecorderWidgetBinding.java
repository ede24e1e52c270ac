/*
 * Binds the recorder_widget layout: a RelativeLayout root, also exposed as container, holding
 * image views, play and recreate button images, and running and stopped layouts. Either inflate
 * overload creates the tree and feeds its root to bind. bind finds the eleven required children by
 * id in a fixed order, throws naming the first absent one, and otherwise builds the binding
 * through the private constructor. The fields are final, so a binding always refers to the tree it
 * was built from.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

@SuppressWarnings("NullableProblems")
public final class RecorderWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, not a child; bind fills it from the cast root.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView containerImage;

  @NonNull
  public final ImageView methodText;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView recreateButton;

  @NonNull
  public final LinearLayout runningLayout;

  @NonNull
  public final ImageView runningNameText;

  @NonNull
  public final ImageView starDustView;

  @NonNull
  public final LinearLayout stoppedLayout;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView timerText;

  /**
   * Many parameters share the ImageView type, so the call in bind must keep this exact order; a
   * swap would compile and bind the wrong views.
   */
  private RecorderWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView containerImage,
      @NonNull ImageView methodText, @NonNull ImageView nameText, @NonNull ImageView playButton,
      @NonNull ImageView recreateButton, @NonNull LinearLayout runningLayout,
      @NonNull ImageView runningNameText, @NonNull ImageView starDustView,
      @NonNull LinearLayout stoppedLayout, @NonNull ImageView thumbnailImage,
      @NonNull ImageView timerText) {
    this.rootView = rootView;
    this.container = container;
    this.containerImage = containerImage;
    this.methodText = methodText;
    this.nameText = nameText;
    this.playButton = playButton;
    this.recreateButton = recreateButton;
    this.runningLayout = runningLayout;
    this.runningNameText = runningNameText;
    this.starDustView = starDustView;
    this.stoppedLayout = stoppedLayout;
    this.thumbnailImage = thumbnailImage;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecorderWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecorderWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed false so the returned view is always this layout's root for bind; a
    // requested attach then needs a non-null parent.
    View root = inflater.inflate(R.layout.recorder_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecorderWidgetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Cast first, so a root of another type fails with ClassCastException before any child is
      // searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.container_image;
      // Each id is written to id before its lookup so that a break leaves the failing id for the
      // message below.
      ImageView containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.method_text;
      ImageView methodText = ViewBindings.findChildViewById(rootView, id);
      if (methodText == null) {
        break missingId;
      }

      id = R.id.name_text;
      ImageView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.recreate_button;
      ImageView recreateButton = ViewBindings.findChildViewById(rootView, id);
      if (recreateButton == null) {
        break missingId;
      }

      // running_layout and stopped_layout are both required; bind checks only that they exist, not
      // which one is visible.
      id = R.id.running_layout;
      LinearLayout runningLayout = ViewBindings.findChildViewById(rootView, id);
      if (runningLayout == null) {
        break missingId;
      }

      id = R.id.running_name_text;
      ImageView runningNameText = ViewBindings.findChildViewById(rootView, id);
      if (runningNameText == null) {
        break missingId;
      }

      id = R.id.star_dust_view;
      ImageView starDustView = ViewBindings.findChildViewById(rootView, id);
      if (starDustView == null) {
        break missingId;
      }

      id = R.id.stopped_layout;
      LinearLayout stoppedLayout = ViewBindings.findChildViewById(rootView, id);
      if (stoppedLayout == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.timer_text;
      ImageView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      return new RecorderWidgetBinding((RelativeLayout) rootView, container, containerImage,
          methodText, nameText, playButton, recreateButton, runningLayout, runningNameText,
          starDustView, stoppedLayout, thumbnailImage, timerText);
    }
    // E.g. if timer_text is the only absent view, every earlier lookup succeeds and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
