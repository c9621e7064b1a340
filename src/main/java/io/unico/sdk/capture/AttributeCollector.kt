/*
 * Collects attribute entries into a value map, keeping the FLAG attribute apart in a flag map that
 * starts with FLAG set to false. Reset restores both maps, and snapshot merges the flags into the
 * values.
 */
package io.unico.sdk.capture

class AttributeCollector : AttributeSink {

    private var values: MutableMap<String, Any> = mutableMapOf()
    private var flags: MutableMap<String, Any> = mutableMapOf(AttributeKey.FLAG.key() to false)

    override fun handle(locale: AttributeEntry): Boolean {
        when (locale.attribute()) {
            AttributeKey.FLAG -> {
                flags[locale.attribute().key()] = locale.value()
            }

            else -> {
                values[locale.attribute().key()] = locale.value()
            }
        }
        return true
    }

    override fun reset(): Boolean {
        values = mutableMapOf()
        flags = mutableMapOf(AttributeKey.FLAG.key() to false)
        return true
    }

    // Returns all values with the flags nested under their group key.
    override fun snapshot(): MutableMap<String, Any> {
        // This writes into the live map and returns it, so callers share the collector's own state
        // until reset replaces it.
        values[AttributeKey.FLAG_GROUP.key()] = flags
        return values
    }
}
