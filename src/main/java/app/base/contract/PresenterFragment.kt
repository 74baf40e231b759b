/*
 * Adds a BaseController type parameter to LayoutFragment and no members.
 */
package app.base.contract

abstract class PresenterFragment<T : BaseController<*>> : LayoutFragment()
