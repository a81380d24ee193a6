/*
 * Declares a repository constructed from a DataSource, with no members.
 */
package app.repository

import app.repository.datasource.DataSource

class AiRepository(aiDataSource : DataSource)
