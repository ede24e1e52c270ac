/*
 * Binds the recorder_medium_widget layout. It holds every field that recorder_widget has, plus an
 * other_project_list layout and four numbered project slots, each an item layout with a name image
 * and a thumbnail image. Either inflate overload builds the tree and passes its root to bind. bind
 * resolves twenty-four child views one by one, stops at the first absent id and reports it, and
 * otherwise hands them with the root to the private constructor. The root RelativeLayout is also
 * exposed as container, and no field changes after construction.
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

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; the class is final
 * and only bind creates instances.
 */
@SuppressWarnings("NullableProblems")
public final class RecorderMediumWidgetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose covariant return type gives callers a
   * RelativeLayout without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind assigns the cast root here, so container and getRoot return one
   * object.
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
  public final LinearLayout otherProjectList;

  @NonNull
  public final ImageView playButton;

  /**
   * The four slots are independent fields; each slot's item, name and thumbnail are looked up
   * separately and all twelve are required, so a layout with fewer slots cannot be bound.
   */
  @NonNull
  public final LinearLayout projectItem1;

  @NonNull
  public final LinearLayout projectItem2;

  @NonNull
  public final LinearLayout projectItem3;

  @NonNull
  public final LinearLayout projectItem4;

  @NonNull
  public final ImageView projectName1;

  @NonNull
  public final ImageView projectName2;

  @NonNull
  public final ImageView projectName3;

  @NonNull
  public final ImageView projectName4;

  @NonNull
  public final ImageView projectThumbnail1;

  @NonNull
  public final ImageView projectThumbnail2;

  @NonNull
  public final ImageView projectThumbnail3;

  @NonNull
  public final ImageView projectThumbnail4;

  @NonNull
  public final ImageView recreateButton;

  /**
   * Required together with stoppedLayout; bind checks only that both exist, so the binding holds
   * both whichever is shown.
   */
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
   * Argument order must match the call at the end of bind; many parameters share the ImageView
   * type, so swapping two would compile and wire the wrong views.
   */
  private RecorderMediumWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView containerImage,
      @NonNull ImageView methodText, @NonNull ImageView nameText,
      @NonNull LinearLayout otherProjectList, @NonNull ImageView playButton,
      @NonNull LinearLayout projectItem1, @NonNull LinearLayout projectItem2,
      @NonNull LinearLayout projectItem3, @NonNull LinearLayout projectItem4,
      @NonNull ImageView projectName1, @NonNull ImageView projectName2,
      @NonNull ImageView projectName3, @NonNull ImageView projectName4,
      @NonNull ImageView projectThumbnail1, @NonNull ImageView projectThumbnail2,
      @NonNull ImageView projectThumbnail3, @NonNull ImageView projectThumbnail4,
      @NonNull ImageView recreateButton, @NonNull LinearLayout runningLayout,
      @NonNull ImageView runningNameText, @NonNull ImageView starDustView,
      @NonNull LinearLayout stoppedLayout, @NonNull ImageView thumbnailImage,
      @NonNull ImageView timerText) {
    this.rootView = rootView;
    this.container = container;
    this.containerImage = containerImage;
    this.methodText = methodText;
    this.nameText = nameText;
    this.otherProjectList = otherProjectList;
    this.playButton = playButton;
    this.projectItem1 = projectItem1;
    this.projectItem2 = projectItem2;
    this.projectItem3 = projectItem3;
    this.projectItem4 = projectItem4;
    this.projectName1 = projectName1;
    this.projectName2 = projectName2;
    this.projectName3 = projectName3;
    this.projectName4 = projectName4;
    this.projectThumbnail1 = projectThumbnail1;
    this.projectThumbnail2 = projectThumbnail2;
    this.projectThumbnail3 = projectThumbnail3;
    this.projectThumbnail4 = projectThumbnail4;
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
  public static RecorderMediumWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: no parent-derived layout parameters and nothing
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecorderMediumWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns this layout's root, which bind expects;
    // a true attachToParent then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.recorder_medium_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a RelativeLayout holding every required id,
   * not only on views made by inflate.
   */
  @NonNull
  public static RecorderMediumWidgetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // With twenty-four lookups, order decides what is reported when several ids are missing: e.g.
    // if both method_text and timer_text are absent, only method_text is named.
    missingId: {
      // Cast before any lookup, so a wrongly typed root throws ClassCastException ahead of any
      // missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.container_image;
      // findChildViewById searches the views below rootView, so an id carried only by the root
      // itself is not found here.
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

      id = R.id.other_project_list;
      LinearLayout otherProjectList = ViewBindings.findChildViewById(rootView, id);
      if (otherProjectList == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // Slots are checked 1 to 4 for items, then for names, then for thumbnails, so a wholly
      // missing slot 3 reports project_item_3 rather than project_name_3.
      id = R.id.project_item_1;
      LinearLayout projectItem1 = ViewBindings.findChildViewById(rootView, id);
      if (projectItem1 == null) {
        break missingId;
      }

      id = R.id.project_item_2;
      LinearLayout projectItem2 = ViewBindings.findChildViewById(rootView, id);
      if (projectItem2 == null) {
        break missingId;
      }

      id = R.id.project_item_3;
      LinearLayout projectItem3 = ViewBindings.findChildViewById(rootView, id);
      if (projectItem3 == null) {
        break missingId;
      }

      id = R.id.project_item_4;
      LinearLayout projectItem4 = ViewBindings.findChildViewById(rootView, id);
      if (projectItem4 == null) {
        break missingId;
      }

      id = R.id.project_name_1;
      ImageView projectName1 = ViewBindings.findChildViewById(rootView, id);
      if (projectName1 == null) {
        break missingId;
      }

      id = R.id.project_name_2;
      ImageView projectName2 = ViewBindings.findChildViewById(rootView, id);
      if (projectName2 == null) {
        break missingId;
      }

      id = R.id.project_name_3;
      ImageView projectName3 = ViewBindings.findChildViewById(rootView, id);
      if (projectName3 == null) {
        break missingId;
      }

      id = R.id.project_name_4;
      ImageView projectName4 = ViewBindings.findChildViewById(rootView, id);
      if (projectName4 == null) {
        break missingId;
      }

      id = R.id.project_thumbnail_1;
      ImageView projectThumbnail1 = ViewBindings.findChildViewById(rootView, id);
      if (projectThumbnail1 == null) {
        break missingId;
      }

      id = R.id.project_thumbnail_2;
      ImageView projectThumbnail2 = ViewBindings.findChildViewById(rootView, id);
      if (projectThumbnail2 == null) {
        break missingId;
      }

      id = R.id.project_thumbnail_3;
      ImageView projectThumbnail3 = ViewBindings.findChildViewById(rootView, id);
      if (projectThumbnail3 == null) {
        break missingId;
      }

      id = R.id.project_thumbnail_4;
      ImageView projectThumbnail4 = ViewBindings.findChildViewById(rootView, id);
      if (projectThumbnail4 == null) {
        break missingId;
      }

      id = R.id.recreate_button;
      ImageView recreateButton = ViewBindings.findChildViewById(rootView, id);
      if (recreateButton == null) {
        break missingId;
      }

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

      // The root is passed twice, as rootView and as container, so both fields reference the same
      // view.
      return new RecorderMediumWidgetBinding((RelativeLayout) rootView, container, containerImage,
          methodText, nameText, otherProjectList, playButton, projectItem1, projectItem2,
          projectItem3, projectItem4, projectName1, projectName2, projectName3, projectName4,
          projectThumbnail1, projectThumbnail2, projectThumbnail3, projectThumbnail4, recreateButton,
          runningLayout, runningNameText, starDustView, stoppedLayout, thumbnailImage, timerText);
    }
    // Resolves the failing id, still held in id, to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
