package io.unico.sdk.capture

/** The web app screen's repository, resolved from ServiceLocator by WebAppViewModelFactoryProducer; its callers call no member. */
interface WebAppRepository
