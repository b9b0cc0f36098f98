/*
 * ButterKnife binding for H5MainActivity. The constructor finds the WebView and the container by
 * id and assigns them to the activity's fields, then wires the back button to `onClick` with a
 * debouncing listener. `unbind` clears the fields and the listener and throws if called twice.
 */
package com.jalrotor.adv.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrotor.adv.R;
import com.jalrotor.adv.widget.DWebView;

public class H5MainActivity_ViewBinding implements Unbinder {
  private H5MainActivity target;

  /**
   * Kept so `unbind` can detach the click listener.
   */
  private View view7f080059;

  public H5MainActivity_ViewBinding(H5MainActivity target) {
    // Views are looked up in the window's decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public H5MainActivity_ViewBinding(final H5MainActivity target, View source) {
    this.target = target;

    View view;
    target.dwebview = Utils.findRequiredViewAsType(source, R.id.dweb_view, "field 'dwebview'", DWebView.class);
    target.allview = Utils.findRequiredViewAsType(source, R.id.all_view, "field 'allview'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f080059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    H5MainActivity target = this.target;
    // A second `unbind` finds `target` null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dwebview = null;
    target.allview = null;

    view7f080059.setOnClickListener(null);
    view7f080059 = null;
  }
}
