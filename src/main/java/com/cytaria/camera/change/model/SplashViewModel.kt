/*
 * Declares a view model that takes SplashRepository as a plain constructor parameter, not a stored
 * property.
 */
package com.cytaria.camera.change.model

import app.repository.SplashRepository
import com.cytaria.camera.change.model.base.BaseViewModel

class SplashViewModel(splashRepository: SplashRepository) : BaseViewModel()
