/*
 * Keeps the dimmer-light device view in step with its view model: enabled state, on/off
 * visibility, slider progress, percent label, device icon and command text. The model and the four
 * observables it exposes (isEnabled, isOn, progress, percent) each sit in their own local field
 * slot, and a change in any of them marks its dirty bit. executeBindings then takes the bits under
 * the lock, re-reads only the values whose bits are set, re-registers the observables it read, and
 * pushes the results to the views. Tapping the device icon calls the model's onClick when a model
 * is set.
 */
package com.drarefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.drarefen.app.BR;
import com.drarefen.app.BindingAdapterKt;
import com.drarefen.app.R;
import com.drarefen.app.binding.TextAdapterKt;
import com.drarefen.app.devices.INDimmerLight;
import com.drarefen.app.devices.view.KizyDeviceView;
import com.drarefen.app.generated.callback.OnClickListener;
import com.drarefen.epos.models.Action;

import fr.drarefen.extensions.context.ContextExtensionsKt;

public class DeviceViewIndimmerlightBindingImpl extends DeviceViewIndimmerlightBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions sit in slots 9 to 11 and are never updated here; slots
        // 0 to 8 are the root and the views that are updated, whose lookup tags the constructor
        // clears.
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.timer, 10);
        sViewsWithIds.put(R.id.tv_selector_unit, 11);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DeviceViewIndimmerlightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DeviceViewIndimmerlightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields: the four observables in slots 0 to 3 plus the model itself in slot 4.
        super(bindingComponent, root, 5
            , (com.drarefen.arcseekbar.EPArcSeekBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.drarefen.app.views.DefaultCircleView) bindings[4]
            , (com.drarefen.app.devices.view.INDimmerLightView) bindings[0]
            , (com.drarefen.app.views.HorizontalNumberPicker) bindings[8]
            , (android.widget.Switch) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            );
        this.asbDimmer.setTag(null);
        this.fragmentSteeringDeviceIcon.setTag(null);
        this.root.setTag(null);
        this.rvSelectorTime.setTag(null);
        this.swProgTimer.setTag(null);
        this.tvCommandValue.setTag(null);
        this.tvMax.setTag(null);
        this.tvMin.setTag(null);
        this.tvPercentDimmer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit 0x40, which every update mask in executeBindings
                // includes, so all views are refreshed and the click listener is attached.
                mDirtyFlags = 0x40L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.drarefen.app.devices.view.INDimmerLightView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.drarefen.app.devices.view.INDimmerLightView.ViewModel ViewModel) {
        // Slot 4 tracks the model object; the observables it exposes are registered later, when
        // executeBindings reads them.
        updateRegistration(4, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every read mask, so a new model causes every value to be re-read.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelIsOn((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelProgress((androidx.databinding.ObservableFloat) object, fieldId);
            case 3 :
                return onChangeViewModelPercent((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModel((com.drarefen.app.devices.view.INDimmerLightView.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabled(androidx.databinding.ObservableBoolean ViewModelIsEnabled, int fieldId) {
        // Each observable handler reacts only to a whole-value notification; ObservableBoolean,
        // ObservableFloat and ObservableInt notify with BR._all when their value is set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsOn(androidx.databinding.ObservableBoolean ViewModelIsOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableFloat ViewModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPercent(androidx.databinding.ObservableInt ViewModelPercent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.drarefen.app.devices.view.INDimmerLightView.ViewModel ViewModel, int fieldId) {
        // A whole-model change sets 0x10. A change to the model's action property sets only 0x20,
        // which reaches just the 0x70 branch: device and action are re-read and the icon and
        // command text updated, while enabled, on, progress and percent stay untouched. Other
        // property ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.action) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits: 0x1 isEnabled, 0x2 isOn, 0x4 progress, 0x8 percent, 0x10 model, 0x20 the model's
        // action, 0x40 full rebind; 0x80 and 0x100 are set only on this local copy to record the
        // isOn result.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.drarefen.app.devices.view.INDimmerLightView.ViewModel viewModel = mViewModel;
        // The format resource is chosen only when the percent text will be rebuilt; otherwise it
        // is 0 and goes unused.
        int percentFormatRes = ((dirtyFlags & 0x58L) != 0) ? R.string.device_x_percents : 0;
        INDimmerLight viewModelDevice = null;
        Action viewModelAction = null;
        ObservableBoolean viewModelIsEnabled = null;
        boolean viewModelIsEnabledGet = false;
        ObservableBoolean viewModelIsOn = null;
        boolean viewModelIsOnGet = false;
        ObservableFloat viewModelProgress = null;
        float viewModelProgressGet = 0.0f;
        ObservableInt viewModelPercent = null;
        int viewModelPercentGet = 0;
        String percentText = null;
        KizyDeviceView.ViewType viewModelType = null;
        boolean viewModelTypeCommandSet = false;
        boolean viewModelTypeSteer = false;

        // Skips all model reads when no change bit from 0x1 to 0x40 is set.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.device
                    viewModelDevice = viewModel.getDevice();
                    // read viewModel.action
                    viewModelAction = viewModel.getAction();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEnabled
                        viewModelIsEnabled = viewModel.isEnabled();
                    }
                    // Registering here re-observes whatever isEnabled currently returns; a null,
                    // from a missing model, drops the old observer and leaves the value false.
                    updateRegistration(0, viewModelIsEnabled);


                    if (viewModelIsEnabled != null) {
                        // read viewModel.isEnabled.get()
                        viewModelIsEnabledGet = viewModelIsEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isOn
                        viewModelIsOn = viewModel.isOn();
                    }
                    updateRegistration(1, viewModelIsOn);


                    if (viewModelIsOn != null) {
                        // read viewModel.isOn.get()
                        viewModelIsOnGet = viewModelIsOn.get();
                    }
                // Records the on/off result in the local flags, 0x100 when on and 0x80 when off,
                // so the type is checked for steer only when the device is on.
                if(viewModelIsOnGet) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x54L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
                    updateRegistration(2, viewModelProgress);


                    if (viewModelProgress != null) {
                        // read viewModel.progress.get()
                        viewModelProgressGet = viewModelProgress.get();
                    }
            }
            // Example: percent 40 formats device_x_percents with 40; a missing model or percent
            // observable formats it with 0.
            if ((dirtyFlags & 0x58L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.percent
                        viewModelPercent = viewModel.getPercent();
                    }
                    updateRegistration(3, viewModelPercent);


                    if (viewModelPercent != null) {
                        // read viewModel.percent.get()
                        viewModelPercentGet = viewModelPercent.get();
                    }
                    // read R.string.device_x_percents formatted with viewModel.percent
                    percentText = ContextExtensionsKt.formatString(getRoot().getContext(), percentFormatRes, Integer.valueOf(viewModelPercentGet));
            }
            // The type is not observed, so the commandSet visibility is recomputed only for a new
            // model or a full rebind, mask 0x50.
            if ((dirtyFlags & 0x50L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.type
                        viewModelType = viewModel.getType();
                    }
                    // read viewModel.type == ViewType.commandSet
                    viewModelTypeCommandSet = viewModelType == KizyDeviceView.ViewType.commandSet;
            }
        }
        // Example: isOn true sets 0x100, the type is read, and a steer type makes
        // viewModelTypeSteer true; isOn false sets 0x80 and it stays false.
        if ((dirtyFlags & 0x100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.type
                    viewModelType = viewModel.getType();
                }
                // read viewModel.type == ViewType.steer
                viewModelTypeSteer = viewModelType == KizyDeviceView.ViewType.steer;
        }
        // read viewModel.isOn.get() && viewModel.type == ViewType.steer
        boolean viewModelIsOnViewModelTypeSteer = ((dirtyFlags & 0x52L) != 0) && viewModelIsOnGet && viewModelTypeSteer;

        if ((dirtyFlags & 0x51L) != 0) {
            // The slider, icon, time selector and timer switch all follow isEnabled together; a
            // missing model or observable disables them.
            this.asbDimmer.setEnabled(viewModelIsEnabledGet);
            this.fragmentSteeringDeviceIcon.setEnabled(viewModelIsEnabledGet);
            this.rvSelectorTime.setEnabled(viewModelIsEnabledGet);
            this.swProgTimer.setEnabled(viewModelIsEnabledGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            BindingAdapterKt.setVisibility(this.asbDimmer, viewModelIsOnGet);
            BindingAdapterKt.setVisibility(this.tvMax, viewModelIsOnGet);
            BindingAdapterKt.setVisibility(this.tvMin, viewModelIsOnGet);
            // The percent label's visibility depends on the device being on and the view type
            // being steer; it is recomputed whenever isOn, the model or a full rebind is pending.
            BindingAdapterKt.setVisibility(this.tvPercentDimmer, viewModelIsOnViewModelTypeSteer);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // A missing model or progress observable resets the slider to 0.0.
            this.asbDimmer.setProgress(viewModelProgressGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Attached only on a full rebind; the callback reads mViewModel at tap time, so later
            // model changes need no re-attach.
            this.fragmentSteeringDeviceIcon.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Both adapters receive the device and action read together; with no model both are
            // null.
            BindingAdapterKt.setDeviceIcon(this.fragmentSteeringDeviceIcon, viewModelDevice, viewModelAction);
            TextAdapterKt.setTextAction(this.tvCommandValue, viewModelDevice, viewModelAction);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            BindingAdapterKt.setVisibility(this.tvCommandValue, viewModelTypeCommandSet);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            TextViewBindingAdapter.setText(this.tvPercentDimmer, percentText);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.drarefen.app.devices.view.INDimmerLightView.ViewModel viewModel = mViewModel;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Taps that arrive before a model is set are dropped.
        if (viewModelJavaLangObjectNull) {



            viewModel.onClick();
        }
    }

}
