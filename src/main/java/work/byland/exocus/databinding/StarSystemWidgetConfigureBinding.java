/*
 * Binds the star_system_widget_configure layout: a LinearLayout root with an add button, a cancel
 * button and a spinner. inflate creates the tree, and bind looks up all three children, throwing
 * on the first one that is missing. Unlike the other bindings here, the root is not kept as a
 * separate public field. Its cast to LinearLayout happens only after every child has been found.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

public final class StarSystemWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button cancelButton;

  /**
   * Only located here; its entries come from whatever adapter the caller sets.
   */
  @NonNull
  public final Spinner starSystemSpinner;

  private StarSystemWidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull Button addButton, @NonNull Button cancelButton, @NonNull Spinner starSystemSpinner) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.starSystemSpinner = starSystemSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarSystemWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarSystemWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attachment, so bind receives the layout root.
    // addView runs only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.star_system_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarSystemWidgetConfigureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The root is cast only at the constructor call. A wrong root type with all three children
    // present fails with ClassCastException, while a missing child fails first with the
    // NullPointerException below. Lookup order is add_button, cancel_button, then
    // star_system_spinner.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.star_system_spinner;
      Spinner starSystemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (starSystemSpinner == null) {
        break missingId;
      }

      return new StarSystemWidgetConfigureBinding((LinearLayout) rootView, addButton, cancelButton,
          starSystemSpinner);
    }
    // Reached only through a break, so id holds the first child id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
