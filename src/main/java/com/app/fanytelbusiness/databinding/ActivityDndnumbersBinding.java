/*
 * Gives typed access to the views of the activity_dndnumbers layout: a linear layout, an image, a
 * text view and a RecyclerView. An instance comes from one of two routes. The inflate overloads
 * build the view tree from the layout, and bind wraps a root that was already inflated. Both
 * routes end in ViewDataBinding, which builds the concrete subclass and passes the located views
 * back through the protected constructor. The overloads without a component forward to the
 * deprecated ones with DataBindingUtil's default component, so the behaviour is defined in one
 * place.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;

/**
 * Holds the views of R.layout.activity_dndnumbers. Every view field is final and set once, in the constructor.
 */
public abstract class ActivityDndnumbersBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout addNumberLayout;
    @NonNull
    public final ImageView backImg;
    @NonNull
    public final TextView noDataFoundTv;
    @NonNull
    public final RecyclerView numbersRv;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected ActivityDndnumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout addNumberLayout, ImageView backImg, TextView noDataFoundTv, RecyclerView numbersRv) {
        // _localFieldCount is the number of observable fields the binding tracks; the subclass
        // passes 0 because this layout observes none.
        super(_bindingComponent, _root, _localFieldCount);
        this.addNumberLayout = addNumberLayout;
        this.backImg = backImg;
        this.noDataFoundTv = noDataFoundTv;
        this.numbersRv = numbersRv;
    }

    @NonNull
    public static ActivityDndnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters for the inflated tree, and when attachToRoot is true it
        // also becomes that tree's parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDndnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // ViewDataBinding inflates the layout id and returns the binding tied to it, so the
        // result's views all come from activity_dndnumbers.
        return ViewDataBinding.<ActivityDndnumbersBinding>inflateInternal(inflater, R.layout.activity_dndnumbers, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDndnumbersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDndnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attachment, the inflated root gets no layout parameters from a
        // container; the caller adds it to a view hierarchy itself.
        return ViewDataBinding.<ActivityDndnumbersBinding>inflateInternal(inflater, R.layout.activity_dndnumbers, null, false, component);
    }

    /**
     * The view must be the root of a activity_dndnumbers layout.
     */
    public static ActivityDndnumbersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDndnumbersBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding class to build for the given view.
        return (ActivityDndnumbersBinding)bind(component, view, R.layout.activity_dndnumbers);
    }
}
