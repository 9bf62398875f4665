/*
 * Declares typed references to the views of the DID-number list layout, plus the static ways to
 * get a binding for that layout. The inflate overloads inflate R.layout.activity_didnumbers_list
 * through ViewDataBinding.inflateInternal. The bind overloads wrap a view that is already
 * inflated. ActivityDidnumbersListBindingImpl is a subclass that finds the views and passes them
 * to this constructor. Callers then read the public fields instead of calling findViewById.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;

/**
 * Holds the views of R.layout.activity_didnumbers_list. Every view field is final and set once, in the constructor.
 */
public abstract class ActivityDidnumbersListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backImg;
    @NonNull
    public final Button cancel;
    /**
     * Each field is the view with the same-named id in the layout. cityNameTv and numberTv are
     * Spinners, not text views.
     */
    @NonNull
    public final Spinner cityNameTv;
    @NonNull
    public final LinearLayout countryCodeLayout;
    @NonNull
    public final TextView countryCodeTv;
    @NonNull
    public final RecyclerView didRV;
    @NonNull
    public final ImageView flage;
    @NonNull
    public final LinearLayout getNumberLayout;
    @NonNull
    public final Button getNumebrs;
    @NonNull
    public final LinearLayout listlayout;
    @NonNull
    public final TextView noDataFoundTv;
    @NonNull
    public final Spinner numberTv;
    @NonNull
    public final ImageView searchCancel;
    @NonNull
    public final EditText searchEdt;
    @NonNull
    public final LinearLayout searchLayout;
    @NonNull
    public final TextView tvNote;
    @NonNull
    public final TextView tvNoteDis;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected ActivityDidnumbersListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backImg, Button cancel, Spinner cityNameTv, LinearLayout countryCodeLayout, TextView countryCodeTv, RecyclerView didRV, ImageView flage, LinearLayout getNumberLayout, Button getNumebrs, LinearLayout listlayout, TextView noDataFoundTv, Spinner numberTv, ImageView searchCancel, EditText searchEdt, LinearLayout searchLayout, TextView tvNote, TextView tvNoteDis) {
        // _localFieldCount is the number of observable fields the binding watches;
        // ActivityDidnumbersListBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.cancel = cancel;
        this.cityNameTv = cityNameTv;
        this.countryCodeLayout = countryCodeLayout;
        this.countryCodeTv = countryCodeTv;
        this.didRV = didRV;
        this.flage = flage;
        this.getNumberLayout = getNumberLayout;
        this.getNumebrs = getNumebrs;
        this.listlayout = listlayout;
        this.noDataFoundTv = noDataFoundTv;
        this.numberTv = numberTv;
        this.searchCancel = searchCancel;
        this.searchEdt = searchEdt;
        this.searchLayout = searchLayout;
        this.tvNote = tvNote;
        this.tvNoteDis = tvNoteDis;
    }

    @NonNull
    public static ActivityDidnumbersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDidnumbersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // When attachToRoot is false, the inflated view takes its layout params from root but is
        // not added to it.
        return ViewDataBinding.<ActivityDidnumbersListBinding>inflateInternal(inflater, R.layout.activity_didnumbers_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDidnumbersListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDidnumbersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the layout params set on the layout's root in XML are not
        // applied.
        return ViewDataBinding.<ActivityDidnumbersListBinding>inflateInternal(inflater, R.layout.activity_didnumbers_list, null, false, component);
    }

    /**
     * The view must be the root of a activity_didnumbers_list layout.
     */
    public static ActivityDidnumbersListBinding bind(@NonNull View view) {
        // Delegates with the default component, the same way the shorter inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDidnumbersListBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns a ViewDataBinding for the given layout id, so the cast narrows it
        // to this type.
        return (ActivityDidnumbersListBinding)bind(component, view, R.layout.activity_didnumbers_list);
    }
}
