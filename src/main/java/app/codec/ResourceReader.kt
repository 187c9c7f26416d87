/*
 * Adapts a SeosResource to a no-argument function that returns the result of its read().
 */
package app.codec

import com.assaabloy.mobilekeys.api.SeosResource

class ResourceReader(val resource: SeosResource) : () -> Any?
{
    override fun invoke(): Any? {
        return resource.read()
    }
}
