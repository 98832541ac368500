/*
 * Binds the activity_configuration layout to a ConfigurationViewModel held in the bindable field
 * mViewModel, which the getter returns as is. Every static inflate and bind overload ends in
 * DataBindingUtil with that layout id, and overloads without a component pass the default
 * component. Storing the view model is left to the concrete subclass's setViewModel.
 */
package com.drarefen.kizyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel;

public abstract class ActivityConfigurationBinding extends ViewDataBinding {
    @Bindable
    protected ConfigurationViewModel mViewModel;

    /**
     * _localFieldCount is how many observable slots the subclass watches; the implementation
     * passes 3.
     */
    protected ActivityConfigurationBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ConfigurationViewModel viewModel);

    @Nullable
    public ConfigurationViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true and root is non-null, the inflated layout is added to root;
        // otherwise root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityConfigurationBinding>inflate(inflater, R.layout.activity_configuration, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, so the caller must place the returned root
        // view itself.
        return DataBindingUtil.<ActivityConfigurationBinding>inflate(inflater, R.layout.activity_configuration, null, false, bindingComponent);
    }

    public static ActivityConfigurationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityConfigurationBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The view must come from the activity_configuration layout for the result to be of this
        // type.
        return (ActivityConfigurationBinding)bind(bindingComponent, view, R.layout.activity_configuration);
    }
}
