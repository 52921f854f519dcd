/*
 * Action mode callback whose onCreateActionMode returns false, which tells the framework to cancel
 * the mode, so no text selection toolbar appears for a view that uses it.
 */
package com.ralsavel.sdk.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** 
* 禁用长点击弹框
*/  
final class EmptyActionModeCallback implements ActionMode.Callback {

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    return false;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    
  }

}
