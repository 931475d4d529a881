/*
 * Holds an encoding sequence as either an ordered segment-type list or an untyped map.
 */
package consent.tcf.encoder

import segment.SegmentType

sealed class EncodingValue {
    class ListValue(val values: List<SegmentType>) : EncodingValue()
    class MapValue(val map: Map<*,*>) : EncodingValue()

}
