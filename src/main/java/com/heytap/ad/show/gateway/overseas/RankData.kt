/*
 * Holds one proto3 message made of a string pid, an unsigned rank, a signed ecpm and an isSelf
 * flag, plus any unrecognised wire bytes. The companion ADAPTER converts it to and from the
 * protobuf wire format. Decode reads tags until the message ends, keeps the last value seen for
 * each field and stores all other tags as unknown bytes. Encode and encodedSize both omit fields
 * left at their defaults, so the two must stay in step. The unknown bytes count in equals and
 * hashCode and are dropped only by redact.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * rank carries an unsigned 32-bit wire value in a signed Int, so values above Int.MAX_VALUE read
 * as negative; ecpm is an ordinary signed 32-bit field.
 */
class RankData(@WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0) val pid: String = "",
                    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1) val rank: Int = 0,
                    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2) val ecpm: Int = 0,
                    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3) val isSelf: Boolean = false, unknownFields: ByteString
  = ByteString.EMPTY) : Message<RankData, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so instances come only from the constructor, copy or decode.
     */
    override final fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override final fun equals(other: Any?): Boolean    {
      if (other === this) return true
      if (other !is RankData) return false
      // Messages that differ only in their unrecognised bytes compare as unequal.
      if (unknownFields != other.unknownFields) return false
      if (pid != other.pid) return false
      if (rank != other.rank) return false
      if (ecpm != other.ecpm) return false
      if (isSelf != other.isSelf) return false
      return true
    }

    override final fun hashCode(): Int {
      // Zero marks a hash not yet cached, so a computed hash of zero is worked out again on each
      // call.
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + pid.hashCode()
        result = result * 37 + rank.hashCode()
        result = result * 37 + ecpm.hashCode()
        result = result * 37 + isSelf.hashCode()
        hashCode = result
      }
      return result
    }

    override final fun toString(): String {
      val result = mutableListOf<String>()
      // pid is passed through sanitize; unknown bytes are left out of the text.
      result += """pid=${sanitize(pid)}"""
      result += """rank=$rank"""
      result += """ecpm=$ecpm"""
      result += """isSelf=$isSelf"""
      return result.joinToString(prefix = "RankData{", separator = ", ", postfix = "}")
    }

    /**
     * Unknown bytes carry over by default, so a copy still writes them when encoded.
     */
    fun copy(
      pid: String = this.pid,
      rank: Int = this.rank,
      ecpm: Int = this.ecpm,
      isSelf: Boolean = this.isSelf,
      unknownFields: ByteString = this.unknownFields
    ): RankData = RankData(pid, rank, ecpm, isSelf, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<RankData> = object : ProtoAdapter<RankData>(
        FieldEncoding.LENGTH_DELIMITED, 
        RankData::class, 
        "type.googleapis.com/overseas.RankData", 
        Syntax.PROTO_3, 
        null, 
        "mix_ad_response.proto"
      ) {
        // The length prefix of an enclosing message comes from this sum, so every skip here must
        // match one in encode.
        override final fun encodedSize(`value`: RankData): Int    {
          var size = value.unknownFields.size
          if (value.pid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pid)
          // As UINT32, rank = -1 takes five varint bytes, while the same value in the INT32 field
          // ecpm would take ten.
          if (value.rank != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.rank)
          if (value.ecpm != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.ecpm)
          // A false flag is never written, so an explicit false and a missing tag both decode to
          // false.
          if (value.isSelf != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isSelf)
          return size
        }

        override final fun encode(writer: ProtoWriter, `value`: RankData)    {
          if (value.pid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pid)
          if (value.rank != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.rank)
          if (value.ecpm != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ecpm)
          if (value.isSelf != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isSelf)
          writer.writeBytes(value.unknownFields)
        }

        // Written back to front into a buffer that grows from its end, so the finished bytes match
        // the forward encode: pid, rank, ecpm, isSelf, then the unknown bytes.
        override final fun encode(writer: ReverseProtoWriter, `value`: RankData)    {
          writer.writeBytes(value.unknownFields)
          if (value.isSelf != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isSelf)
          if (value.ecpm != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ecpm)
          if (value.rank != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.rank)
          if (value.pid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pid)
        }

        override final fun decode(reader: ProtoReader): RankData    {
          var pid = ""
          var rank = 0
          var ecpm = 0
          var isSelf = false
          val token = reader.beginMessage()
          while (true) {
            // -1 means the message's bytes are exhausted; any other number selects a branch below.
            val tag = reader.nextTag()
            when (tag) { 
              -1 -> break
              // Repeated tags overwrite the local, so the last occurrence wins.
              1 -> pid = ProtoAdapter.STRING.decode(reader)
              2 -> rank = ProtoAdapter.UINT32.decode(reader)
              3 -> ecpm = ProtoAdapter.INT32.decode(reader)
              4 -> isSelf = ProtoAdapter.BOOL.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // The token from beginMessage must close the message here to recover the unknown bytes
          // read by readUnknownField.
          return RankData(
            pid = pid,
            rank = rank,
            ecpm = ecpm,
            isSelf = isSelf,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        // Keeps pid, rank, ecpm and isSelf, and clears only the unrecognised bytes.
        override final fun redact(`value`: RankData): RankData = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }
