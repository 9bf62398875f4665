/*
 * Exposes the views of the item_purchased_numbers row: two images, two text views and a linear
 * layout. It also holds one bindable DIDNumbers variable. Callers inflate the row, or bind an
 * existing root, through the static factories. These pass the layout id to ViewDataBinding, which
 * creates the concrete subclass. That subclass supplies the five located views to the protected
 * constructor in slot order and implements setDidNumbers. getDidNumbers returns the last value
 * that setter stored, which is null until it is first called.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.did.models.DIDNumbers;

/**
 * Holds the views of R.layout.item_purchased_numbers and the didNumbers variable. Every view field is final and set once, in the constructor.
 */
public abstract class ItemPurchasedNumbersBinding extends ViewDataBinding {
    @NonNull
    public final ImageView flagePurchasedNumber;
    @NonNull
    public final ImageView imageViewIcon;
    @NonNull
    public final TextView numberTv;
    @NonNull
    public final LinearLayout parent;
    @NonNull
    public final TextView tvStausActive;
    @Bindable
    protected DIDNumbers mDidNumbers;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected ItemPurchasedNumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView flagePurchasedNumber, ImageView imageViewIcon, TextView numberTv, LinearLayout parent, TextView tvStausActive) {
        // The subclass passes 0, so no fields of the variable are observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.flagePurchasedNumber = flagePurchasedNumber;
        this.imageViewIcon = imageViewIcon;
        this.numberTv = numberTv;
        this.parent = parent;
        this.tvStausActive = tvStausActive;
    }

    /**
     * The subclass defines whether storing a value also schedules a rebind.
     */
    public abstract void setDidNumbers(@Nullable DIDNumbers didNumbers);

    @Nullable
    public DIDNumbers getDidNumbers() {
        // Returns the stored reference itself, so changes through it affect the bound object.
        return mDidNumbers;
    }

    @NonNull
    public static ItemPurchasedNumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is given with attachToRoot false, the row gets root's layout parameters but is
        // not added to it; a list adapter normally uses it this way.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemPurchasedNumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // ViewDataBinding inflates item_purchased_numbers and returns the binding built for that
        // layout.
        return ViewDataBinding.<ItemPurchasedNumbersBinding>inflateInternal(inflater, R.layout.item_purchased_numbers, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPurchasedNumbersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemPurchasedNumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the caller must place the row root itself.
        return ViewDataBinding.<ItemPurchasedNumbersBinding>inflateInternal(inflater, R.layout.item_purchased_numbers, null, false, component);
    }

    /**
     * The view must be the root of a item_purchased_numbers layout.
     */
    public static ItemPurchasedNumbersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemPurchasedNumbersBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding class to create for the given row
        // view.
        return (ItemPurchasedNumbersBinding)bind(component, view, R.layout.item_purchased_numbers);
    }
}
