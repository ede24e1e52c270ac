/*
 * Holds typed references to the views of the star_system_large_widget layout so callers can reach
 * them without repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind checks ten required children in a fixed order and either returns a fully populated
 * instance or throws, naming the first id it could not find. The RelativeLayout root is exposed
 * twice: privately through getRoot and publicly as container. Every field is final and set once in
 * the private constructor.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

public final class StarSystemLargeWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root view, because bind casts the root and passes it in both the rootView
   * and container slots.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView containerImage;

  /**
   * Held as an ImageView, so its content is set as an image rather than with setText; the same
   * holds for nameText and exopassText.
   */
  @NonNull
  public final ImageView durationText;

  @NonNull
  public final ImageView exopassGradient;

  @NonNull
  public final RelativeLayout exopassOverlay;

  @NonNull
  public final ImageView exopassText;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final FrameLayout nameTouchArea;

  /**
   * A GridView, so its cells come from an adapter the caller supplies; bind only locates it.
   */
  @NonNull
  public final GridView planetsGrid;

  @NonNull
  public final LinearLayout thumbnailContainer;

  @NonNull
  public final ImageView thumbnailImage;

  private StarSystemLargeWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView containerImage,
      @NonNull ImageView durationText, @NonNull ImageView exopassGradient,
      @NonNull RelativeLayout exopassOverlay, @NonNull ImageView exopassText,
      @NonNull ImageView nameText, @NonNull FrameLayout nameTouchArea,
      @NonNull GridView planetsGrid, @NonNull LinearLayout thumbnailContainer,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.container = container;
    this.containerImage = containerImage;
    this.durationText = durationText;
    this.exopassGradient = exopassGradient;
    this.exopassOverlay = exopassOverlay;
    this.exopassText = exopassText;
    this.nameText = nameText;
    this.nameTouchArea = nameTouchArea;
    this.planetsGrid = planetsGrid;
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params derived from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static StarSystemLargeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach left false, so the parent can supply layout params
   * while the inflater still returns the layout root. Attaching by hand keeps that root, not the
   * parent, as what bind receives. If attachToParent is true, parent must be non-null or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static StarSystemLargeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.star_system_large_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout whose descendants carry all ten ids. Otherwise
   * the cast throws ClassCastException, or a lookup returns null and the method throws below.
   */
  @NonNull
  public static StarSystemLargeWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // on the view that was missing. For example, if container_image and duration_text exist but
    // exopass_gradient does not, the third check breaks, the message names exopass_gradient, and
    // the later ids are never searched.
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

      id = R.id.exopass_gradient;
      ImageView exopassGradient = ViewBindings.findChildViewById(rootView, id);
      if (exopassGradient == null) {
        break missingId;
      }

      id = R.id.exopass_overlay;
      RelativeLayout exopassOverlay = ViewBindings.findChildViewById(rootView, id);
      if (exopassOverlay == null) {
        break missingId;
      }

      id = R.id.exopass_text;
      ImageView exopassText = ViewBindings.findChildViewById(rootView, id);
      if (exopassText == null) {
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

      id = R.id.planets_grid;
      GridView planetsGrid = ViewBindings.findChildViewById(rootView, id);
      if (planetsGrid == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      LinearLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new StarSystemLargeWidgetBinding((RelativeLayout) rootView, container, containerImage,
          durationText, exopassGradient, exopassOverlay, exopassText, nameText, nameTouchArea,
          planetsGrid, thumbnailContainer, thumbnailImage);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
