package app.base.mvp

abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity() {
    abstract val presenter: P
}
