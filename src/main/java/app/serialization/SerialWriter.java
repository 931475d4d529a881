/*
 * Contract for writing to a SerialOutput, either through a KSerializer or by running an
 * EncodeBlock for inline or typed content.
 */
package app.serialization;

import blocks.EncodeBlock;

import encoding.SerialOutput;

import kotlinx.serialization.KSerializer;

public interface SerialWriter {
    void encodeSerializable(SerialOutput output, SerialOutput descriptor, KSerializer serializer);

    void encodeInline(SerialOutput output, EncodeBlock block);

    void encodeTyped(SerialOutput output, EncodeBlock block);
}
