/*
 * Repository class taking a DataSource at construction and defining no body.
 */
package app.repository

import app.repository.datasource.DataSource

class SplashRepository(splashDataSource : DataSource)
