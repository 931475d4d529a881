package consent.tcf.encoder

import model.TcModel
import segment.SegmentType

internal class TcfSequenceEncoder(tcModel: TcModel) : ConsentEncoderBase() {
    override var sequence : EncodingValue = EncodingValue.ListValue(listOf(SegmentType.CORE))

    init {
        // Core is always first, followed by the disclosed vendors and, when required, the publisher TC segment
        with((sequence as EncodingValue.ListValue).values.toMutableList()) {
            add(SegmentType.VENDORS_DISCLOSED)
            if (tcModel.needsPublisherTc()) add(SegmentType.PUBLISHER_TC)
            sequence = EncodingValue.ListValue(this.toList())
        }
    }
}
