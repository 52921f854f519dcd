/*
 * Custom title bar built from an XML layout: the constructor inflates the layout into this
 * FrameLayout, finds its two back buttons and registers this view as the click listener for both.
 */
package com.ralsavel.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fentenix_res.R;

public class TitleBar extends FrameLayout
  implements View.OnClickListener
{
   private Button gameBackButton;
   private ImageButton goBackButton;
   private Context context;

  public TitleBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    // Passing this as the root attaches the inflated children directly under this FrameLayout, so
    // the findViewById calls below search them.
    LayoutInflater.from(this.context).inflate(R.layout.title_bar, this);
    findViewById(R.id.tv_title);
    this.gameBackButton = ((Button)findViewById(R.id.bt_go_back_game));
    this.goBackButton = ((ImageButton)findViewById(R.id.ib_go_back));

    this.gameBackButton.setOnClickListener(this);
    this.goBackButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View paramView)
  {
  }
}
