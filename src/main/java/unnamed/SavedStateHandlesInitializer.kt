/*
 * Runs one of two jobs, chosen by kind, when invoked as a no-argument function. Kinds 0 and 1 cast
 * owner back to the MainActivity given to the second constructor and queue a HomePageRefresh; the
 * two kinds differ only in its argument. The lookup path reads the owner's ViewModelStore map
 * under a fixed key and keeps an existing SavedStateHandlesVM. Otherwise it builds one through a
 * ViewModelInitializer with creation extras, stores it, and clears whatever it replaced.
 */
package unnamed

import com.galnelin.ncnn.MainActivity
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory as CreationKeys
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.CreationExtras.Empty as EmptyCreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * Dispatches on kind. Kinds 0 and 1 post a HomePageRefresh to the UI thread and return Unit. Any
 * other kind returns the SavedStateHandlesVM held in the owner's store.
 */
class SavedStateHandlesInitializer : Lambda<Any>, () -> Any {

    @JvmField
    val kind: Int

    @JvmField
    val owner: ViewModelStoreOwner

    /**
     * The owner-only constructor always selects the lookup path, since kind 2 is neither 0 nor 1.
     */
    constructor(owner: ViewModelStoreOwner) : super(0) {
        this.kind = 2
        this.owner = owner
    }

    constructor(a: MainActivity, kind: Int) : super(0) {
        this.kind = kind
        this.owner = a
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val a = owner as MainActivity
                a.runOnUiThread(HomePageRefresh(a, 5))
                return Unit
            }
            1 -> {
                val a = owner as MainActivity
                a.runOnUiThread(HomePageRefresh(a, 6))
                return Unit
            }
            else -> {
                // Looks up the SavedStateHandlesVM in the owner's store, creating and storing it when absent
                val owner = this.owner
                val initializers = arrayOf(ViewModelInitializer(SavedStateHandlesVM::class.java))
                val store = owner.viewModelStore
                val defaultCreationExtras: CreationExtras =
                    if (owner is HasDefaultViewModelProviderFactory)
                        owner.defaultViewModelCreationExtras else EmptyCreationExtras
                val map = store.map
                // A missing entry and an object of another type under that key both lead to
                // creation.
                var viewModel = map["androidx.lifecycle.internal.SavedStateHandlesVM"] as ViewModel?
                if (!SavedStateHandlesVM::class.java.isInstance(viewModel)) {
                    val extras: CreationExtras = MutableCreationExtras(defaultCreationExtras)
                    // The extras copy the owner's default extras, or empty ones when it has none,
                    // and add the key, so the initializer can see which entry it is building.
                    extras.map.put(CreationKeys.VIEW_MODEL_KEY, "androidx.lifecycle.internal.SavedStateHandlesVM")
                    try {
                        viewModel = null
                        for (initializer in initializers) {
                            if (initializer.clazz == SavedStateHandlesVM::class.java) {
                                // as? yields null when the initializer returns something that is
                                // not a ViewModel, which then triggers the no-initializer error
                                // below.
                                viewModel = initializer.initializer.invoke(extras) as? ViewModel
                            }
                        }
                        if (viewModel == null) {
                            throw IllegalArgumentException(
                                "No initializer set for given class " + SavedStateHandlesVM::class.java.name
                            )
                        }
                    } catch (e: AbstractMethodError) {
                        // An AbstractMethodError from the initializer call is rethrown as
                        // UnsupportedOperationException.
                        throw UnsupportedOperationException(
                            "Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method."
                        )
                    }
                    // put returns the previous entry under the key, which is cleared once the new
                    // model takes its place.
                    val oldViewModel = map.put("androidx.lifecycle.internal.SavedStateHandlesVM", viewModel) as ViewModel?
                    oldViewModel?.clear()
                }
                return viewModel as SavedStateHandlesVM
            }
        }
    }
}
