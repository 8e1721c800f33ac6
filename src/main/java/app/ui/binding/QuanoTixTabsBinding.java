/*
 * Binds the fragment_find_care_tabs layout, a ConstraintLayout root holding a TabLayout, a toolbar
 * and a ViewPager2. inflate creates the tree from that layout, and bind finds the three children
 * by id in the order tabs, toolbar, pager. The first child not found is reported by resource name
 * in a NullPointerException, and only a complete set produces a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class QuanoTixTabsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final BasicToolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  public QuanoTixTabsBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull BasicToolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuanoTixTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it; attaching is a separate step
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_find_care_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuanoTixTabsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // Order matters only for which id is reported: with both tabLayout and viewPager missing, the
    // message names tabLayout.
    missingId: {
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
      if (tabLayout == null) {
        id = R.id.tabLayout;
        break missingId;
      }
      // The toolbar uses the BasicToolbar class, so the view behind this id must be of that class
      // for the typed lookup to succeed.
      BasicToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        id = R.id.viewPager;
        break missingId;
      }
      // Casting the root comes last; a root that is not a ConstraintLayout throws
      // ClassCastException after the lookups pass.
      return new QuanoTixTabsBinding((ConstraintLayout) rootView, tabLayout, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
