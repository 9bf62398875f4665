/*
 * Exposes the views of the adaper_donotdisturb row: two images and two text views. It also holds
 * one bindable DIDNumbers variable that callers set and read. The static inflate and bind
 * factories hand the layout id to ViewDataBinding, which builds the concrete subclass. That
 * subclass passes the located views to the protected constructor and implements setDidNumbers.
 * getDidNumbers returns whatever that setter last stored, or null if it was never called.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.did.models.DIDNumbers;

/**
 * Holds the views of R.layout.adaper_donotdisturb and the didNumbers variable. Every view field is final and set once, in the constructor.
 */
public abstract class AdaperDonotdisturbBinding extends ViewDataBinding {
    @NonNull
    public final ImageView dndSelectIv;
    @NonNull
    public final ImageView flagePurchasedNumber;
    @NonNull
    public final TextView numberTv;
    @NonNull
    public final TextView tvStausActive;
    @Bindable
    protected DIDNumbers mDidNumbers;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected AdaperDonotdisturbBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView dndSelectIv, ImageView flagePurchasedNumber, TextView numberTv, TextView tvStausActive) {
        // The subclass passes 0, so no observable fields are tracked for this row.
        super(_bindingComponent, _root, _localFieldCount);
        this.dndSelectIv = dndSelectIv;
        this.flagePurchasedNumber = flagePurchasedNumber;
        this.numberTv = numberTv;
        this.tvStausActive = tvStausActive;
    }

    /**
     * Each subclass decides what storing a new value does to the views.
     */
    public abstract void setDidNumbers(@Nullable DIDNumbers didNumbers);

    @Nullable
    public DIDNumbers getDidNumbers() {
        // Returns the last stored value, not a copy, so changes made through the result affect the
        // bound object.
        return mDidNumbers;
    }

    @NonNull
    public static AdaperDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root gives the row its layout parameters; a list adapter usually passes its parent with
        // attachToRoot false and lets the list add the row.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdaperDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // ViewDataBinding inflates adaper_donotdisturb and builds the binding for it.
        return ViewDataBinding.<AdaperDonotdisturbBinding>inflateInternal(inflater, R.layout.adaper_donotdisturb, root, attachToRoot, component);
    }

    @NonNull
    public static AdaperDonotdisturbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdaperDonotdisturbBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the root of the row gets no layout parameters from a container.
        return ViewDataBinding.<AdaperDonotdisturbBinding>inflateInternal(inflater, R.layout.adaper_donotdisturb, null, false, component);
    }

    /**
     * The view must be the root of a adaper_donotdisturb layout.
     */
    public static AdaperDonotdisturbBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdaperDonotdisturbBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class for an already inflated row.
        return (AdaperDonotdisturbBinding)bind(component, view, R.layout.adaper_donotdisturb);
    }
}
