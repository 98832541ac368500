/*
 * Shared view model state: isLoading makes BaseActivity ignore Back, disposable is disposed in
 * BaseActivity.onDestroy, and onItemMenuSelected returns true by default, which lets Up finish the
 * screen.
 */
package com.drarefen.kizyplay.base

import androidx.annotation.IdRes
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel<C : BaseContract>(protected val contract: C) : BaseObservable(),
    BaseActivity.OnItemMenuSelected {

    val isLoading = ObservableBoolean(false)

    val disposable = CompositeDisposable()

    override fun onItemMenuSelected(@IdRes id: Int) = true
}
