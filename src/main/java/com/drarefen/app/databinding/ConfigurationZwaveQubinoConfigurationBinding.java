/*
 * Binds the Qubino configuration layout, which shows a roller-shutter icon and a venetian icon
 * with three text views, to an INZWaveQubinoConfiguration.ViewModel. The static inflate and bind
 * factories hand this layout's resource id to DataBindingUtil, using the default binding component
 * when none is passed. The concrete subclass fills the view fields and implements setViewModel, so
 * callers inflate or bind first and then set the model.
 */
package com.drarefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drarefen.app.R;
import com.drarefen.app.devices.INZWaveQubinoConfiguration;
import com.drarefen.app.views.DefaultCircleView;

public abstract class ConfigurationZwaveQubinoConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final DefaultCircleView iconRollerShutter;

  @NonNull
  public final DefaultCircleView iconVenetian;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView titleRollerShutter;

  @NonNull
  public final AppCompatTextView titleVenetian;

  /**
   * Written by the subclass's setViewModel and returned by getViewModel; it stays null until a
   * model is set, and the subclass's click handling reads it at tap time.
   */
  @Bindable
  protected INZWaveQubinoConfiguration.ViewModel mViewModel;

  /**
   * The subclass resolves each view from its mapped bindings array before calling in;
   * _localFieldCount is how many observable slots the base binding tracks.
   */
  protected ConfigurationZwaveQubinoConfigurationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, DefaultCircleView iconRollerShutter, DefaultCircleView iconVenetian,
      AppCompatTextView title, AppCompatTextView titleRollerShutter,
      AppCompatTextView titleVenetian) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconRollerShutter = iconRollerShutter;
    this.iconVenetian = iconVenetian;
    this.title = title;
    this.titleRollerShutter = titleRollerShutter;
    this.titleVenetian = titleVenetian;
  }

  public abstract void setViewModel(@Nullable INZWaveQubinoConfiguration.ViewModel viewModel);

  @Nullable
  public INZWaveQubinoConfiguration.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ConfigurationZwaveQubinoConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ConfigurationZwaveQubinoConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // Both attach variants end here; with attachToRoot false the parent only supplies layout
    // parameters for the inflated root.
    return DataBindingUtil.<ConfigurationZwaveQubinoConfigurationBinding>inflate(inflater, R.layout.configuration_zwave_qubino_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static ConfigurationZwaveQubinoConfigurationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ConfigurationZwaveQubinoConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // With no parent, the inflated root is left detached and gets no parent-derived layout
    // parameters.
    return DataBindingUtil.<ConfigurationZwaveQubinoConfigurationBinding>inflate(inflater, R.layout.configuration_zwave_qubino_configuration, null, false, component);
  }

  public static ConfigurationZwaveQubinoConfigurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ConfigurationZwaveQubinoConfigurationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must come from this same layout; the cast relies on the layout id matching.
    return (ConfigurationZwaveQubinoConfigurationBinding)bind(component, view, R.layout.configuration_zwave_qubino_configuration);
  }
}
