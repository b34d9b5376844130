/*
 * Base presenter that holds its view only weakly, so getView returns null before attach, after
 * detach, or once the view has been collected.
 */
package sun.recover.ali.conference.help

import androidx.annotation.CallSuper

import java.lang.ref.WeakReference

open class RxPresenter<V> {
    private var view: WeakReference<V>? = null
    fun isViewAttached(): Boolean {
        return view != null && view!!.get() != null
    }

    /**
     * Presenter与View建立关联
     */
    @CallSuper
    fun onViewAttached(view: V) {
        this.view = WeakReference(view)
    }

    /**
     * Presenter和View解除关联
     */
    @CallSuper
    fun onViewDetached() {
        view = null
    }

    fun getView(): V? {
        return if (view == null) null else view!!.get()
    }

    /**
     * 当View被销毁的时候
     */
    @CallSuper
    open fun onDestroyed() {
    }
}
