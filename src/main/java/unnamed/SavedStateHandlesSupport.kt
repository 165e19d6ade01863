package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

// Library stand-ins for SavedStateHandlesInitializer kind 2 (lifecycle's savedStateHandlesVM lookup).
// The real SavedStateHandlesVM is Kotlin-internal, and ViewModelInitializer's clazz/initializer,
// CreationExtras.map and ViewModel.clear() cannot be reached from here; these hand on to the public API.

/** The view model that keeps the SavedStateHandles of one owner. */
class SavedStateHandlesVM : ViewModel()

/** Pairs a view-model class with the code that creates it (no-arg constructor). */
class ViewModelInitializer(@JvmField val clazz: Class<*>) {
    @JvmField
    val initializer: (CreationExtras) -> Any? = { clazz.getDeclaredConstructor().newInstance() }
}

/** The store seen as a map: get reads the store, put replaces and returns the displaced model. */
class ViewModelStoreMap(private val store: ViewModelStore) {
    operator fun get(key: String): ViewModel? = store[key]

    fun put(key: String, viewModel: ViewModel?): ViewModel? {
        val old = store[key]
        // ViewModelStore.put itself clears the displaced model.
        if (viewModel != null) store.put(key, viewModel)
        return old
    }
}

val ViewModelStore.map: ViewModelStoreMap
    get() = ViewModelStoreMap(this)

/** The extras seen as a map; put sets the key on mutable extras. */
class CreationExtrasMap(private val extras: CreationExtras) {
    @Suppress("UNCHECKED_CAST")
    fun put(key: CreationExtras.Key<*>, value: Any?) {
        (extras as MutableCreationExtras)[key as CreationExtras.Key<Any?>] = value
    }
}

val CreationExtras.map: CreationExtrasMap
    get() = CreationExtrasMap(this)

/** ViewModel.clear() is package-private; the store's put has already cleared the displaced model. */
fun ViewModel.clear() {
}
