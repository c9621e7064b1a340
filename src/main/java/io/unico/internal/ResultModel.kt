package io.unico.internal

/** A result's model as MeasurementData names its entries (ResultModel.Body.Group.Entry); its callers read no member. */
class ResultModel {
    class Body {
        class Group {
            class Entry
        }
    }
}
