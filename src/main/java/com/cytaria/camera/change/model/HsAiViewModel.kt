package com.cytaria.camera.change.model

import app.repository.AiRepository
import com.cytaria.camera.change.model.base.BaseViewModel

/**
 * hsRepository is a plain parameter, not a property, so it isn't retained.
 */
class HsAiViewModel(hsRepository: AiRepository) : BaseViewModel()
