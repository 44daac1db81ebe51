/*
 * Turns a layout resource id plus its inflated root view into the generated binding object for
 * that layout. A static table maps seven layout ids to the keys 1 to 7. getDataBinder looks up the
 * key, checks that the root view's tag is the expected "layout/<name>_0" string, and builds the
 * matching binding class. Layouts that are not in the table give null, which leaves them to the
 * mappers returned by collectDependencies.
 */
package com.samsung.android.app.dtv.sbtvd;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.binding.FilePlayerBindingImpl;
import com.samsung.android.app.dtv.sbtvd.binding.MtvOsdBindingImpl;
import com.samsung.android.app.dtv.sbtvd.binding.MainOsdBinding;
import com.samsung.android.app.dtv.sbtvd.binding.RecordingBinding;
import com.samsung.android.app.dtv.sbtvd.binding.LayoutPairBinding;
import com.samsung.android.app.dtv.sbtvd.binding.MtvUiOsdBinding;
import com.samsung.android.app.dtv.sbtvd.binding.SnackbarBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the index used in getDataBinder.
  private static final SparseIntArray layoutIds = new SparseIntArray(7);
  
  static {
    // Each number here is only a switch key in getDataBinder, so a new layout needs both an entry
    // here and a matching case.
    layoutIds.put(R.layout.activity_file_player, 1);
    layoutIds.put(R.layout.capture_complete_popup, 2);
    layoutIds.put(R.layout.ctrl_channel_guide_portrait, 3);
    layoutIds.put(R.layout.ctrl_main, 4);
    layoutIds.put(R.layout.ctrl_record, 5);
    layoutIds.put(R.layout.ctrl_touch_lock, 6);
    layoutIds.put(R.layout.main, 7);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
    // Adds the data-binding base adapters mapper, so layouts this class does not know can be
    // resolved there.
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray returns 0 for a missing key, so an unknown layout id skips the switch and
    // yields null; real keys start at 1 for this reason.
    int index = layoutIds.get(layoutId);
    if (index > 0) {
      Object object = view.getTag();
      // A registered layout with an untagged root fails loudly instead of returning null.
      if (object == null)
        throw new RuntimeException("view must have a tag");
      switch (index) {
        case 1:
          // Only the exact "_0" tag is accepted. For example, layoutId ctrl_main gives key 4, and
          // a view tagged "layout/ctrl_main_0" gives a MainOsdBinding; any other tag throws
          // IllegalArgumentException naming the layout.
          if ("layout/activity_file_player_0".equals(object))
            return new FilePlayerBindingImpl(bindingComponent, view);
          throw new IllegalArgumentException("The tag for activity_file_player is invalid. Received: " + object);
        case 2:
          if ("layout/capture_complete_popup_0".equals(object))
            return new SnackbarBindingImpl(bindingComponent, view);
          throw new IllegalArgumentException("The tag for capture_complete_popup is invalid. Received: " + object);
        case 3:
          if ("layout/ctrl_channel_guide_portrait_0".equals(object))
            return new MtvOsdBindingImpl(bindingComponent, view);
          throw new IllegalArgumentException("The tag for ctrl_channel_guide_portrait is invalid. Received: " + object);
        case 4:
          if ("layout/ctrl_main_0".equals(object))
            return new MainOsdBinding(bindingComponent, view);
          throw new IllegalArgumentException("The tag for ctrl_main is invalid. Received: " + object);
        case 5:
          if ("layout/ctrl_record_0".equals(object))
            return new RecordingBinding(bindingComponent, view);
          throw new IllegalArgumentException("The tag for ctrl_record is invalid. Received: " + object);
        case 6:
          if ("layout/ctrl_touch_lock_0".equals(object))
            return new LayoutPairBinding(bindingComponent, view);
          throw new IllegalArgumentException("The tag for ctrl_touch_lock is invalid. Received: " + object);
        case 7:
          if ("layout/main_0".equals(object))
            return new MtvUiOsdBinding(bindingComponent, view);
          throw new IllegalArgumentException("The tag for main is invalid. Received: " + object);
        // Unreachable with the current table, since only keys 1 to 7 are stored.
        default:
          break;
      }
    }
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The multi-view form never builds a binding. It returns null for a null or empty array, an
    // unregistered layout, or a tagged first view, and throws only when a registered layout's
    // first view has no tag.
    if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null)
      return null; 
    throw new RuntimeException("view must have a tag");
  }
}
