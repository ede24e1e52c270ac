/*
 * Gives typed access to one planet entry built from the star_system_planet_item layout: a
 * LinearLayout root holding a name image and a thumbnail image. inflate builds the entry and
 * passes it to bind, which verifies both children or throws naming the missing id.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

public final class StarSystemPlanetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view itself, since bind casts rootView and passes it for both this field and
   * rootView.
   */
  @NonNull
  public final LinearLayout planetItem;

  /**
   * An ImageView, so the planet name is shown as an image rather than set as text.
   */
  @NonNull
  public final ImageView planetName;

  @NonNull
  public final ImageView planetThumbnail;

  private StarSystemPlanetItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout planetItem, @NonNull ImageView planetName,
      @NonNull ImageView planetThumbnail) {
    this.rootView = rootView;
    this.planetItem = planetItem;
    this.planetName = planetName;
    this.planetThumbnail = planetThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarSystemPlanetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarSystemPlanetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the returned view as the entry's
    // own root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.star_system_planet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarSystemPlanetItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // planet_name is checked before planet_thumbnail, so if both are missing the message names
    // planet_name only.
    missingId: {
      LinearLayout planetItem = (LinearLayout) rootView;

      id = R.id.planet_name;
      ImageView planetName = ViewBindings.findChildViewById(rootView, id);
      if (planetName == null) {
        break missingId;
      }

      id = R.id.planet_thumbnail;
      ImageView planetThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (planetThumbnail == null) {
        break missingId;
      }

      return new StarSystemPlanetItemBinding((LinearLayout) rootView, planetItem, planetName,
          planetThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
