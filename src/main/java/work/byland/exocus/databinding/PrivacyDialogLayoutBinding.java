/*
 * Binds the privacy_dialog_layout views: agree and disagree buttons plus two text views, under a
 * LinearLayout root. Callers go through either inflate overload, which always delegates to bind.
 * bind resolves the four children by id in a fixed order. It either returns a binding holding all
 * of them or throws naming the first absent id, and the binding keeps nothing beyond these final
 * references.
 */
package work.byland.exocus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import work.byland.exocus.R;

@SuppressWarnings("NullableProblems")
public final class PrivacyDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button disagreeButton;

  @NonNull
  public final TextView privacyContent;

  @NonNull
  public final TextView privacyLink;

  /**
   * Private so every instance comes from bind, where each argument has already been checked for
   * null.
   */
  private PrivacyDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button agreeButton,
      @NonNull Button disagreeButton, @NonNull TextView privacyContent,
      @NonNull TextView privacyLink) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.privacyContent = privacyContent;
    this.privacyLink = privacyLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the returned view is this layout's root even when a parent is
    // given, and the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.privacy_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.agree_button;
      Button agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.disagree_button;
      Button disagreeButton = ViewBindings.findChildViewById(rootView, id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      // Declared as TextView, so a view under this id of an unrelated class fails with
      // ClassCastException at this assignment rather than yielding null.
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      id = R.id.privacy_link;
      TextView privacyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyLink == null) {
        break missingId;
      }

      return new PrivacyDialogLayoutBinding((LinearLayout) rootView, agreeButton, disagreeButton,
          privacyContent, privacyLink);
    }
    // The message carries the resource name in package:type/entry form, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
