// Stand-in for the small view/resource binding library that the app's Kotlin code imports as package `binding`
// (property delegates that look a view or a resource up by id on first read). The published library is not served,
// so this is written here from its callers, with only the members and receivers that they use.
package binding

import android.app.Activity
import android.content.res.Resources
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// ---- views -----------------------------------------------------------------------------------------------------------

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { findViewById<V>(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    required(id) { itemView.findViewById<V>(id) }

fun <V : View> RecyclerView.ViewHolder.bindOptionalView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V?> =
    optional { itemView.findViewById<V>(id) }

fun <V : View> RecyclerView.ViewHolder.bindViews(vararg ids: Int): ReadOnlyProperty<RecyclerView.ViewHolder, List<V>> =
    Once { _, property -> ids.map { id -> itemView.findViewById<V>(id) ?: notFound(id, property) } }

// ---- resources -------------------------------------------------------------------------------------------------------

fun View.bindDimen(id: Int): ReadOnlyProperty<View, Int> = Once { _, _ -> resources.getDimensionPixelSize(id) }

fun RecyclerView.ViewHolder.bindDimen(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, Int> =
    Once { _, _ -> itemView.resources.getDimensionPixelSize(id) }

fun Activity.bindDimen(id: Int): ReadOnlyProperty<Activity, Int> = Once { _, _ -> resources.getDimensionPixelSize(id) }

fun Fragment.bindDimen(id: Int): ReadOnlyProperty<Fragment, Int> = Once { _, _ -> res().getDimensionPixelSize(id) }

fun View.bindBool(id: Int): ReadOnlyProperty<View, Boolean> = Once { _, _ -> resources.getBoolean(id) }

fun RecyclerView.ViewHolder.bindBool(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, Boolean> =
    Once { _, _ -> itemView.resources.getBoolean(id) }

fun Activity.bindBool(id: Int): ReadOnlyProperty<Activity, Boolean> = Once { _, _ -> resources.getBoolean(id) }

fun Fragment.bindBool(id: Int): ReadOnlyProperty<Fragment, Boolean> = Once { _, _ -> res().getBoolean(id) }

@JvmName("bindBoolOf")
fun bindBool(owner: Fragment, id: Int): ReadOnlyProperty<Fragment, Boolean> = owner.bindBool(id)

fun RecyclerView.ViewHolder.bindInteger(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, Int> =
    Once { _, _ -> itemView.resources.getInteger(id) }

fun Fragment.bindInteger(id: Int): ReadOnlyProperty<Fragment, Int> = Once { _, _ -> res().getInteger(id) }

fun bindString(owner: Fragment, id: Int): ReadOnlyProperty<Fragment, String> = Once { _, _ -> owner.res().getString(id) }

/** The same delegates with the owner passed explicitly. */
object ViewBinder {
    fun <V : View> bindView(owner: View, id: Int): ReadOnlyProperty<View, V> = owner.bindView(id)

    fun <V : View> bindView(owner: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        owner.bindView(id)

    fun <V : View> bindOptionalView(owner: View, id: Int): ReadOnlyProperty<View, V?> = optional { owner.findViewById<V>(id) }

    fun <V : View> bindOptionalView(owner: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V?> =
        owner.bindOptionalView(id)

    fun bindDimen(owner: View, id: Int): ReadOnlyProperty<View, Int> = owner.bindDimen(id)

    fun bindDimen(owner: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, Int> =
        owner.bindDimen(id)

    fun bindBool(owner: View, id: Int): ReadOnlyProperty<View, Boolean> = owner.bindBool(id)
}

// ---- the delegate ----------------------------------------------------------------------------------------------------

private fun Fragment.res(): Resources = requireContext().resources

private fun notFound(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

private fun <T, V : View> required(id: Int, find: () -> V?): ReadOnlyProperty<T, V> =
    Once { _, property -> find() ?: notFound(id, property) }

private fun <T, V : View> optional(find: () -> V?): ReadOnlyProperty<T, V?> = Once { _, _ -> find() }

/** Computes the value on the first read and keeps it. */
private class Once<T, V>(private val compute: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var done = false
    private var value: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (!done) {
            value = compute(thisRef, property)
            done = true
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
