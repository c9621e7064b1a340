/*
 * Implements MenuRepository, keeping the MenuDataSource given at construction as its only state.
 */
package io.unico.sdk.capture

class MenuRepositoryImpl(
    private val menu: MenuDataSource
) : MenuRepository
