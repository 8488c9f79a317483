/*
 * Empty open base class that each repository here extends.
 */
package app.data.repository

open class BaseRepository
