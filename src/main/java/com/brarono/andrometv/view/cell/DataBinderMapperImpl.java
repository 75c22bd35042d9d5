/*
 * Maps this module's four data-bound cell layouts to their generated binding classes. A static
 * table turns each layout resource id into a small local code. getDataBinder switches on that
 * code, checks the root view's tag against the expected layout tag, and constructs the matching
 * binding. getLayoutId does the reverse lookup from tag to layout id, and convertBrIdToString
 * names variable ids. collectDependencies lists the mappers of the base adapters library and the
 * view.common module.
 */
package com.brarono.andrometv.view.cell;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.databinding.CellAndroidBindingImpl;
import com.brarono.andrometv.view.cell.databinding.CellAndroidtvBindingImpl;
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidBindingImpl;
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidtvBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CELLANDROID = 1;

  private static final int LAYOUT_CELLANDROIDTV = 2;

  private static final int LAYOUT_CHANNELLOGOCELLANDROID = 3;

  private static final int LAYOUT_CHANNELLOGOCELLANDROIDTV = 4;

  /**
   * Maps layout resource ids to local codes. SparseIntArray.get returns 0 for an unknown id, which
   * is why the codes start at 1 and the callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_android, LAYOUT_CELLANDROID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_androidtv, LAYOUT_CELLANDROIDTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_logo_cell_android, LAYOUT_CHANNELLOGOCELLANDROID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_logo_cell_androidtv, LAYOUT_CHANNELLOGOCELLANDROIDTV);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A zero code means the layout is not one of these four, and the method falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CELLANDROID: {
          // The tag written into the layout must match exactly. For example, a view tagged
          // layout/cell_androidtv_0 passed with cell_android's layout id throws an
          // IllegalArgumentException instead of binding.
          if ("layout/cell_android_0".equals(tag)) {
            return new CellAndroidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cell_android is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLANDROIDTV: {
          if ("layout/cell_androidtv_0".equals(tag)) {
            return new CellAndroidtvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cell_androidtv is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELLOGOCELLANDROID: {
          if ("layout/channel_logo_cell_android_0".equals(tag)) {
            return new ChannelLogoCellAndroidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for channel_logo_cell_android is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELLOGOCELLANDROIDTV: {
          if ("layout/channel_logo_cell_androidtv_0".equals(tag)) {
            return new ChannelLogoCellAndroidtvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for channel_logo_cell_androidtv is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is the multi-root overload, and a null or empty array yields null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No layout here has a multi-root case, so a known layout still returns null after the tag
    // check. A first view without a tag throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brarono.andrometv.view.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: this table is built only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  /**
   * The keys are the same tags that getDataBinder checks. For example,
   * getLayoutId("layout/cell_android_0") returns R.layout.cell_android.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/cell_android_0", com.brarono.andrometv.view.cell.R.layout.cell_android);
      sKeys.put("layout/cell_androidtv_0", com.brarono.andrometv.view.cell.R.layout.cell_androidtv);
      sKeys.put("layout/channel_logo_cell_android_0", com.brarono.andrometv.view.cell.R.layout.channel_logo_cell_android);
      sKeys.put("layout/channel_logo_cell_androidtv_0", com.brarono.andrometv.view.cell.R.layout.channel_logo_cell_androidtv);
    }
  }
}
