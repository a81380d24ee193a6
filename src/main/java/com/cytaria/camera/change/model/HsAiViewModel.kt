package com.cytaria.camera.change.model

import app.repository.AiRepository
import com.cytaria.camera.change.model.base.BaseViewModel

/**
 * aiRepository is a plain parameter, not a property, so it isn't retained.
 */
class HsAiViewModel(aiRepository: AiRepository) : BaseViewModel()
