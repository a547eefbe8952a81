package com.welrerel.common.util

import android.view.View

/** Reads a private child of a library view by the class name of its field's type (the ad SDK exposes no getter). */
object ReflectHelper {

    /** The value of the first field of [target] (its class or a superclass) whose type is named [className], or null. */
    @JvmStatic
    fun getFieldValueFrom(className: String, target: Any): View? {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            val field = type.declaredFields.firstOrNull { it.type.name == className }
            if (field != null) {
                field.isAccessible = true
                return field.get(target) as? View
            }
            type = type.superclass
        }
        return null
    }
}
