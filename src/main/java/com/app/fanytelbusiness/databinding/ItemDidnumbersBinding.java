/*
 * Exposes two views of the item_didnumbers row, a text view and a linear layout, plus one bindable
 * DIDNumbers variable. The subclass writes that variable's number into a further text view, which
 * it keeps private. Instances come from the inflate and bind factories, which hand the layout id
 * to ViewDataBinding so that it builds the concrete subclass. getDidNumbers returns what
 * setDidNumbers last stored, or null if nothing was stored.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds the views of R.layout.item_didnumbers and the didNumbers variable. Every view field is final and set once, in the constructor.
 */
public abstract class ItemDidnumbersBinding extends ViewDataBinding {
    @NonNull
    public final TextView next;
    @NonNull
    public final LinearLayout parent;
    @Bindable
    protected DIDNumbers mDidNumbers;

    /**
     * Arguments are assigned to fields by position, in the same order as the casts in the subclass.
     */
    protected ItemDidnumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView next, LinearLayout parent) {
        // The subclass passes 0, so the row observes no fields of its variable; a change inside a
        // DIDNumbers shows only after setDidNumbers is called again.
        super(_bindingComponent, _root, _localFieldCount);
        this.next = next;
        this.parent = parent;
    }

    /**
     * Setting a value in the subclass marks the binding dirty and schedules a rebind.
     */
    public abstract void setDidNumbers(@Nullable DIDNumbers didNumbers);

    @Nullable
    public DIDNumbers getDidNumbers() {
        return mDidNumbers;
    }

    @NonNull
    public static ItemDidnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters; that suits rows that a
        // list attaches itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDidnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // Inflation goes through ViewDataBinding, which returns the subclass built for
        // item_didnumbers.
        return ViewDataBinding.<ItemDidnumbersBinding>inflateInternal(inflater, R.layout.item_didnumbers, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDidnumbersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDidnumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is used, so the row root receives no container layout parameters.
        return ViewDataBinding.<ItemDidnumbersBinding>inflateInternal(inflater, R.layout.item_didnumbers, null, false, component);
    }

    /**
     * The view must be the root of a item_didnumbers layout.
     */
    public static ItemDidnumbersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemDidnumbersBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class for a row that is already inflated.
        return (ItemDidnumbersBinding)bind(component, view, R.layout.item_didnumbers);
    }
}
