package az.aliptv.app.ui

import az.aliptv.app.data.Channel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

private object ChannelUrlIndexLambda : Lambda<Any?>(2), Function2<Int, Channel, Any?> {
    /**
     * Appending the index after a separator keeps keys unique when one URL appears more than once,
     * even where a URL ends in digits.
     */
    override fun invoke(i: Int, c: Channel): Any? = "${c.url}|$i"
}
