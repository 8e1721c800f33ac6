/*
 * Wraps a scrollable page, rooted in a ScrollView, that has a single text view for a provider's
 * insurers. inflate builds the page and bind resolves the text view. bind throws with the view's
 * resource name if the page lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ProviderInsuranceBinding {
  public final ScrollView rootView;

  public final TextView providerInsurersText;

  public ProviderInsuranceBinding(@NonNull ScrollView rootView, @NonNull TextView providerInsurersText) {
    this.rootView = rootView;
    this.providerInsurersText = providerInsurersText;
  }

  public static ProviderInsuranceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.providerInsurersText;
      TextView providerInsurersText = ViewBindings.findChildViewById(rootView, id);
      if (providerInsurersText == null) {
        break missingId;
      }

      // With one required child, providerInsurersText is the only id that can reach the error
      // message. A root that is not a ScrollView fails here with ClassCastException instead.
      return new ProviderInsuranceBinding((ScrollView) rootView, providerInsurersText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProviderInsuranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_provider_capabilities_insurance_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
