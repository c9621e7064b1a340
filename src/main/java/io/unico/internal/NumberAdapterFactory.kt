/*
 * Wraps the adapter Gson would otherwise use for Number types, so that NaN and infinite values are
 * written as null while reading passes through unchanged. The factory picks which types to wrap,
 * and the nested adapter does the filtering on write.
 */
package io.unico.internal

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

// Writes NaN and infinite Double/Float values as JSON null instead of delegating them.
class NumberAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Matches boxed Number subclasses such as Double or Integer. Primitive classes like double
        // are not subclasses of Number, so they return null here and Gson handles them by default.
        if (Number::class.java.isAssignableFrom(type.rawType)) {
            // getDelegateAdapter skips this factory, so the wrapper never gets itself back as its
            // delegate.
            val delegate = gson.getDelegateAdapter(this, type) as TypeAdapter<Number>
            return NumberAdapter(delegate) as TypeAdapter<T>
        }
        return null
    }

    class NumberAdapter internal constructor(private val delegate: TypeAdapter<Number>) : TypeAdapter<Number>() {
        override fun write(out: JsonWriter, value: Number?) {
            // A null value falls into the else branch and is handed to the delegate.
            val shouldDelegate = when (value) {
                is Double -> !value.isNaN() && !value.isInfinite()
                is Float -> !value.isNaN() && !value.isInfinite()
                else -> true
            }
            if (shouldDelegate) {
                delegate.write(out, value)
            } else {
                out.nullValue()
            }
        }

        override fun read(reader: JsonReader): Number? = delegate.read(reader)
    }
}
