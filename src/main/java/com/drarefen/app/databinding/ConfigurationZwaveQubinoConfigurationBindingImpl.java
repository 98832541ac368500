/*
 * Connects the Qubino configuration layout to its view model so that tapping either icon reports
 * an operating mode to the model. The constructor maps the layout's views into a six-slot array,
 * clears lookup tags, creates two click callbacks and calls invalidateAll, whose bit makes the
 * next executeBindings attach them. Setting a model registers it as observable field 0 and marks
 * bit 0x1. No view shows model data, so the model is read only when a click arrives, and a null
 * model makes clicks do nothing.
 */
package com.drarefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.drarefen.app.BR;
import com.drarefen.app.R;
import com.drarefen.app.generated.callback.OnClickListener;

public class ConfigurationZwaveQubinoConfigurationBindingImpl extends ConfigurationZwaveQubinoConfigurationBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions go into slots 3 to 5 by id; slots 0 to 2 hold the root
        // and the two icons, which are found by tag, which is why the constructor clears those
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.titleRollerShutter, 4);
        sViewsWithIds.put(R.id.titleVenetian, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ConfigurationZwaveQubinoConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ConfigurationZwaveQubinoConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only the view model itself is observed.
        super(bindingComponent, root, 1
            , (com.drarefen.app.views.DefaultCircleView) bindings[1]
            , (com.drarefen.app.views.DefaultCircleView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.iconRollerShutter.setTag(null);
        this.iconVenetian.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Callback 1 is later attached to the roller-shutter icon and callback 2 to the venetian
        // icon; _internalCallbackOnClick switches on these ids.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so only the listener bit is kept;
                // executeBindings does no work for the model bit.
                mDirtyFlags = 0x2L;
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
        // Returns false for any other variable id so the caller knows this binding does not accept
        // it.
        if (BR.viewModel == variableId) {
            setViewModel((com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel ViewModel) {
        // Observes the new model under local field 0, dropping the observer on any previous model,
        // before storing it.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only registered slot, so any other id is ignored.
                return onChangeViewModel((com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel ViewModel, int fieldId) {
        // Only a whole-object change marks the model dirty; notifications for single properties
        // return false and trigger no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bit 0x1 marks a changed model and 0x2 a full rebind; the flags are copied and cleared
        // under the lock, so changes that arrive during the update set fresh bits for the next
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel viewModel = mViewModel;
        // Listeners are attached only on the initial or a forced full rebind; a model change
        // leaves them in place because each callback reads mViewModel when it fires.
        if ((dirtyFlags & 0x2L) != 0) {
            this.iconRollerShutter.setOnClickListener(mCallback1);
            this.iconVenetian.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.drarefen.app.devices.INZWaveQubinoConfiguration.ViewModel viewModel = mViewModel;



        // Example: a tap on iconRollerShutter arrives with sourceId 1 and sends SHUTTER; sourceId
        // 2 from iconVenetian sends VENETIAN.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClickItem(com.drarefen.epos.device.EPOSDevicesStates.QubinoRollerShutterOperatingModeState.SHUTTER);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClickItem(com.drarefen.epos.device.EPOSDevicesStates.QubinoRollerShutterOperatingModeState.VENETIAN);
                }
                break;
            }
        }
    }

}
