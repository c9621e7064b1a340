package io.unico.internal

/** An event code with its time value, built by DispatcherProvider.reportLongPair through its constructor. */
class TimedEvent(private val code: Int, private val value: Long?)
