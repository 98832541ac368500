/*
 * Keeps three views of the configuration screen in step with the view model: the pager's adapter,
 * the pager's current page and a layout shown while loading. Changes are recorded as bits in
 * mDirtyFlags: bit 0 currentItem, bit 1 isLoading, bit 2 the view model itself, bit 3 full
 * invalidation. setViewModel and the onChange methods set bits and request a rebind;
 * executeBindings later takes the bits, rereads only what they select, and pushes values through
 * the binding helpers. Listener slots 0 to 2 tie each observable to its bit.
 */
package com.drarefen.kizyplay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityConfigurationBindingImpl extends ActivityConfigurationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.drarefen.kizyplay.views.UnswipeableViewPager mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;

    public ActivityConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the root and two descendants into bindings[0..2]; there are no
        // included layouts and no views looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing each tag removes the marker used to find the view during mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.drarefen.kizyplay.views.UnswipeableViewPager) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 alone is enough because every mask tested in executeBindings contains
                // 0x8, so all three bindings are recomputed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 : identifiant de la variable viewModel
        if (1 == variableId) {
            setViewModel((com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel ViewModel) {
        // Slot 2 is pointed at the new view model before it is stored, so later whole-object
        // changes reach onChangeViewModel and set 0x4.
        updateRegistration(2, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Property id 1 tells observers of this binding that its viewModel variable changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 currentItem, 1 isLoading, 2 the
        // view model.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentItem((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModel((com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentItem(androidx.databinding.ObservableInt ViewModelCurrentItem, int fieldId) {
        // Only fieldId 0 marks the flag and asks for a rebind; any other field id returns false
        // and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset together under the lock, so changes arriving during this
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentItemGet = 0;
        com.drarefen.kizyplay.activities.configuration.ConfigurationViewModel viewModel = mViewModel;
        androidx.databinding.ObservableInt viewModelCurrentItem = null;
        com.drarefen.kizyplay.activities.configuration.ConfigurationAdapter androidxDatabindingViewDataBindingSafeUnboxViewModelAdapter = null;
        boolean viewModelIsLoadingGet = false;
        androidx.databinding.ObservableBoolean viewModelIsLoading = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd is flags 0, 2 and 3: after setViewModel sets 0x4, 0x4 & 0xd is non-zero, so
            // currentItem is reread.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentItem
                        viewModelCurrentItem = viewModel.getCurrentItem();
                    }
                    // Runs even when viewModelCurrentItem is null, so slot 0 always follows the
                    // current observable.
                    updateRegistration(0, viewModelCurrentItem);


                    // A null observable leaves the page index at 0, so the pager shows the first
                    // page.
                    if (viewModelCurrentItem != null) {
                        // read viewModel.currentItem.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentItemGet = viewModelCurrentItem.get();
                    }
            }
            // Mask 0xc skips flags 0 and 1, so the adapter is reread only when the view model is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adapter
                        androidxDatabindingViewDataBindingSafeUnboxViewModelAdapter = viewModel.getAdapter();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading();
                    }
                    // Slot 1 follows the current isLoading observable, so its changes set 0x2 and
                    // retrigger this block.
                    updateRegistration(1, viewModelIsLoading);


                    // A missing isLoading observable counts as false.
                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.get()
                        viewModelIsLoadingGet = viewModelIsLoading.get();
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The adapter is applied before the current page, so the page index refers to the
            // adapter just set.
            com.drarefen.kizyplay.binding.ViewPagerAdapterKt.setAdapter(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxViewModelAdapter);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.drarefen.kizyplay.binding.ViewPagerAdapterKt.setCurrentItem(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentItemGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The loading layout's visibility follows isLoading; a null view model passes false.
            com.drarefen.kizyplay.binding.ViewAdapterKt.setVisibility(this.mboundView2, viewModelIsLoadingGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentItem
        flag 1 (0x2L): viewModel.isLoading
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
