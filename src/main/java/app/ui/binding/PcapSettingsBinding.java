/*
 * Wraps the fragment_pcap_settings layout, whose root is itself a RecyclerView. That root is
 * exposed both as rootView and as list, so the binding needs no child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

public final class PcapSettingsBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * rootView and list are expected to be the same RecyclerView, as bind passes them.
   */
  public PcapSettingsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PcapSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pcap_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root fails at once with the message "rootView". Otherwise the root is cast twice, so
   * list and rootView are one object, and a non-RecyclerView root throws ClassCastException.
   */
  @NonNull
  public static PcapSettingsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView list = (RecyclerView) rootView;

    return new PcapSettingsBinding((RecyclerView) rootView, list);
  }
}
