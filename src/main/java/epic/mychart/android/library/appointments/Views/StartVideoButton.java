/*
 * Wraps an inflated BottomButton so callers can treat this layout as the start-video button.
 * Enabled state and click listeners are forwarded to the inner button, and setViewModel binds the
 * button's title and availability to a StartVideoButtonViewModel.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.ui.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.StartVideoButtonViewModel;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 *  View wrapping the start video button.
 */
public class StartVideoButton extends RelativeLayout {

   /**
    * Assigned in initViews and null before then, which is why the forwarding overrides check it.
    */
   @Nullable public BottomButton startVideoButton;

   @Keep
   public StartVideoButton(Context context) {
      super(context);
      initViews();
   }

   public StartVideoButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      initViews();
   }

   public StartVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initViews();
   }

   public final void initViews() {
      inflate(getContext(), R.layout.wp_start_video_button, this);
      startVideoButton = findViewById(R.id.wp_start_video);
   }

   /**
    * Forwards to the inner button without calling super, so the wrapper's own enabled state is
    * left unchanged.
    */
   @Override
   public void setEnabled(boolean enabled) {
      if (startVideoButton != null) {
         startVideoButton.setEnabled(enabled);
      }
   }

   @Override
   public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
      if (startVideoButton != null) {
         startVideoButton.setOnClickListener(onClickListener);
      }
   }

   public void setViewModel(StartVideoButtonViewModel viewModel) {

      // Clears bindings this view holds on a previous model before binding the new one.
      PEBindingManager.removeBindingsFromObserver(this);

      viewModel.getTitle().bindAndFire(this, new IPEChangeEventListener<StartVideoButton, StringProvider>() {
         @Override
         public void onChange(StartVideoButton provider, StringProvider oldValue, StringProvider newValue) {
            String string = null;
            // A null title or a missing context sets the button text to null.
            if (newValue != null && provider.getContext() != null) {
               string = newValue.getString(provider.getContext());
            }
            provider.startVideoButton.setText(string);
         }
      });

      viewModel.getButtonStyle().bindAndFire(this, new IPEChangeEventListener<StartVideoButton, StartVideoButtonViewModel.ButtonStyle>() {
         @Override
         public void onChange(StartVideoButton newViewModel, StartVideoButtonViewModel.ButtonStyle oldValue, StartVideoButtonViewModel.ButtonStyle newValue) {
            // Null styles are ignored. The first parameter is this view, so AVAILABLE and
            // UNAVAILABLE go through the overridden setEnabled and reach the inner button. Any
            // other value leaves the current state as it is.
            if (newValue == null) {
               return;
            }
            switch (newValue) {
               case AVAILABLE:
                  newViewModel.setEnabled(true);
                  break;
               case UNAVAILABLE:
                  newViewModel.setEnabled(false);
                  break;
               default:
                  break;
            }
         }
      });
   }

}
