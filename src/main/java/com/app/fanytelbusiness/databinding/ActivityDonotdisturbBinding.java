/*
 * Exposes the views of the activity_donotdisturb layout: a linear layout, an image, two text views
 * and a RecyclerView. Instances are made only through the static factories. Each inflate overload
 * either inflates the layout fresh or, through bind, attaches to a root that already exists. Both
 * paths go through ViewDataBinding, which creates the concrete subclass. That subclass locates the
 * five views and passes them to the protected constructor in a fixed order. The component-free
 * overloads fill in DataBindingUtil's default component and delegate to the deprecated overloads.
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
 * Holds the views of R.layout.activity_donotdisturb. Every view field is final and set once, in the constructor.
 */
public abstract class ActivityDonotdisturbBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout addNumberLayout;
    @NonNull
    public final ImageView backImg;
    @NonNull
    public final TextView noDataFoundTv;
    @NonNull
    public final RecyclerView numbersRv;
    @NonNull
    public final TextView tvRejected;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected ActivityDonotdisturbBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout addNumberLayout, ImageView backImg, TextView noDataFoundTv, RecyclerView numbersRv, TextView tvRejected) {
        // The subclass passes 0 here, so this binding tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.addNumberLayout = addNumberLayout;
        this.backImg = backImg;
        this.noDataFoundTv = noDataFoundTv;
        this.numbersRv = numbersRv;
        this.tvRejected = tvRejected;
    }

    @NonNull
    public static ActivityDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated tree is added to root; otherwise root only
        // supplies layout parameters, and it may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // Inflation goes through ViewDataBinding, so the returned object always matches the
        // activity_donotdisturb layout id.
        return ViewDataBinding.<ActivityDonotdisturbBinding>inflateInternal(inflater, R.layout.activity_donotdisturb, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDonotdisturbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the caller must attach the root view, for example with
        // setContentView.
        return ViewDataBinding.<ActivityDonotdisturbBinding>inflateInternal(inflater, R.layout.activity_donotdisturb, null, false, component);
    }

    /**
     * The view must be the root of a activity_donotdisturb layout.
     */
    public static ActivityDonotdisturbBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDonotdisturbBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id lets ViewDataBinding pick the binding class that matches this view
        // tree.
        return (ActivityDonotdisturbBinding)bind(component, view, R.layout.activity_donotdisturb);
    }
}
