/*
 * Maps layout resource ids and view tags to binding classes for the data binding runtime.
 * getDataBinder turns a layout resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the expected "layout/<name>_0"
 * string and constructs the matching BindingImpl. getLayoutId goes the other way, from tag to
 * resource id, and convertBrIdToString turns property ids back into names. Unknown ids and tags
 * yield null or 0 rather than an error.
 */
package com.app.fanytelbusiness;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.databinding.ActivityDidnumbersListBindingImpl;
import com.app.fanytelbusiness.databinding.ActivityDndnumbersBindingImpl;
import com.app.fanytelbusiness.databinding.ActivityDonotdisturbBindingImpl;
import com.app.fanytelbusiness.databinding.ActivityPurchaseDidnumberBindingImpl;
import com.app.fanytelbusiness.databinding.ActivitySuccessfullNumberPurchaseBindingImpl;
import com.app.fanytelbusiness.databinding.AdaperDonotdisturbBindingImpl;
import com.app.fanytelbusiness.databinding.ItemDidnumbersBindingImpl;
import com.app.fanytelbusiness.databinding.ItemPurchasedNumbersBindingImpl;
import com.app.fanytelbusiness.databinding.PurchasedDidnumbersActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants run from 1 to 9. 0 stays unused because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads 0 as "not ours".
   */
  private static final int LAYOUT_ACTIVITYDIDNUMBERSLIST = 1;

  private static final int LAYOUT_ACTIVITYDNDNUMBERS = 2;

  private static final int LAYOUT_ACTIVITYDONOTDISTURB = 3;

  private static final int LAYOUT_ACTIVITYPURCHASEDIDNUMBER = 4;

  private static final int LAYOUT_ACTIVITYSUCCESSFULLNUMBERPURCHASE = 5;

  private static final int LAYOUT_ADAPERDONOTDISTURB = 6;

  private static final int LAYOUT_ITEMDIDNUMBERS = 7;

  private static final int LAYOUT_ITEMPURCHASEDNUMBERS = 8;

  private static final int LAYOUT_PURCHASEDDIDNUMBERSACTIVITY = 9;

  /**
   * Keyed by layout resource id, with the local constant as the value; sized for the nine layouts
   * registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_didnumbers_list, LAYOUT_ACTIVITYDIDNUMBERSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dndnumbers, LAYOUT_ACTIVITYDNDNUMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_donotdisturb, LAYOUT_ACTIVITYDONOTDISTURB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_purchase_didnumber, LAYOUT_ACTIVITYPURCHASEDIDNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_successfull_number_purchase, LAYOUT_ACTIVITYSUCCESSFULLNUMBERPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adaper_donotdisturb, LAYOUT_ADAPERDONOTDISTURB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_didnumbers, LAYOUT_ITEMDIDNUMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_purchased_numbers, LAYOUT_ITEMPURCHASEDNUMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.purchased_didnumbers_activity, LAYOUT_PURCHASEDDIDNUMBERSACTIVITY);
  }

  /**
   * Adds the base adapters library's mapper, so its bindings are looked up as well. It is the only
   * dependency added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * An unregistered layout id gives 0 and falls through to null. A registered id needs a tag, and
   * a wrong tag throws. For example, an item_didnumbers view tagged "layout/item_didnumbers_1"
   * throws IllegalArgumentException instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every registered layout maps to a positive constant, so this test alone separates known
    // layouts from unknown ones.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDIDNUMBERSLIST: {
          if ("layout/activity_didnumbers_list_0".equals(tag)) {
            return new ActivityDidnumbersListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_didnumbers_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDNDNUMBERS: {
          if ("layout/activity_dndnumbers_0".equals(tag)) {
            return new ActivityDndnumbersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dndnumbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDONOTDISTURB: {
          if ("layout/activity_donotdisturb_0".equals(tag)) {
            return new ActivityDonotdisturbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_donotdisturb is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPURCHASEDIDNUMBER: {
          if ("layout/activity_purchase_didnumber_0".equals(tag)) {
            return new ActivityPurchaseDidnumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchase_didnumber is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUCCESSFULLNUMBERPURCHASE: {
          if ("layout/activity_successfull_number_purchase_0".equals(tag)) {
            return new ActivitySuccessfullNumberPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_successfull_number_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPERDONOTDISTURB: {
          if ("layout/adaper_donotdisturb_0".equals(tag)) {
            return new AdaperDonotdisturbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adaper_donotdisturb is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIDNUMBERS: {
          if ("layout/item_didnumbers_0".equals(tag)) {
            return new ItemDidnumbersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_didnumbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPURCHASEDNUMBERS: {
          if ("layout/item_purchased_numbers_0".equals(tag)) {
            return new ItemPurchasedNumbersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_purchased_numbers is invalid. Received: " + tag);
        }
        case  LAYOUT_PURCHASEDDIDNUMBERSACTIVITY: {
          if ("layout/purchased_didnumbers_activity_0".equals(tag)) {
            return new PurchasedDidnumbersActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for purchased_didnumbers_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check: a known tag returns its layout resource id, and null or unknown tags
   * return 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which maps to 0 here before any unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-root variant. Null or empty arrays return null first. A registered layout whose first
   * view has no tag throws. Since the switch has no cases, every other call returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Returns the property name for a binding id, or null for any id other than 0, 1 and 2, since
   * SparseArray.get defaults to null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each entry pairs a BR constant's value with that constant's name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "DIDNumbers");
      sKeys.put(2, "didNumbers");
    }
  }

  /**
   * Tag-to-resource table used by getLayoutId. Its keys are the same tag strings that
   * getDataBinder expects.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_didnumbers_list_0", com.app.fanytelbusiness.R.layout.activity_didnumbers_list);
      sKeys.put("layout/activity_dndnumbers_0", com.app.fanytelbusiness.R.layout.activity_dndnumbers);
      sKeys.put("layout/activity_donotdisturb_0", com.app.fanytelbusiness.R.layout.activity_donotdisturb);
      sKeys.put("layout/activity_purchase_didnumber_0", com.app.fanytelbusiness.R.layout.activity_purchase_didnumber);
      sKeys.put("layout/activity_successfull_number_purchase_0", com.app.fanytelbusiness.R.layout.activity_successfull_number_purchase);
      sKeys.put("layout/adaper_donotdisturb_0", com.app.fanytelbusiness.R.layout.adaper_donotdisturb);
      sKeys.put("layout/item_didnumbers_0", com.app.fanytelbusiness.R.layout.item_didnumbers);
      sKeys.put("layout/item_purchased_numbers_0", com.app.fanytelbusiness.R.layout.item_purchased_numbers);
      sKeys.put("layout/purchased_didnumbers_activity_0", com.app.fanytelbusiness.R.layout.purchased_didnumbers_activity);
    }
  }
}
