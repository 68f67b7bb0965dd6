/*
 * Lets ViewModel initializers reach the app-wide AppContainer.
 */
@file:JvmName("AppViewModelProviderKt")

package com.velradex.app.ui

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.velradex.app.SvaraApplication
import com.velradex.app.di.AppContainer

/**
 * The cast throws if the application entry is missing or is not a SvaraApplication.
 */
internal fun CreationExtras.container(): AppContainer =
    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as SvaraApplication).container
