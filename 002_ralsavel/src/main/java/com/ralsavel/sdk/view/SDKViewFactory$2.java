package com.ralsavel.sdk.view;

import android.view.View;
import android.widget.CompoundButton;

class SDKViewFactory$2
  implements CompoundButton.OnCheckedChangeListener
{
  private final AutoCompletePopWindow window;
  private final View anchorView;

  SDKViewFactory$2(AutoCompletePopWindow paramAutoCompletePopWindow, View paramView)
  {
    this.window = paramAutoCompletePopWindow; this.anchorView = paramView;
  }

  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // The popup width is matched to the anchor each time it opens, so it follows any change in
      // layout.
      this.window.setWidth(this.anchorView.getWidth());
      this.window.showAsDropDown(this.anchorView);
    }
    else {
      this.window.dismiss();
    }
  }
}
