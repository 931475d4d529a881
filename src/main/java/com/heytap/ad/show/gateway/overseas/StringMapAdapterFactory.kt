/*
 * Supplies, on each invoke, a new ProtoAdapter for maps with string keys and string values.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.ProtoAdapter

internal object StringMapAdapterFactory : Function0<ProtoAdapter<Map<String, String>>> {
  override fun invoke(): ProtoAdapter<Map<String, String>> =
      ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)
}
