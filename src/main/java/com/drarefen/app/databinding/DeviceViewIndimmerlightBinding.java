/*
 * Declares the binding for the dimmer-light device layout. It exposes the arc seek bar, device
 * icon, timer controls, value and percent texts and other views as final fields, plus the
 * INDimmerLightView.ViewModel that drives them. The inflate and bind factories hand this layout's
 * resource id to DataBindingUtil, using the default component when none is given. The concrete
 * subclass fills the fields and implements setViewModel, and until a model is set getViewModel
 * returns null.
 */
package com.drarefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drarefen.app.R;
import com.drarefen.app.devices.view.INDimmerLightView;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.app.views.HorizontalNumberPicker;
import com.drarefen.arcseekbar.EPArcSeekBar;

public abstract class DeviceViewIndimmerlightBinding extends ViewDataBinding {
  @NonNull
  public final EPArcSeekBar asbDimmer;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final DefaultCircleView fragmentSteeringDeviceIcon;

  /**
   * The layout's root view itself, an INDimmerLightView; it is distinct from the root ViewGroup
   * parameter that inflate takes.
   */
  @NonNull
  public final INDimmerLightView root;

  @NonNull
  public final HorizontalNumberPicker rvSelectorTime;

  @NonNull
  public final Switch swProgTimer;

  @NonNull
  public final LinearLayout timer;

  @NonNull
  public final AppCompatTextView tvCommandValue;

  @NonNull
  public final AppCompatTextView tvMax;

  @NonNull
  public final AppCompatTextView tvMin;

  @NonNull
  public final AppCompatTextView tvPercentDimmer;

  @NonNull
  public final AppCompatTextView tvSelectorUnit;

  /**
   * Set only through the subclass's setViewModel; the subclass reads the model's observable fields
   * and device data from it to update the views.
   */
  @Bindable
  protected INDimmerLightView.ViewModel mViewModel;

  /**
   * Twelve views arrive already resolved by the subclass from its bindings array, and each is
   * stored as given.
   */
  protected DeviceViewIndimmerlightBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EPArcSeekBar asbDimmer, RelativeLayout container, DefaultCircleView fragmentSteeringDeviceIcon,
      INDimmerLightView root, HorizontalNumberPicker rvSelectorTime, Switch swProgTimer,
      LinearLayout timer, AppCompatTextView tvCommandValue, AppCompatTextView tvMax,
      AppCompatTextView tvMin, AppCompatTextView tvPercentDimmer, AppCompatTextView tvSelectorUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.asbDimmer = asbDimmer;
    this.container = container;
    this.fragmentSteeringDeviceIcon = fragmentSteeringDeviceIcon;
    this.root = root;
    this.rvSelectorTime = rvSelectorTime;
    this.swProgTimer = swProgTimer;
    this.timer = timer;
    this.tvCommandValue = tvCommandValue;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
    this.tvPercentDimmer = tvPercentDimmer;
    this.tvSelectorUnit = tvSelectorUnit;
  }

  public abstract void setViewModel(@Nullable INDimmerLightView.ViewModel viewModel);

  @Nullable
  public INDimmerLightView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DeviceViewIndimmerlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceViewIndimmerlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false the parent only supplies layout parameters for the inflated root.
    return DataBindingUtil.<DeviceViewIndimmerlightBinding>inflate(inflater, R.layout.device_view_indimmerlight, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceViewIndimmerlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceViewIndimmerlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the root is left detached and gets no parent-derived layout
    // parameters.
    return DataBindingUtil.<DeviceViewIndimmerlightBinding>inflate(inflater, R.layout.device_view_indimmerlight, null, false, component);
  }

  public static DeviceViewIndimmerlightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DeviceViewIndimmerlightBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must have been inflated from device_view_indimmerlight; the cast assumes so.
    return (DeviceViewIndimmerlightBinding)bind(component, view, R.layout.device_view_indimmerlight);
  }
}
