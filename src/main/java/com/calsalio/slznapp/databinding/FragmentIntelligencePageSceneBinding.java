/*
 * Wraps the fragment_intelligence_page_scene layout, rooted at a RelativeLayout. It exposes
 * content and not-logged-in ConstraintLayouts, an empty-state image, a RecyclerView and a
 * PullToRefreshNestedScrollView. The root is also exposed a second time as conRoot. inflate builds
 * the tree and passes it to bind, which resolves the five children by id and uses the root itself
 * for conRoot. The binding is created only when every lookup succeeds; otherwise a
 * NullPointerException names the first absent id.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

public final class FragmentIntelligencePageSceneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ConstraintLayout conContent;

  /**
   * Holds the same object as the root returned by getRoot, because bind assigns it from rootView
   * rather than finding it by id.
   */
  @NonNull
  public final RelativeLayout conRoot;

  @NonNull
  public final ConstraintLayout conUnLogin;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView listRecyclerview;

  /**
   * PullToRefreshNestedScrollView is an app-defined view. A widget of another class under
   * scroll_container makes bind throw ClassCastException.
   */
  @NonNull
  public final PullToRefreshNestedScrollView scrollContainer;

  private FragmentIntelligencePageSceneBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout conContent, @NonNull RelativeLayout conRoot,
      @NonNull ConstraintLayout conUnLogin, @NonNull ImageView ivEmpty,
      @NonNull RecyclerView listRecyclerview,
      @NonNull PullToRefreshNestedScrollView scrollContainer) {
    this.root = rootView;
    this.conContent = conContent;
    this.conRoot = conRoot;
    this.conUnLogin = conUnLogin;
    this.ivEmpty = ivEmpty;
    this.listRecyclerview = listRecyclerview;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentIntelligencePageSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntelligencePageSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, so bind gets the RelativeLayout it
    // casts. Attaching, when asked, is done by addView on a parent that must be non-null.
    View root = inflater.inflate(R.layout.fragment_intelligence_page_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntelligencePageSceneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.con_content;
      ConstraintLayout conContent = rootView.findViewById(id);
      if (conContent == null) {
        break missingId;
      }

      // No lookup is done because the root view carries this id. The step cannot break out, but
      // the cast throws ClassCastException if the root is not a RelativeLayout, and that happens
      // after con_content has already been checked.
      RelativeLayout conRoot = (RelativeLayout) rootView;

      id = R.id.con_un_login;
      ConstraintLayout conUnLogin = rootView.findViewById(id);
      if (conUnLogin == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      // id is reassigned before each search, so a break reports whichever of con_content,
      // con_un_login, iv_empty, list_recyclerview and scroll_container was first found missing.
      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = rootView.findViewById(id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      PullToRefreshNestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      // rootView is passed twice, once as root and once as conRoot, so both fields point to one
      // view.
      return new FragmentIntelligencePageSceneBinding((RelativeLayout) rootView, conContent, conRoot,
          conUnLogin, ivEmpty, listRecyclerview, scrollContainer);
    }
    // Reached only by a break, with id naming the absent child. getResourceName supplies its
    // readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
