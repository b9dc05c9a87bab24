/*
 * Base engine holding an SDKConfig, built directly or by configuring a default one in a lambda.
 */
package com.jalrivia.os.sdk.core

open class SDKEngine(val config: SDKConfig) {

    constructor(init: SDKConfig.() -> Unit) : this(SDKConfig().apply(init))
}
